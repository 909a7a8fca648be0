/*
 * Shows a doctor's history as a header row followed by one row per DoctorVite.Data entry. Position
 * 0 is always the header and position n shows items.get(n - 1). getItemCount is items.size() + 1
 * once items is set, and 0 before that. viteType is fixed in the constructor and picks which
 * fields fill the date range, workplace and level texts. Type 1 reads starttime/endtime, hospital
 * and LEVEL; type 2 reads recordStartTime/recordEndTime, cmpany_name and jobTitle.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.doctor.DoctorVite;
import com.drabera.unicare.util.DateUtil;

import java.util.ArrayList;

public class DoctorViteAdapter extends BaseListAdapter {
    /**
     * The header is only ever at position 0, and every other position is an item.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * For values other than 1 or 2, item rows get no text from this adapter.
     */
    private final int viteType;
    private ArrayList<DoctorVite.Data> items;

    public DoctorViteAdapter(Context context, int viteType) {
        super(context);
        this.viteType = viteType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than the header gets the item layout.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_doctor_vite_header, parent, false));
                break;
            default:
                holder = new ItemViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_doctor_vite_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows bind nothing, since their layout has no data fields.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Shifted by one for the header, so position 1 shows items.get(0).
            DoctorVite.Data item = items.get(position - 1);
            if (items != null && item != null) {
                switch (viteType) {
                    case 1:
                        // The date parts of the start and end values are joined with " ~ " between
                        // them.
                        itemHolder.dateView.setText(DateUtil.getDatePart(item.starttime)
                                .concat(" ~ ").concat(DateUtil.getDatePart(item.endtime)));
                        itemHolder.hospitalView.setText("工作单位：".concat(item.hospital));
                        itemHolder.levelView.setText("级别：".concat(item.LEVEL));
                        break;
                    case 2:
                        itemHolder.dateView.setText(DateUtil.getDatePart(item.recordStartTime)
                                .concat(" ~ ").concat(DateUtil.getDatePart(item.recordEndTime)));
                        itemHolder.hospitalView.setText("工作单位：".concat(item.cmpany_name));
                        itemHolder.levelView.setText("级别：".concat(item.jobTitle));
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so the header only appears once setItems supplies a list. An
        // empty list shows just the header.
        return items == null ? 0 : (items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public void setItems(ArrayList<DoctorVite.Data> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, hospitalView, levelView;

        ItemViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_doctor_vite_date);
            hospitalView = (TextView) itemView.findViewById(R.id.tv_doctor_vite_hospital);
            levelView = (TextView) itemView.findViewById(R.id.tv_doctor_vite_level);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
