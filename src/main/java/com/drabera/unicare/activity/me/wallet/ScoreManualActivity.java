/*
 * Shows the points rules page as a static layout, with the title bar's search mode and button
 * turned off. It loads no data and handles no clicks.
 */
package com.drabera.unicare.activity.me.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class ScoreManualActivity extends BaseActivity {
    @Override
    public String getTitleText() {
        return "积分规则";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_score_manual;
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
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
    }

    /**
     * There is nothing to fetch, because all the content comes from layout_score_manual.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
