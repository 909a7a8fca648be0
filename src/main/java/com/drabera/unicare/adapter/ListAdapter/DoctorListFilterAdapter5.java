/*
 * Lists offices as a single-choice filter. Each row shows officeName, and the row whose officeId
 * matches selectedOfficeId is marked. Data arrives through setOffices. A click rebinds the old and
 * new rows and passes the chosen id and name to the listener, following the same pattern as the
 * other filter adapters.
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
import com.drabera.unicare.bean.doctor.Office;

import java.util.ArrayList;

public class DoctorListFilterAdapter5 extends BaseListAdapter {
    private int lastSelectedPosition = RecyclerView.NO_POSITION;
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Selection is tracked by office id rather than by position.
     */
    private String selectedOfficeId;
    private ArrayList<Office.Data> offices;
    private final OnOfficeSelectedListener listener;    // 被选中时回调

    public DoctorListFilterAdapter5(Context context, OnOfficeSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfficeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_doctor_list_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OfficeViewHolder viewHolder = (OfficeViewHolder) holder;
        // offices must be set before the first bind; getItemCount returns 0 while it is null.
        final Office.Data office = offices.get(position);
        viewHolder.label.setText(office.officeName);
        // TextUtils.equals treats two nulls as equal, so an office with a null officeId draws as
        // selected before any click.
        if (TextUtils.equals(office.officeId, selectedOfficeId)) {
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
                    // From the second click on, the previously selected row is rebound. That
                    // rebind runs after selectedOfficeId changes below, so the old row draws as
                    // unselected.
                    lastSelectedPosition = selectedPosition;
                    notifyItemChanged(lastSelectedPosition);
                } else {
                    // On the first click there is nothing to clear yet.
                    lastSelectedPosition = viewHolder.getAdapterPosition();
                }
//                设置新选中
                selectedPosition = viewHolder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
                selectedOfficeId = office.officeId;
                // Passes the id and name of the office captured when this row was bound.
                listener.onOfficeSelected(selectedOfficeId, office.officeName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offices == null ? 0 : offices.size();
    }

    public void setOffices(ArrayList<Office.Data> offices) {
        // Stores the list without calling notify, so rows only change on the next layout pass or
        // notify call.
        this.offices = offices;
    }

    private class OfficeViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        OfficeViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_doctor_list_filter_item);
        }
    }

    /**
     * 科室被选中时的回调接口
     */
    public interface OnOfficeSelectedListener {
        void onOfficeSelected(String officeId, String officeName);
    }
}
