/*
 * Shows unused orders as a list of checkboxes labelled with their commodity names. Checked rows
 * are tracked as positions in checkedPositions. getCheckedItems maps those positions back to data
 * entries, and selectByOrderIds pre-checks rows whose orderSonId is in a given list.
 * setCheckable(false) hides the boxes so the list is display only.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.order.UnusedList;

import java.util.ArrayList;

public class CheckReserveListAdapter extends BaseListAdapter {
    private ArrayList<UnusedList.Data> dataList;
    /**
     * When false, the box graphic is removed and no check listener is bound.
     */
    private boolean checkable = true;
    /**
     * Positions into dataList. setData replaces the list without clearing these positions.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<>();

    public CheckReserveListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckReserveHolder(LayoutInflater.from(context).inflate(R.layout.item_check_reserve, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CheckReserveHolder itemHolder = (CheckReserveHolder) holder;
        if (dataList == null || dataList.get(position) == null)
            return;
        final UnusedList.Data item = dataList.get(position);
        itemHolder.checkBox.setText(item.commodityName);
        if (checkable) {
            bindCheckBox(itemHolder, position);
        } else {
            // With no button drawable, only the commodity name shows.
            itemHolder.checkBox.setButtonDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns entries in the order their positions were added. Every position must still be valid
     * in the current dataList.
     */
    public ArrayList<UnusedList.Data> getCheckedItems() {
        ArrayList<UnusedList.Data> checkedItems = new ArrayList<>();
        for (int position : checkedPositions) {
            checkedItems.add(dataList.get(position));
        }
        return checkedItems;
    }

    public void setData(ArrayList<UnusedList.Data> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * The position is stored as a tag, and the listener reads it back when the box changes.
     */
    private void bindCheckBox(final CheckReserveHolder holder, final int position) {
        holder.checkBox.setTag(position);
        if (checkedPositions == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(checkedPositions.contains(position));
        }

        holder.checkBox.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Integer pos = (Integer) holder.checkBox.getTag();
                        if (isChecked) {
                            // The contains guard keeps each position in the list at most once.
                            if (!checkedPositions.contains(pos)) {
                                checkedPositions.add(pos);
                            }
                        } else {
                            if (checkedPositions.contains(pos)) {
                                // pos is an Integer, so this is remove(Object) and deletes that
                                // value, not the element at index pos.
                                checkedPositions.remove(pos);
                            }
                        }
                    }
                });
    }

    /**
     * Holds only the row's checkbox, which shows both the label and the check state.
     */
    private class CheckReserveHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        CheckReserveHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check_reserve_item);
        }
    }

    /**
     * Adds the position of every entry whose orderSonId appears in checkedOrderIds, skipping
     * positions already present. It never unchecks a row. dataList must be set first, and
     * notifyDataSetChanged rebinds the rows so the new checks appear.
     */
    public void selectByOrderIds(ArrayList<String> checkedOrderIds) {
        for (UnusedList.Data data : dataList) {
            if (checkedOrderIds.contains(data.orderSonId)) {
                // indexOf returns the first equal entry. For each distinct entry, this is the
                // entry being visited.
                int position = dataList.indexOf(data);
                if (!checkedPositions.contains(position))
                    checkedPositions.add(position);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The flag change takes effect on the next bind, which notifyDataSetChanged triggers.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }
}
