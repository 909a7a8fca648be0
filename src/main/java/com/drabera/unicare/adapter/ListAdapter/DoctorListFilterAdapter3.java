/*
 * Offers a fixed two-entry region filter and marks the chosen region with a selected icon. The
 * constructor fills the list with an all-regions entry and one city. onBindViewHolder compares
 * each row's text with selectedRegion to choose the icon. A click stores the new region, asks
 * RecyclerView to rebind the previous and new positions, and passes the region text to the
 * listener.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 地区筛选列表适配器
 */
public class DoctorListFilterAdapter3 extends BaseListAdapter {
    /**
     * Both positions stay at NO_POSITION until the first click.
     */
    private int lastSelectedPosition = RecyclerView.NO_POSITION;
    private int selectedPosition = RecyclerView.NO_POSITION;

    private String selectedRegion;  // 当前被选中的地区
    private ArrayList<String> regions;  // 地区列表
    private final OnRegionSelectedListener listener;    // 地区被选中时回调

    public DoctorListFilterAdapter3(Context context, OnRegionSelectedListener listener) {
        super(context);
        regions = new ArrayList<>();
        regions.add("全部地区");
        regions.add("北京");
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_doctor_list_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegionViewHolder viewHolder = (RegionViewHolder) holder;
        final String region = regions.get(position);
        viewHolder.label.setText(region);
        // Selection is matched by text, not by position. Before any click selectedRegion is null,
        // so every non-null row shows the unselected icon.
        if (TextUtils.equals(region, selectedRegion)) {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        } else {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselected, 0, 0, 0);
        }
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                保存一个被选中的位置，当条目被选中时，通知上一个被选中的条目刷新UI，再通知新的被选中的条目刷新UI
//                消除上次选中
                if (RecyclerView.NO_POSITION != lastSelectedPosition) {
                    // From the second click on, the previous selection is rebound.
                    // notifyItemChanged only schedules that rebind, and by the time it runs
                    // selectedRegion already holds the new value, so the old row draws as
                    // unselected.
                    lastSelectedPosition = selectedPosition;
                    notifyItemChanged(lastSelectedPosition);
                } else {
                    // On the first click there is no earlier selection to clear, so only the
                    // clicked position is recorded.
                    lastSelectedPosition = viewHolder.getAdapterPosition();
                }
//                设置新选中
                selectedPosition = viewHolder.getAdapterPosition();
                // Rebinds the clicked row so it shows the selected icon.
                notifyItemChanged(selectedPosition);
                selectedRegion = region;
                // Passes the region text rather than its position.
                listener.onRegionSelected(region);
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions == null ? 0 : regions.size();
    }

    private class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        RegionViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_doctor_list_filter_item);
        }
    }

    /**
     * 地区被选中时的回调接口
     */
    public interface OnRegionSelectedListener {
        /**
         * Called on every click, including a click on the row that is already selected.
         */
        void onRegionSelected(String region);
    }
}
