/*
 * Shows the complaint history by placing a CareCenterComplaintFragment into
 * fl_complaint_container. The screen has no title button and does not read extras, load data or
 * set listeners.
 */
package com.drabera.unicare.activity.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.fragment.CareCenterComplaintFragment;

public class ComplaintHistoryActivity extends BaseActivity {

    @Override
    protected String getTitleText() {
        return "投诉记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint_history;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View contentView) {
        setTitleButtonVisible(false);
        setSearchMode(false);

        // Using replace swaps out any fragment already in the container instead of stacking a
        // second one on top of it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_complaint_container, new CareCenterComplaintFragment())
                .commit();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }

}
