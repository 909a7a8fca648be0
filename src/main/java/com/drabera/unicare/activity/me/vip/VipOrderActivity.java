/*
 * Shows the order confirmation list for a membership purchase and moves on to PayActivity when a
 * click reaches onViewClicked. The list's adapter is built from the context alone, since no extras
 * or loaded data are used.
 */
package com.drabera.unicare.activity.me.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.order.PayActivity;
import com.drabera.unicare.adapter.ListAdapter.VipOrderAdapter;
import com.drabera.unicare.base.BaseActivity;

public class VipOrderActivity extends BaseActivity {

    @Override
    protected String getTitleText() {
        return "订单确认";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_vip_order;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {

    }

    private RecyclerView recyclerView;

    private TextView payTextView;

    @Override
    protected void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_vip_order_confirm);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_vip_order_confirm);
        payTextView = (TextView) root.findViewById(R.id.tv_vip_order_confirm_pay);

        // Disabling the refresh layout stops the pull gesture from starting a refresh.
        refreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        recyclerView.setAdapter(new VipOrderAdapter(appContext));

        // The activity itself is passed as the listener. This compiles only because BaseActivity
        // is a View.OnClickListener, as this class declares no such interface.
        payTextView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // Any click routed here opens the payment screen without checking which view was clicked.
        navigateTo(PayActivity.class);
    }

}
