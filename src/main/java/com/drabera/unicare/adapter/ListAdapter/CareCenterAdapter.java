/*
 * Lists purchasable bundles and lets the user select several of them with checkboxes. The type
 * given at construction (0 or 1) decides the detail mode a tap opens, whether the gender line is
 * shown, and how many intro lines are shown. setData supplies the list and must be called before
 * any row binds. Selection is stored as row positions in selectedPositions. Each check or uncheck
 * reports plus or minus that row's price to OnSumChangeListener, so the listener can keep a
 * running total. getSelectedItems then turns those positions into BundleItem objects.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.CareCenterHeaderHolder;
import com.drabera.unicare.adapter.ViewHolder.CareCenterItemHolder;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.bean.carecenter.BundleList;

import java.util.ArrayList;
import java.util.List;

public class CareCenterAdapter extends BaseListAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private ArrayList<BundleList.Data> bundleList;
    private Intent intent;
    /**
     * 0 or 1. It also feeds BundleItem.type as type + 1.
     */
    private int type;
    /**
     * Holds positions into bundleList, not ids. setData replaces the list without clearing these
     * positions.
     */
    private List<Integer> selectedPositions;
    private OnSumChangeListener sumChangeListener;

    public CareCenterAdapter(Context context, int type) {
        super(context);
        this.type = type;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        selectedPositions = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports TYPE_ITEM, so onCreateViewHolder always takes its default branch.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new CareCenterHeaderHolder(context,
                        LayoutInflater.from(context).inflate(R.layout.item_carecenter_header, parent, false));
                break;
            default:
                holder = new CareCenterItemHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_carecenter_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CareCenterHeaderHolder) {
            switch (type) {
                case 0:
                    ((CareCenterHeaderHolder) holder).titleView.setText("\u4f53\u68c0\u9879\u76ee");
                    break;
                case 1:
                    ((CareCenterHeaderHolder) holder).titleView.setText("\u5065\u5eb7\u6307\u5bfc");
                    ((CareCenterHeaderHolder) holder).surveyView.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof CareCenterItemHolder) {
            CareCenterItemHolder itemHolder = (CareCenterItemHolder) holder;
            bindCheckBox(itemHolder, position);
            final BundleList.Data data = bundleList.get(position);

            // trim removes surrounding whitespace, so commodityName must not be null.
            itemHolder.nameView.setText(data.commodityName.trim());
            // The price gets a currency-sign prefix and thousands separators from
            // NumberFormatUtil.formatThousands.
            itemHolder.priceView.setText("\uffe5 ".concat(NumberFormatUtil.formatThousands(data.price)));

            switch (type) {
                case 0:
                    // Type 0 opens the detail page in MODE_DETAIL, and type 1 opens it in
                    // MODE_PHY. Both paths use the shared intent and set the "mode" and "id"
                    // extras.
                    itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", BundleDetailActivity.MODE_DETAIL);
                            bundle.putString("id", data.commodityId);
                            intent.putExtras(bundle);
                            intent.setClass(context, BundleDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    // Holders are recycled between rows, so each branch sets the gender visibility
                    // and the intro line limit explicitly. Type 0 shows the gender line with one
                    // intro line; type 1 hides it and allows two.
                    itemHolder.genderView.setVisibility(View.VISIBLE);
                    itemHolder.genderView.setText(formatApplicableSex(data.applicablesex));
                    itemHolder.introView.setMaxLines(1);
                    itemHolder.introView.setText(data.remark);
                    break;
                case 1:
                    itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", BundleDetailActivity.MODE_PHY);
                            bundle.putString("id", data.commodityId);
                            intent.putExtras(bundle);
                            intent.setClass(context, BundleDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    itemHolder.genderView.setVisibility(View.GONE);
                    itemHolder.introView.setMaxLines(2);
                    itemHolder.introView.setText(data.remark);
                    break;
            }
        }
    }

    /**
     * null, empty or "0" map to one fixed word, and "1" and "2" map to two others. Any other value
     * maps to an empty string. The result is always the fixed label prefix followed by that word.
     */
    private String formatApplicableSex(String sex) {
        String result = "";
        if (TextUtils.isEmpty(sex) || sex.equals("0")) {
            result = "\u4e0d\u9650";
        } else if (sex.equals("1")) {
            result = "\u7537";
        } else if (sex.equals("2")) {
            result = "\u5973";
        }
        return "\u9002\u7528\u6027\u522b\uff1a".concat(result);
    }

    @Override
    public int getItemCount() {
        return bundleList == null ? 0 : bundleList.size();
    }

    public void setData(ArrayList<BundleList.Data> data) {
        bundleList = data;
        notifyDataSetChanged();
    }

    /**
     * Builds one BundleItem per selected position, in the order the boxes were checked. Each item
     * has amount 1 and selected true, and its type is the adapter type plus one, so type 0 gives 1
     * and type 1 gives 2.
     */
    public ArrayList<BundleItem> getSelectedItems() {
        ArrayList<BundleItem> selectedBundles = new ArrayList<>();
        for (int position:selectedPositions
             ) {
            BundleList.Data data = bundleList.get(position);
            BundleItem bundle = new BundleItem();
            bundle.bundleID = data.commodityId;
            bundle.bundleName = data.commodityName;
            bundle.bundlePrice = data.price;
            bundle.storeID = data.storeId;
            bundle.amount = 1;
            bundle.type = type + 1;
            bundle.selected = true;
            selectedBundles.add(bundle);
        }

        return selectedBundles;
    }

    public void setOnSumChangeListener(OnSumChangeListener onSumChangeListener) {
        this.sumChangeListener = onSumChangeListener;
    }

    /**
     * onSumChanged receives +price when a box is checked and -price when it is unchecked. The
     * receiver adds these values up to get the current total.
     */
    public interface OnSumChangeListener {
        void onSumChanged(double value);
    }

    private void bindCheckBox(final CareCenterItemHolder holder, final int position) {
        // The tag stores the row position this holder is now bound to. The listener reads the
        // position back from the tag.
        holder.checkBox.setTag(position);

        // selectedPositions is created in the constructor, so in practice the contains check
        // decides the box's state.
        if (selectedPositions == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(selectedPositions.contains(position));
        }


        holder.checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Integer pos = (Integer) holder.checkBox.getTag();
                        if (isChecked) {
                            // The contains guard keeps duplicates out of the list and stops a
                            // repeated check event from adding the price twice.
                            if (!selectedPositions.contains(pos)) {
                                selectedPositions.add(pos);
                                // The listener is called without a null check, so
                                // setOnSumChangeListener must be called before the user toggles
                                // any box.
                                sumChangeListener.onSumChanged(bundleList.get(position).price);
                            }
                        } else {
                            if (selectedPositions.contains(pos)) {
                                // pos is an Integer, so this call is remove(Object) and removes
                                // the value, not the element at that index. For example, with [5,
                                // 2] and pos 2, the 2 is removed and the list becomes [5].
                                selectedPositions.remove(pos);
                                sumChangeListener.onSumChanged(-bundleList.get(position).price);
                            }
                        }
                    }
                });
    }
}
