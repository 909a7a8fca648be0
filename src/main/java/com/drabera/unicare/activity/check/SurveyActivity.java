/*
 * Shows a static health questionnaire page with a fixed title and layout. It turns off search mode
 * and hides the title button. It reads no extras, loads no data and handles no clicks.
 */
package com.drabera.unicare.activity.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class SurveyActivity extends BaseActivity {
    @Override
    public String getTitleText() {
        return "体检健康问卷";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_survey;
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
    public void initView(View view) {
        setSearchMode(false);
        // Hides the title button as well, even though createTitleButton returns null.
        setTitleButtonVisible(false);
    }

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
