/*
 * Shows a vertical list of health consultation entries inside a swipe-refresh container whose pull
 * gesture is turned off. initView sets up the linear layout manager, and setupListeners attaches
 * an adapter built from the context alone. All list content therefore comes from
 * HealthConsultListAdapter; nothing here fetches or passes data.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ListAdapter.HealthConsultListAdapter;
import com.drabera.unicare.base.BaseFragment;

public class HealthConsultFragment extends BaseFragment {
    private RecyclerView recyclerView;

    public static HealthConsultFragment newInstance() {
        return new HealthConsultFragment();
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_health_consult;
    }

    @Override
    public void initView(View contentView) {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_health_consult);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_health_consult);
        // Refreshing is switched off and no refresh listener is registered, so the layout serves
        // only as a container.
        refreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupListeners() {
        recyclerView.setAdapter(new HealthConsultListAdapter(context));
    }

    @Override
    protected void onViewClicked(View view) {
    }
}
