/*
 * Shows a vertical list of health reports. initView gives the RecyclerView a linear layout
 * manager, and setupListeners attaches a HealthReportListAdapter built from the context alone. All
 * rows therefore come from that adapter; no data is loaded or passed here.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ListAdapter.HealthReportListAdapter;
import com.drabera.unicare.base.BaseFragment;

public class HealthReportFragment extends BaseFragment {
    private RecyclerView recyclerView;

    public static HealthReportFragment newInstance() {
        return new HealthReportFragment();
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_health_report;
    }

    @Override
    public void initView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_archive_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupListeners() {
        // The adapter is attached here rather than in initView, and it receives only the context.
        recyclerView.setAdapter(new HealthReportListAdapter(context));
    }

    @Override
    protected void onViewClicked(View view) {
    }
}
