/*
 * Binds complaint records into the health consult row layout, reusing its name, date and content
 * views for the complaint type label, the date part of the creation time and the reason.
 * setComplaints replaces the whole list and redraws. Until it is called, getItemCount is 0 and no
 * rows are shown.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.HealthConsultItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.carecenter.ComplaintList;
import com.drabera.unicare.util.Constants;
import com.drabera.unicare.util.DateUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Lists complaints in the name/date/content row of the health list: type, filing date, reason.
 */
public class ComplaintListAdapter extends BaseListAdapter {
    private List<ComplaintList.DataBean> complaints;

    public ComplaintListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HealthConsultItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_health_consult, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HealthConsultItemHolder itemHolder = (HealthConsultItemHolder) holder;
        ComplaintList.DataBean complaint = complaints.get(position);
        // Finds the code's position in COMPLAINT_TYPE_CODES and shows the label at the same index
        // of COMPLAINT_REASONS, so the two arrays must stay in the same order. An unknown code
        // gives index -1 and is shown as the raw code itself.
        int typeIndex = Arrays.asList(Constants.COMPLAINT_TYPE_CODES).indexOf(complaint.complaintType);
        itemHolder.nameView.setText(typeIndex < 0 ? complaint.complaintType : Constants.COMPLAINT_REASONS[typeIndex]);
        itemHolder.dateView.setText(DateUtil.getDatePart(complaint.createOn));
        itemHolder.contentView.setText(complaint.complaintReason);
    }

    @Override
    public int getItemCount() {
        return complaints == null ? 0 : complaints.size();
    }

    public void setComplaints(List<ComplaintList.DataBean> complaints) {
        this.complaints = complaints;
        notifyDataSetChanged();
    }
}
