/*
 * Shows the membership purchase screen. It supplies the title and layout to BaseActivity, turns
 * off search mode and the title button, and sends every click routed to onViewClicked on to
 * VipOrderActivity. The selection and checked-change callbacks it implements have empty bodies, so
 * they change nothing on screen.
 */
package com.drabera.unicare.activity.me.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

/**
 * Description:开通会员
 */
public class OpenVipActivity extends BaseActivity
        implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    public String getTitleText() {
        return "购买会员";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_open_vip;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {

    }

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {
        // The clicked view is not inspected, so any view that reports here leads to the same order
        // screen.
        navigateTo(VipOrderActivity.class);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
