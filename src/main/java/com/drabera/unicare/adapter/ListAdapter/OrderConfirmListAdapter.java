/*
 * Lists the bundles being confirmed for an order and keeps a running total of price times amount.
 * The constructor reports the starting total to TotalChangeListener. In mode 1 each row's
 * CountSelector writes the new amount back into its BundleItem and reports a recomputed total,
 * while mode 0 shows the amount as fixed text. A per-row checkbox state is kept by position in
 * checkedPositions, and getBundles hands back the list with any edited amounts.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.OrderConfirmItemHolder;
import com.drabera.unicare.adapter.ViewHolder.OrderConfirmSettingHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.widget.CountSelector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmListAdapter extends BaseListAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SETTING = 1;

    private int mode;
    private ArrayList<BundleItem> bundles;
    private TotalChangeListener listener;

    private List<Integer> checkedPositions;

    public OrderConfirmListAdapter(Context context, int mode, ArrayList<BundleItem> bundles, TotalChangeListener listener) {
        super(context);
        this.mode = mode;
        this.bundles = bundles;
        this.listener = listener;
        checkedPositions = new ArrayList<>();
        // The listener hears the initial total before any row is bound, so its display starts
        // correct without user input.
        if (listener != null) listener.onTotalChanged(computeTotal());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ITEM and any unknown type build the item holder; TYPE_SETTING builds the settings
        // holder.
        switch (viewType) {
            case TYPE_ITEM:
            default:
                return new OrderConfirmItemHolder(LayoutInflater.from(context).inflate(R.layout.item_order_confirm, parent, false));
            case TYPE_SETTING:
                return new OrderConfirmSettingHolder(LayoutInflater.from(context).inflate(R.layout.item_order_confirm_settings, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item holders are bound; a settings holder is left as inflated.
        if (holder instanceof OrderConfirmItemHolder) {
            final OrderConfirmItemHolder itemHolder = (OrderConfirmItemHolder) holder;
            final BundleItem bundle = bundles.get(position);
            bindCheckBox((OrderConfirmItemHolder) holder, position);

            switch (mode) {
                case 0:
                    itemHolder.amountSelector.setVisibility(View.GONE);
                    itemHolder.amountText.setVisibility(View.VISIBLE);

                    itemHolder.amountText.setText("x".concat(String.valueOf(bundle.amount)));
                    break;
                case 1:
                    itemHolder.amountSelector.setVisibility(View.VISIBLE);
                    itemHolder.amountText.setVisibility(View.GONE);
                    itemHolder.amountSelector.setCount(bundle.amount);
                    itemHolder.amountSelector.setOnCountChangeListener(new CountSelector.CountChangeListener() {
                        @Override
                        public void onCountChanged(int num) {
                            // The amount is changed on the shared BundleItem, so computeTotal and
                            // getBundles both see it; the position comes from getAdapterPosition
                            // because the captured position can be stale for a recycled holder.
                            bundle.amount = num;
                            bundles.set(itemHolder.getAdapterPosition(), bundle);
                            listener.onTotalChanged(computeTotal());
                        }
                    });
                    break;
            }
            // The header block is visible on the first row only; later rows hide it explicitly
            // since a recycled holder may come from row 0.
            if (position == 0) {
                itemHolder.headerLayout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.headerLayout.setVisibility(View.GONE);
            }
            itemHolder.hospitalText.setText(bundle.storeName);
            itemHolder.nameText.setText(getBundleName(position));
            itemHolder.priceText.setText("￥".concat(NumberFormatUtil.formatThousands(getBundlePrice(position))));

        }
    }

    private String getBundleName(int position) {
      return bundles.get(position).bundleName;
    }

    private double getBundlePrice(int position) {
        return bundles.get(position).bundlePrice;
    }

    /**
     * Each price goes through Double.toString into BigDecimal so the sum avoids binary rounding: a
     * 0.1 price with amount 3 gives exactly 0.3, where 0.1 * 3 in double gives
     * 0.30000000000000004. An empty list returns 0.
     */
    private double computeTotal() {
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < bundles.size(); i++) {
            BigDecimal bigUPrice = new BigDecimal(Double.toString(getBundlePrice(i)));
            total = total.add(
                    bigUPrice.multiply(new BigDecimal(Integer.toString(bundles.get(i).amount)))
            );
        }
        return total.doubleValue();
    }

    /**
     * Every position reports TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return null == bundles ? 0 : bundles.size();
    }

    /**
     * The tag is updated before the state is set, so any listener left from an earlier bind reads
     * the new position and, finding the state already matches checkedPositions, changes nothing.
     */
    private void bindCheckBox(final OrderConfirmItemHolder holder, int position) {
        holder.scoreCheckBox.setTag(position);
        if (checkedPositions == null) {
            holder.scoreCheckBox.setChecked(false);
        } else {
            if (checkedPositions.contains(position)) {
                holder.scoreCheckBox.setChecked(true);
            } else {
                holder.scoreCheckBox.setChecked(false);
            }
        }
        holder.scoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int adapterPosition = (int) holder.scoreCheckBox.getTag();
                if (isChecked) {
                    if (!checkedPositions.contains(adapterPosition)) {
                        checkedPositions.add(adapterPosition);
                    }
                } else {
                    if (checkedPositions.contains(adapterPosition)) {
                        // Casting to Integer removes by value rather than by index.
                        checkedPositions.remove((Integer) adapterPosition);
                    }
                }
            }
        });
    }

    /**
     * Returns the adapter's own list, including amounts changed through the count selectors.
     */
    public ArrayList<BundleItem> getBundles() {
        return bundles;
    }

    public interface TotalChangeListener {
        void onTotalChanged(double total);
    }
}
