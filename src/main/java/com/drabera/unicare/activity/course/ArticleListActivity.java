/*
 * Shows a screen whose title comes from the EXTRA_TITLE extra, with search mode and the title
 * button turned off. loadData only starts a background thread that sleeps for two seconds and then
 * ends without touching the views.
 */
package com.drabera.unicare.activity.course;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class ArticleListActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";

    private String title;

    @Override
    public String getTitleText() {
        // This is null when the screen is opened without extras.
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_article_list;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (null != extras) {
            title = extras.getString(EXTRA_TITLE);
        }
    }

    @Override
    public void initView(View baseView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
    }

    @Override
    public void loadData() {
        // The two-second sleep runs on its own thread, so the UI thread is not blocked.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
            }
        }.start();
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
