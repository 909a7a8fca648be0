/*
 * Lists check-up records, with the date part of the examination time and the store name on each
 * row. Tapping a row opens CheckDetail2Activity with the record's certificateId and the same date
 * text. setData replaces the list and refreshes every row.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.archive.CheckDetail2Activity;
import com.drabera.unicare.adapter.ViewHolder.CheckItemHolder;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.record.CheckList;

import java.util.ArrayList;

public class CheckListAdapter extends BaseListAdapter {

    private ArrayList<CheckList.Data> checkList;

    public CheckListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckItemHolder(LayoutInflater.from(context).inflate(R.layout.item_check_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckItemHolder itemHolder = (CheckItemHolder) holder;
        // With no list or a null entry, binding stops early and the recycled holder keeps its
        // previous text and click listener.
        if (checkList == null || checkList.get(position) == null)
            return;
        final CheckList.Data item = checkList.get(position);
        // DateUtil.getDatePart trims examinationTime to its date part. The click handler reuses
        // the same value as the "date" extra.
        itemHolder.dateView.setText(DateUtil.getDatePart(item.examinationTime));
        itemHolder.hospitalView.setText(item.storeName);
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Intent is built for each click, with FLAG_ACTIVITY_NEW_TASK so it can
                // start from any context.
                context.startActivity(new Intent(context, CheckDetail2Activity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("id", item.certificateId)
                        .putExtra("date", DateUtil.getDatePart(item.examinationTime)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkList == null ? 0 : checkList.size();
    }

    public void setData(ArrayList<CheckList.Data> data) {
        checkList = data;
        notifyDataSetChanged();
    }
}
