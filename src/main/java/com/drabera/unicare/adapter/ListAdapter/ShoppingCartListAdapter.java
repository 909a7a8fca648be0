/*
 * Shows the shopping cart as one flat list in which each store's items follow a synthetic header
 * row that holds the store name. setItems groups the cart by storeName, rebuilds the list with one
 * header per store, reports the selected total and the all-selected state to the
 * OnCartChangeListener, then redraws. Checking an item, changing a count, removing an item and
 * select-all each write to ShoppingCartUtil first and then reload the whole cart from
 * ShoppingCartUtil.getCart() through setItems. Headers are told apart only by type == TYPE_HEADER,
 * and every total or selection scan skips them.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.widget.CountSelector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShoppingCartListAdapter extends RecyclerView.Adapter {

    /**
     * Type value that marks header rows; it is also returned as their view type, while all other
     * rows use TYPE_ITEM.
     */
    public static final int TYPE_HEADER = 5;
    public static final int TYPE_ITEM = 0;
    private final Context context;
    private ArrayList<BundleItem> items;
    private OnCartChangeListener listener;
    /**
     * True only while bindItemViewHolder runs, so the count listener ignores the change fired by
     * setCount during binding instead of treating it as a user edit.
     */
    private boolean updating;//数据是否正在更新

    public ShoppingCartListAdapter(Context context, OnCartChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fills a header or an item row. The holder already hid the unneeded half of its layout when
     * it was created for its view type, so here only the matching fields are set.
     */
    public void bindItemViewHolder(final CartItemHolder holder, final int position) {

        updating = true;
        final BundleItem item = items.get(position);

        if (isHeader(position)) {
            holder.storeNameView.setText(items.get(position).storeName);
        } else {
            // Item rows also hide the header checkbox.
            holder.headerCheckBox.setVisibility(View.GONE);
            holder.itemCheckBox.setChecked(item.selected);
            holder.nameView.setText(item.bundleName);
            holder.priceView.setText("￥".concat(NumberFormatUtil.formatThousands(item.bundlePrice)));
            holder.countSelector.setCount(item.amount);

            holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle goes to ShoppingCartUtil first, and the list is then rebuilt from
                    // the cart, so the checkbox is set from the entry at the bound position in the
                    // new list.
                    ShoppingCartUtil.updateSelected(item, !item.selected);
                    setItems(ShoppingCartUtil.getCart());
                    holder.itemCheckBox.setChecked(items.get(position).selected);

                    listener.onCartChanged(getSelectedTotalPrice(), isAllSelected());
                }
            });
        }

        updating = false;
    }

    /**
     * Sums price times amount over the selected non-header items with BigDecimal built from
     * decimal strings, which avoids binary rounding in the products: bundlePrice 0.1 and amount 3
     * give exactly 0.3 before converting back to double. An empty list gives 0.
     */
    private double getSelectedTotalPrice() {
        BigDecimal totalPrice = new BigDecimal(0);
        for (int i = 0; i < items.size(); i++) {
            if (isHeader(i)) {
                continue;
            }
            BundleItem item = items.get(i);
            if (item.selected) {
                BigDecimal price = new BigDecimal(Double.toString(item.bundlePrice));
                BigDecimal count = new BigDecimal(Integer.toString(item.amount));
                totalPrice = totalPrice.add(price.multiply(count));
            }
        }
        return totalPrice.doubleValue();
    }

    @Override
    public int getItemViewType(int position) {
        // Only rows whose type is TYPE_HEADER are headers; any other type value maps to TYPE_ITEM.
        return TYPE_HEADER == items.get(position).type ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<BundleItem> items) {

        // Groups by storeName in a HashMap, so items of one store end up together under a single
        // header and keep their cart order, while the order of the stores follows HashMap
        // iteration. A null storeName forms its own group, since HashMap allows a null key.
        Map<String, ArrayList<BundleItem>> itemMap = new HashMap<>();
        // The incoming list must not be null, because it is iterated directly.
        for (BundleItem item : items) {
            if (itemMap.get(item.storeName) == null) {
                itemMap.put(item.storeName, new ArrayList<BundleItem>());
            }
            itemMap.get(item.storeName).add(item);
        }

        // A new list replaces the old one on each call, so a position taken before the call may
        // point at a different row afterwards.
        this.items = new ArrayList<>();
        BundleItem header;
        for (Map.Entry<String, ArrayList<BundleItem>> pair : itemMap.entrySet()) {
            header = new BundleItem();
            header.type = TYPE_HEADER;
            header.storeName = pair.getKey();
            this.items.add(header);
            this.items.addAll(pair.getValue());
        }

        // Reports on every rebuild; an empty cart produces onCartChanged(0.0, true).
        listener.onCartChanged(getSelectedTotalPrice(), isAllSelected());
        notifyDataSetChanged();
    }

    /**
     * True when every non-header item is selected, and also when there are no items at all.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (isHeader(i)) {
                continue;
            }
            BundleItem item = items.get(i);
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart, parent, false);
        return createItemViewHolder(content, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemViewHolder((CartItemHolder) holder, position);
    }

    /**
     * The int passed in is the view type from onCreateViewHolder, whatever the parameter is
     * called; CartItemHolder compares it with TYPE_HEADER to choose which half of the layout to
     * hide.
     */
    public CartItemHolder createItemViewHolder(View convertView, int position) {
        return new CartItemHolder(convertView, position);
    }

    /**
     * Header rows are not removable. The item goes to removeFromCart inside a one-element list,
     * and then the cart is reloaded.
     */
    public void removeItem(int position) {
        if (isHeader(position)) {
            return;
        }
        ArrayList<BundleItem> items = new ArrayList<>();
        items.add(this.items.get(position));
        ShoppingCartUtil.removeFromCart(items);
        setItems(ShoppingCartUtil.getCart());
        notifyDataSetChanged();
        listener.onCartChanged(getSelectedTotalPrice(), isAllSelected());
    }

    /**
     * Updates each non-header item in ShoppingCartUtil, reloads the cart, and reports the given
     * flag as the all-selected state instead of recomputing it.
     */
    public void selectAll(boolean selected) {
        int index = 0;
        for (BundleItem item : items) {
            if (!isHeader(index)) {
                ShoppingCartUtil.updateSelected(item, selected);
            }
            index++;
        }
        setItems(ShoppingCartUtil.getCart());
        notifyDataSetChanged();
        listener.onCartChanged(getSelectedTotalPrice(), selected);
    }

    /**
     * Returns the selected items in display order, which groups them by store, without headers.
     */
    public ArrayList<BundleItem> getSelectedItems() {
        ArrayList<BundleItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (isHeader(i)) {
                continue;
            }
            BundleItem item = items.get(i);
            if (item.selected) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    private boolean isHeader(int position) {
        return TYPE_HEADER == items.get(position).type;
    }

    /**
     * onCartChanged gets the selected total and whether all items are selected; onCountClick gets
     * the tapped CountSelector for the host to handle.
     */
    public interface OnCartChangeListener {
        void onCartChanged(double totalPrice, boolean selected);
        void onCountClick(CountSelector countSelector);
    }

    /**
     * An inner class, so its listeners can read the adapter's items, updating and listener fields.
     */
    class CartItemHolder extends RecyclerView.ViewHolder {

        LinearLayout headerLayout;
        LinearLayout itemLayout;
        CheckBox headerCheckBox;
        TextView storeNameView;
        CheckBox itemCheckBox;
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        CountSelector countSelector;

        CartItemHolder(View view, int position) {
            super(view);
            headerLayout = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_item_header);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_item);
            headerCheckBox = (CheckBox) view.findViewById(R.id.cb_shopping_cart_item_header);
            storeNameView = (TextView) view.findViewById(R.id.tv_shopping_cart_item_hospital);
            itemCheckBox = (CheckBox) view.findViewById(R.id.cb_shopping_cart_item_content);
            imageView = (ImageView) view.findViewById(R.id.iv_shopping_cart_item_image);
            nameView = (TextView) view.findViewById(R.id.tv_shopping_cart_item_name);
            priceView = (TextView) view.findViewById(R.id.tv_shopping_cart_item_price);
            countSelector = (CountSelector) view.findViewById(R.id.cs_shopping_cart_item_amount);

            // Attached once per holder; the current row is looked up by getAdapterPosition when
            // the count changes, not by the position the holder was first bound to.
            countSelector.setOnCountChangeListener(new CountSelector.CountChangeListener() {
                @Override
                public void onCountChanged(int count) {
                    if (updating) {
                        return;
                    }
                    ShoppingCartUtil.updateAmount(items.get(getAdapterPosition()), count);
                    setItems(ShoppingCartUtil.getCart());
                    listener.onCartChanged(getSelectedTotalPrice(), isAllSelected());
                }
            });
            countSelector.setOnCountClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCountClick(countSelector);
                }
            });

            // A header holder hides the item half of the layout and the header checkbox, and an
            // item holder hides the header half.
            if (TYPE_HEADER == position) {
                itemLayout.setVisibility(View.GONE);
                headerCheckBox.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }
    }

}
