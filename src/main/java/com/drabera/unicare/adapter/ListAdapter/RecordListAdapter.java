/*
 * Displays records given through setData, each row showing disease, doctor, hospital and date, and
 * hands a tapped record to the OnRecordClickListener passed to the constructor. Until setData is
 * called the list is null and the adapter reports no rows. removeItem and getRecordId address the
 * same list by adapter position, so callers must pass positions valid for the current data.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.RecordItemHolder;
import com.drabera.unicare.bean.record.RecordList;
import com.drabera.unicare.util.DateUtil;

import java.util.ArrayList;

public class RecordListAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnRecordClickListener listener;
    private ArrayList<RecordList.Data> data;

    public RecordListAdapter(Context context, OnRecordClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fills one row, or returns early when there is no list or the entry at position is null,
     * which leaves the recycled views unchanged.
     */
    public void bindItemView(RecordItemHolder holder, int position) {

        if (data == null || data.get(position) == null) {
            return;
        }

        final RecordList.Data item = data.get(position);

        holder.diseaseText.setText(item.diseaseName);
        // A fixed label prefix is joined with the doctor name; String.concat throws
        // NullPointerException if item.doctor is null, and the same holds for hospital below.
        holder.doctorText.setText("诊断医师：".concat(item.doctor));
        holder.hospitalText.setText("(".concat(item.hospital).concat(")"));
        holder.dateText.setText(DateUtil.getDatePart(item.createOn));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the record captured at bind time, not a position.
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.item_record_list, parent, false);
        return createItemViewHolder(content, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemView((RecordItemHolder) holder, position);
    }

    /**
     * The int is the view type passed on from onCreateViewHolder; every row gets the same holder
     * whatever its value.
     */
    public RecordItemHolder createItemViewHolder(View convertView, int position) {
        return new RecordItemHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the caller's list by reference without copying and redraws every row.
     */
    public void setData(ArrayList<RecordList.Data> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Removes from the same list the caller gave to setData and notifies only that position, so
     * the remaining rows animate into place instead of all being redrawn.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns an empty string when there is no list or the entry is null; an out-of-range position
     * still throws from ArrayList.get.
     */
    public String getRecordId(int position) {
        if (data != null && data.get(position) != null) {
            return data.get(position).recordsid;
        }
        return "";
    }

    public interface OnRecordClickListener {
        void onItemClick(RecordList.Data data);
    }
}
