/*
 * Shows the screen after a successful registration and offers two exits: account details (with a
 * "fromReg" flag) or the home screen. Whichever is clicked, the screen finishes itself afterwards.
 */
package com.drabera.unicare.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.me.account.AccountActivity;
import com.drabera.unicare.base.BaseActivity;

public class CreateSuccessActivity extends BaseActivity {
    private Button toInfoButton;
    private Button toHomeButton;

    @Override
    protected String getTitleText() {
        return "注册";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_create_success;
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
    protected void initView(View root) {
        setSearchMode(false);
        setBackButtonVisible(false);
        setTitleButtonVisible(false);
        toInfoButton = (Button) root.findViewById(R.id.btn_create_success_to_info);
        toHomeButton = (Button) root.findViewById(R.id.btn_create_success_to_home);
    }

    @Override
    protected void loadData() {
        // Click listeners are attached here rather than in initListeners, which is left empty.
        toInfoButton.setOnClickListener(this);
        toHomeButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_create_success_to_info:
                Bundle bundle = new Bundle();
                // The "fromReg" true flag tells AccountActivity it was reached from registration.
                bundle.putBoolean("fromReg", true);
                navigateTo(AccountActivity.class, bundle);
                break;
            case R.id.btn_create_success_to_home:
                navigateTo(HomeActivity.class);
                break;
        }
        // finish runs after any click handled here, including an id matching neither case, so the
        // success screen never stays in the back stack.
        finish();
    }
}
