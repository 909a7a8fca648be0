package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.base.BaseFragment;

public class CareCenterManualFragment extends BaseFragment {

    /**
     * Held statically, so getInstance returns the same fragment on every call until that fragment
     * is destroyed.
     */
    private static CareCenterManualFragment instance;
    private TextView contentView;
    private BlankPageHelper blankView;

    public static CareCenterManualFragment getInstance() {
        if (instance == null) {
            instance = new CareCenterManualFragment();
        }

        return instance;
    }

    @Override
    public void handleArguments(Bundle args) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_carecenter_manual;
    }

    @Override
    public void initView(View rootView) {
        blankView = new BlankPageHelper("暂无特别说明", -1, (ViewStub) rootView.findViewById(R.id.vs_blank));
        contentView = (TextView) rootView.findViewById(R.id.tv_carecenter_manual);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }

    /**
     * May be called before initView. Views that are still null are skipped, so text set at that
     * point is not displayed.
     */
    public void setManualText(String text) {
        if (contentView != null)
            contentView.setText(text);

        if (blankView != null) {
            // Null or empty text shows the placeholder; otherwise the placeholder is shown only
            // when the text is all whitespace.
            if (text == null || text.isEmpty()) {
                blankView.show();
            } else {
                blankView.setShown(text.trim().isEmpty());
            }
        }
    }
}
