/*
 * Shows the report screen: a fixed title and the report layout, with search mode and the title
 * button turned off. It reads no extras, loads no data and handles no clicks.
 */
package com.drabera.unicare.activity.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class ArticleReportActivity extends BaseActivity {
    @Override
    protected String getTitleText() {
        return "举报";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_article_report;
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
    protected void initView(View baseView) {
        // ArticleDetailActivity opens this screen without extras, so nothing else is set up.
        setSearchMode(false);
        setTitleButtonVisible(false);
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
