/*
 * Shows one of two agreement texts on a single screen. readExtras sets isRegisterAgreement from
 * the agreement-type extra, and both the title in getTitleText and the body text in initView are
 * picked from that flag. The flag must therefore be set before either of those is called, or the
 * user service agreement is shown.
 */
package com.drabera.unicare.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

/**
 * 用户服务协议、注册协议
 */
public class AgreementActivity extends BaseActivity {
    private boolean isRegisterAgreement;

    @Override
    protected String getTitleText() {
        return isRegisterAgreement ? "注册协议" : "用户服务协议";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_agreement;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (null != extras) {
            // Only an exact match with AGREEMENT_REGISTER selects the register text, and any other
            // value gives false. A null bundle leaves the field at its default of false, which
            // means the user service agreement.
            isRegisterAgreement = TextUtils.equals(extras.getString(CreateAccountActivity.KEY_AGREEMENT_TYPE),
                    CreateAccountActivity.AGREEMENT_REGISTER);
        }
    }

    @Override
    protected void initView(View root) {
        ((TextView) root.findViewById(R.id.tv_agreement_content)).setText(isRegisterAgreement
                ? R.string.agreement_register : R.string.agreement_user_service);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onViewClicked(View v) {
    }
}
