/*
 * Resets a forgotten password with a phone verification code. initListeners wires the two buttons
 * and a password-format watcher. onViewClicked then either requests a code or validates the form
 * and sends the reset. A progress dialog and the isResetting flag cover the reset request, and a
 * successful reset sends the user to SignInActivity and closes this screen.
 */
package com.drabera.unicare.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.user.Register;
import com.drabera.unicare.bean.user.Verify;
import com.drabera.unicare.widget.CountDownButton;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoverActivity extends BaseActivity {
    private TextInputEditText phoneInput;
    private TextInputEditText verifyInput;
    private TextInputEditText passwordInput;
    private TextInputEditText confirmPasswordInput;
    private CountDownButton getVerifyButton;
    private Button submitButton;
    private TextView passwordHint;

    /**
     * Updated by the password TextWatcher on every edit; the submit branch reads it instead of
     * re-checking the password.
     */
    private boolean isPasswordValid = false;
    /**
     * True while the reset progress dialog is showing; onError dismisses the dialog only while it
     * is true.
     */
    private boolean isResetting = false;

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recover;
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
        setTitleButtonVisible(false);
        setSearchMode(false);
        phoneInput = (TextInputEditText) root.findViewById(R.id.tiet_recover_phone);
        verifyInput = (TextInputEditText) root.findViewById(R.id.tiet_recover_verify);
        passwordInput = (TextInputEditText) root.findViewById(R.id.tiet_recover_pwd);
        confirmPasswordInput = (TextInputEditText) root.findViewById(R.id.tiet_recover_confirm_pwd);
        passwordHint = (TextView) root.findViewById(R.id.tv_recover_hint);
        getVerifyButton = (CountDownButton) root.findViewById(R.id.btn_recover_get_verify);
        submitButton = (Button) root.findViewById(R.id.btn_recover_submit);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        getVerifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rule is 6 to 12 ASCII letters or digits. For example, "pass12" hides the
                // hint and "pass 12" shows it because of the space.
                isPasswordValid = s.toString().matches("^[0-9a-zA-Z]{6,12}$");
                passwordHint.setVisibility(isPasswordValid ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_recover_get_verify:
                // The full phone check (non-empty, then 11 digits starting with 1 and then 3 to 9)
                // applies only to this branch. A number such as "13812345678" passes.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    Toast.makeText(appContext, "请填写手机号！", Toast.LENGTH_SHORT).show();
                } else if (!phoneInput.getText().toString().trim().matches("^1[3-9][0-9]{9}$")) {
                    Toast.makeText(appContext, "手机号无效！", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request and is cancelled on a -1 answer or a
                    // network error, so it keeps running only after a code is sent.
                    getVerifyButton.startCountDown(15);
                    final String mobile = phoneInput.getText().toString().trim();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mobile", mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestHelper.requestProcess("UNICARE_ACCOUNT_UPDATEPWDVALI", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Responses that arrive after the activity began finishing are
                            // ignored; the same guard opens every callback in this file.
                            if (isFinishing()) {
                                return;
                            }
                            String responseStr = response.toString();
                            LogUtil.logDebug(pageName, "response received");

                            Verify verify = GsonUtil.fromJson(responseStr, Verify.class);
                            // Only success values 1 and -1 are handled; other values leave the
                            // countdown running with no message.
                            switch (verify.success) {
                                case 1:
                                    Toast.makeText(appContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(pageName, "success -> verify code sent");
                                    break;
                                case -1:
                                    getVerifyButton.cancelCountDown();
                                    Toast.makeText(appContext, verify.errorInfo, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (isFinishing()) {
                                return;
                            }
                            getVerifyButton.cancelCountDown();
                            Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                        }
                    });
                }
                break;
            case R.id.btn_recover_submit:
                // 手机号
                final String mobile = phoneInput.getText().toString().trim();
                // 验证码
                final String vcode = verifyInput.getText().toString().trim();
                // 密码
                final String pwd = passwordInput.getText().toString().trim();
                // 确认密码
                final String confirmPwd = confirmPasswordInput.getText().toString().trim();

                // Submit checks only that the phone field is non-empty, not its format. The checks
                // then run in order: all fields filled, password format, matching confirmation.
                // The first failure returns before any request.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(vcode) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
                    Toast.makeText(appContext, "必须填写所有项！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPasswordValid) {
                    Toast.makeText(appContext, "密码格式不正确！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.equals(pwd, confirmPwd)) {
                    Toast.makeText(appContext, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }

                isResetting = true;
                // The progress dialog cannot be cancelled, so the screen stays blocked until one
                // of the handlers below dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("找回密码中...");
                progressDialog.show();

                JSONObject json = new JSONObject();
                try {
                    json.put("mobile", mobile);
                    json.put("password", pwd);
                    json.put("vcode", vcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reset request carries the phone, the trimmed new password and the
                // verification code.
                RequestHelper.requestProcess("UNICARE_ACCOUNT_UPDATEPWD", json, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (isFinishing()) {
                            return;
                        }
                        String responseStr = response.toString();
                        LogUtil.logDebug(pageName, "response -> " + response.toString());
                        // The response is parsed as Register, but only its success and errorInfo
                        // fields are read.
                        Register register = GsonUtil.fromJson(responseStr, Register.class);
                        switch (register.success) {
                            case 1:
                                progressDialog.dismiss();
                                isResetting = false;
                                Toast.makeText(appContext, "找回密码成功，请重新登录", Toast.LENGTH_SHORT).show();
                                // After a successful reset the sign-in screen opens and this
                                // screen finishes, so back does not return to the reset form.
                                navigateTo(SignInActivity.class);
                                finish();
                                break;
                            case -1:
                                progressDialog.dismiss();
                                isResetting = false;
                                Toast.makeText(appContext, register.errorInfo, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isFinishing()) {
                            return;
                        }
                        Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                        // The flag check makes sure the dialog is dismissed only if a success or
                        // -1 handler has not already done so.
                        if (isResetting) {
                            progressDialog.dismiss();
                            isResetting = false;
                        }
                    }
                });
                break;
        }
    }
}
