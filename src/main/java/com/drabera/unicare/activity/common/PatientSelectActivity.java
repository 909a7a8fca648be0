/*
 * Shows the list of patients to choose from, plus an entry for adding a new one. initView gives
 * the RecyclerView a vertical LinearLayoutManager and a ListDivider. initListeners attaches a
 * PatientSelectListAdapter built from appContext and registers the add view for clicks. readExtras
 * and loadData do nothing.
 */
package com.drabera.unicare.activity.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.setting.AddFriendActivity;
import com.drabera.unicare.adapter.ListAdapter.PatientSelectListAdapter;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.widget.ListDivider;

public class PatientSelectActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView addView;

    @Override
    public String getTitleText() {
        return "选择就诊人";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_patient_select;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {

    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_patient_select);
        addView = (TextView) rootView.findViewById(R.id.tv_patient_select_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        // The adapter receives only appContext, so this activity passes it no list data.
        recyclerView.setAdapter(new PatientSelectListAdapter(appContext));
        addView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // addView is the only view given this click listener, so v is not inspected before opening
        // AddFriendActivity.
        navigateTo(AddFriendActivity.class);
    }
}
