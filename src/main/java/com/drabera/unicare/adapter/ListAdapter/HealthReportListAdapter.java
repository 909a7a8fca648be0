/*
 * Shows a check-report list whose rows carry no data of their own. The count is fixed, and binding
 * only registers the adapter itself as each row's click listener. Every tap starts the detail
 * screen in report mode through one intent that is built in the constructor and reused for each
 * click.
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
import com.drabera.unicare.adapter.ViewHolder.CheckItemHolder;
import com.drabera.unicare.base.BaseListAdapter;

public class HealthReportListAdapter extends BaseListAdapter implements View.OnClickListener{
    /**
     * Created once per adapter; the constructor sets NEW_TASK, and each click sets the class and
     * the mode again.
     */
    private final Intent intent = new Intent();

    public HealthReportListAdapter(Context context) {
        super(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckItemHolder(LayoutInflater.from(context).
                inflate(R.layout.item_check_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckItemHolder checkItemHolder = (CheckItemHolder) holder;
        // Every row shares this adapter as its listener, so all taps lead to the same screen.
        checkItemHolder.itemLayout.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Fixed row count, independent of any data.
        return 20;
    }

    @Override
    public void onClick(View v) {
        intent.setClass(context, HealthDetailActivity.class);
        intent.putExtra("mode", HealthDetailActivity.MODE_REPORT);
        context.startActivity(intent);
    }
}
