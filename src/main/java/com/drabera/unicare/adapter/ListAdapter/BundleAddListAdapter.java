/*
 * Lists extra item groups the user can add. Each row has a checkbox, the group's name and price,
 * and an expandable area listing the group's single items with their prices. Checked and expanded
 * rows are stored by position in checkedPositions and expandedPositions; the row listeners update
 * these lists and each bind reads them back, so recycled rows show the right state.
 * getSelectedBundles turns the checked positions into BundleItem objects for a given store.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.BundleAddHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.carecenter.BundleAddGroup;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.widget.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class BundleAddListAdapter extends BaseListAdapter {

    /**
     * Positions of checked rows, in the order they were checked. setItems does not clear them, so
     * each must still index into items when getSelectedBundles runs.
     */
    private List<Integer> checkedPositions = new ArrayList<>();
    /**
     * Positions of rows whose item area is open; bindCheckState restores their state on rebind.
     */
    private List<Integer> expandedPositions = new ArrayList<>();
    /**
     * Starts empty so binding works before setItems is called. setItems may set it to null, which
     * getItemCount treats as zero rows.
     */
    private List<BundleAddGroup.Data> items = new ArrayList<>();

    public BundleAddListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BundleAddHolder(LayoutInflater.from(context).inflate(R.layout.item_bundle_add, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BundleAddHolder addHolder = (BundleAddHolder) holder;

        // Tags the views with this position and restores the check and open state before the text
        // and item rows are bound.
        bindCheckState(addHolder, position);

        addHolder.groupView.setText(items.get(position).commodityName);
        addHolder.priceView.setText("￥".concat(NumberFormatUtil.formatThousands(items.get(position).price)));
        ArrayList<BundleAddGroup.Item> singleList = items.get(position).singleitem;
        // Records the open state by position like the listener set in bindCheckState, and also
        // turns the arrow to 270 degrees when open and 90 when closed.
        addHolder.expandableLayout.setOnStateChangeListener(new ExpandableLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(ExpandableLayout layout, boolean isOpen) {
                // The position comes from the view tag rather than the bind argument, so the
                // handler follows whichever row the recycled holder now shows.
                Integer position = (Integer) addHolder.expandableLayout.getTag();
                if (isOpen) {
                    if (!expandedPositions.contains(position)) {
                        expandedPositions.add(position);
                    }
                    addHolder.arrowView.setRotation(270);
                } else {
                    // position is an Integer, so remove(Object) drops that value instead of
                    // treating it as an index.
                    expandedPositions.remove(position);
                    addHolder.arrowView.setRotation(90);
                }
            }
        });
        // Cleared first because a recycled holder still holds the item rows from its last bind.
        addHolder.contentLayout.removeAllViews();
        for (BundleAddGroup.Item singleItem : singleList) {

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top and bottom margins of 2 dp each, converted to pixels for this context.
            layoutParams.setMargins(0, DensityUtil.dp2px(2, context), 0, DensityUtil.dp2px(2, context));

            linearLayout.setLayoutParams(layoutParams);
            TextView commodityName = new TextView(context);
            commodityName.setText(singleItem.commodityName);
            LinearLayout.LayoutParams commodityNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the name take the spare width, which pushes the price to the row's
            // right end.
            commodityNameParams.weight = 1;
            commodityName.setLayoutParams(commodityNameParams);
            TextView commodityPrice = new TextView(context);
            commodityPrice.setText("￥".concat(NumberFormatUtil.formatThousands(singleItem.price)));
            linearLayout.addView(commodityName);
            linearLayout.addView(commodityPrice);
            addHolder.contentLayout.addView(linearLayout);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<BundleAddGroup.Data> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void bindCheckState(final BundleAddHolder holder, int position) {
        // Tags are set before setChecked because setChecked fires the holder's earlier listener
        // when the state changes. That listener then reads this new position and records the state
        // already stored, so the list is left unchanged.
        holder.expandableLayout.setTag(position);
        holder.checkBox.setTag(position);
        if (checkedPositions == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(checkedPositions.contains(position));
        }
        if (expandedPositions == null) {
            holder.expandableLayout.setIsOpened(false);
        } else {
            holder.expandableLayout.setIsOpened(expandedPositions.contains(position));
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer position = (Integer) holder.checkBox.getTag();
                if (isChecked) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // The Integer argument makes this remove the value rather than an index.
                        checkedPositions.remove(position);
                    }
                }

            }
        });
        holder.expandableLayout.setOnStateChangeListener(new ExpandableLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(ExpandableLayout layout, boolean isOpen) {
                Integer position = (Integer) holder.expandableLayout.getTag();
                if (isOpen) {
                    if (!expandedPositions.contains(position)) {
                        expandedPositions.add(position);
                    }
                } else {
                    if (expandedPositions.contains(position)) {
                        expandedPositions.remove(position);
                    }
                }
            }
        });
    }

    public ArrayList<BundleItem> getSelectedBundles(String storeID, String storeName) {
        ArrayList<BundleItem> selectedItems = new ArrayList<>();
        // Each Integer is unboxed to index items, so the results follow the order in which rows
        // were checked.
        for (int i : checkedPositions) {
            BundleItem bundleItem = new BundleItem();
            bundleItem.bundleID = items.get(i).commodityId;
            bundleItem.bundleName = items.get(i).commodityName;
            bundleItem.bundlePrice = items.get(i).price;
            bundleItem.storeID = storeID;
            bundleItem.storeName = storeName;
            bundleItem.selected = true;
            bundleItem.amount = 1;
            // Each selected group gets type 3, amount 1 and selected set to true, along with the
            // given store's ID and name.
            bundleItem.type = 3;
            selectedItems.add(bundleItem);
        }
        return selectedItems;
    }
}
