/*
 * Shows a list of health consultation records, one row per entry of the list passed to setData.
 * Tapping a row opens the detail screen in guide mode for that entry. getItemCount and
 * onBindViewHolder read the same list field, so the row count and the bound rows match after each
 * setData call.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.archive.HealthDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.HealthConsultItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.record.HealthList;
import com.drabera.unicare.util.DateUtil;

import java.util.ArrayList;

public class HealthConsultListAdapter extends BaseListAdapter {
    /**
     * Held by reference, not copied; while it is null the list shows no rows.
     */
    private ArrayList<HealthList.Data> data;

    public HealthConsultListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HealthConsultItemHolder(LayoutInflater.from(context).
                inflate(R.layout.item_health_consult, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HealthConsultItemHolder healthConsultItemHolder = (HealthConsultItemHolder) holder;
        // Rows whose entry is null are not bound at all: no text is set and no listener is
        // attached.
        if (data != null && data.get(position) != null) {
            final HealthList.Data item = data.get(position);
            healthConsultItemHolder.nameView.setText(item.commodityName);
            healthConsultItemHolder.contentView.setText(item.recordContent);
            // Only the date part of createOn is shown, as DateUtil.getDatePart returns it.
            healthConsultItemHolder.dateView.setText(DateUtil.getDatePart(item.createOn));
            healthConsultItemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped entry itself travels under "data" together with mode MODE_GUIDE;
                    // NEW_TASK is set because the start goes through the adapter's context.
                    context.startActivity(new Intent(context, HealthDetailActivity.class).
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("mode", HealthDetailActivity.MODE_GUIDE).
                            putExtra("data", item));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the list.
     */
    public void setData(ArrayList<HealthList.Data> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
