/*
 * Shows a static feedback screen: it returns the title and the layout_feedback layout for
 * BaseActivity, turns off search mode and hides the title button, and handles no extras, data or
 * listeners.
 */
package com.drabera.unicare.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    public String getTitleText() {
        return "意见与反馈";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_feedback;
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
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * No view is registered for clicks, so this handler stays empty.
     */
    @Override
    protected void onViewClicked(View v) {

    }
}
