/*
 * Runs sign-up and, when opened with third-party login extras, registers an account and then links
 * it to a Weibo, WeChat or QQ id. readExtras picks the mode before initView, which uses that mode
 * to decide which header buttons show. onViewClicked checks the phone number for both buttons,
 * then either requests a verification code or validates the form and sends the registration
 * request. A successful registration stores the session in PreferenceHelper, optionally sends the
 * bind request, signs in to chat, and shows a dialog. When that dialog is dismissed,
 * CreateSuccessActivity opens on a fresh task.
 */
package com.drabera.unicare.activity.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.util.PushUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.user.Register;
import com.drabera.unicare.bean.user.UserEdit;
import com.drabera.unicare.bean.user.Verify;
import com.drabera.unicare.widget.CountDownButton;
import com.drabera.unicare.widget.PayDoneDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、绑定第三方账户页面
 */
public class CreateAccountActivity extends BaseActivity {
    /**
     * Keys of the launch extras read by readExtras; the PLATFORM_* value chosen here later decides
     * which field name ("weibo", "wechat" or "qq") the bind request carries.
     */
    public static final String KEY_3RD_LOGIN = "3rdlogin";
    public static final String KEY_3RD_PLATFORM = "3rdPlatform";
    public static final String KEY_3RD_ID = "3rdID";
    public static final int PLATFORM_WEIBO = 0;
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_QQ = 2;
    /**
     * Bundle key and its two values handed to AgreementActivity, telling it which agreement text
     * to show.
     */
    public static final String KEY_AGREEMENT_TYPE = "AGREEMENT_TYPE";
    public static final String AGREEMENT_USER_SERVICE = "USER_SEVICE_AGREEMENT";
    public static final String AGREEMENT_REGISTER = "REGISTER_AGREEMENT";

    private CountDownButton getVerifyButton;
    private Button submitButton;
    private TextInputEditText phoneInput;
    private TextInputEditText verifyInput;
    private TextInputEditText passwordInput;
    private TextInputEditText confirmPasswordInput;
    private TextView passwordHint;
    private TextView userAgreementText;
    private TextView registerAgreementText;
    private CheckBox agreeCheckBox;

    /**
     * Filled only when the launch extras set KEY_3RD_LOGIN to true; otherwise they keep their
     * defaults and are never read, because every use sits behind isThirdPartyLogin.
     */
    private int thirdPartyPlatform;
    private String thirdPartyId;
    private boolean isThirdPartyLogin = false;
    /**
     * Recomputed by the password TextWatcher on every edit, so the submit branch reads this flag
     * instead of re-checking the password itself.
     */
    private boolean isPasswordValid = false;
    /**
     * True from the moment the progress dialog is shown until a response handler dismisses it; the
     * registration onError dismisses only while it is still true.
     */
    private boolean isRegistering = false;

    @Override
    protected String getTitleText() {
        return "注册";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_create_account;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // The header "登录" button is a plain styled TextView rather than a Button.
        TextView textView = new TextView(appContext);
        textView.setText("登录");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_orange));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen instead of starting a sign-in screen.
                onBackPressed();
            }
        });
        return textView;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (null != extras) {
            // getBoolean falls back to false, so a missing or null bundle means ordinary sign-up.
            // getInt falls back to 0, which equals PLATFORM_WEIBO.
            isThirdPartyLogin = extras.getBoolean(KEY_3RD_LOGIN, false);
            if (isThirdPartyLogin) {
                thirdPartyPlatform = extras.getInt(KEY_3RD_PLATFORM);
                thirdPartyId = extras.getString(KEY_3RD_ID);
            }
        }
    }

    @Override
    protected void initView(View root) {
        // Third-party mode shows the back button and hides the "登录" title button; ordinary sign-up
        // does the reverse.
        setBackButtonVisible(isThirdPartyLogin);
        setSearchMode(false);
        setTitleButtonVisible(!isThirdPartyLogin);

        getVerifyButton = (CountDownButton) root.findViewById(R.id.btn_create_account_get_verify);
        submitButton = (Button) root.findViewById(R.id.btn_create_account_submit);
        phoneInput = (TextInputEditText) root.findViewById(R.id.tiet_create_account_phone);
        verifyInput = (TextInputEditText) root.findViewById(R.id.tiet_create_account_verify);
        passwordInput = (TextInputEditText) root.findViewById(R.id.tiet_create_account_pwd);
        confirmPasswordInput = (TextInputEditText) root.findViewById(R.id.tiet_create_account_confirm_pwd);
        passwordHint = (TextView) root.findViewById(R.id.tv_create_account_hint);
        userAgreementText = (TextView) root.findViewById(R.id.tv_user_agreement);
        registerAgreementText = (TextView) root.findViewById(R.id.tv_register_agreement);
        agreeCheckBox = (CheckBox) root.findViewById(R.id.cb_agree);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        // The activity itself is the click listener for both buttons; onViewClicked tells them
        // apart by view id.
        getVerifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rule is 6 to 12 ASCII letters or digits. For example, "abc123" hides the
                // hint, while "abc12" (5 characters) and "abc_123" (underscore) show it.
                isPasswordValid = s.toString().matches("^[0-9a-zA-Z]{6,12}$");
                passwordHint.setVisibility(isPasswordValid ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open the same AgreementActivity and differ only in the
                // AGREEMENT_* value in the bundle.
                Bundle bundle = new Bundle();
                bundle.putString(KEY_AGREEMENT_TYPE, AGREEMENT_USER_SERVICE);
                navigateTo(AgreementActivity.class, bundle);
            }
        });
        registerAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_AGREEMENT_TYPE, AGREEMENT_REGISTER);
                navigateTo(AgreementActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onViewClicked(View v) {
        // 手机号
        final String mobile = phoneInput.getText().toString().trim();
        // The phone check runs before the switch, so both the verification button and the submit
        // button stop here on a bad number. The pattern needs 11 digits, starting with 1 and then
        // 3 to 9. For example, "13812345678" passes and "12812345678" fails on its second digit.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(appContext, "请填写手机号！", Toast.LENGTH_SHORT).show();
            return;
        } else if (!mobile.matches("^1[3-9][0-9]{9}$")) {
            Toast.makeText(appContext, "手机号无效！", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.btn_create_account_get_verify:
                // The countdown starts before the request is sent. It is cancelled when the server
                // answers -1 or the request fails, so it keeps running only after a code is
                // actually sent.
                getVerifyButton.startCountDown(15);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestHelper.requestProcess("UNICARE_ACCOUNT_REGIVALIDATE", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Once the activity is finishing, the response is dropped so no toast or
                        // view work targets a closing screen; the same guard opens every callback
                        // below.
                        if (isFinishing()) {
                            return;
                        }
                        String responseStr = response.toString();
                        LogUtil.logDebug(pageName, "response received");
                        Verify verify = GsonUtil.fromJson(responseStr, Verify.class);
                        // Only success values 1 and -1 are handled; any other value leaves the
                        // countdown running and shows nothing.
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
                break;
            case R.id.btn_create_account_submit:
                // 验证码
                final String vcode = verifyInput.getText().toString().trim();
                // 密码
                final String pwd = passwordInput.getText().toString().trim();
                // 确认密码
                final String confirmPwd = confirmPasswordInput.getText().toString().trim();

                // The checks run in order: all fields filled, password format, matching
                // confirmation, agreement ticked. The first failure shows its toast and returns
                // before any request is made.
                if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
                    Toast.makeText(appContext, "必须填写所有项！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses the flag set by the TextWatcher, which tests the untrimmed text of
                // passwordInput rather than the trimmed pwd.
                if (!isPasswordValid) {
                    Toast.makeText(appContext, "密码格式不正确！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.equals(pwd, confirmPwd)) {
                    Toast.makeText(appContext, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(appContext, "请阅读并勾选用户服务协议及注册协议！", Toast.LENGTH_SHORT).show();
                    return;
                }

                isRegistering = true;
                // The dialog cannot be cancelled by the back key or by touching outside it, so it
                // blocks the screen until a response handler dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("注册中...");
                progressDialog.show();

                JSONObject json = new JSONObject();
                try {
                    json.put("mobile", mobile);
                    json.put("password", pwd);
                    json.put("vcode", vcode);
                    // The push token from PushUtil is sent with the registration; appType is
                    // always sent as 1.
                    json.put("devicetoken", PushUtil.getPushToken(appContext));
                    json.put("appType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestHelper.requestProcess("UNICARE_ACCOUNT_REGISTE", json, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (isFinishing()) {
                            return;
                        }
                        final String responseStr = response.toString();
                        LogUtil.logDebug(pageName, "response received");
                        final Register register = GsonUtil.fromJson(responseStr, Register.class);
                        switch (register.success) {
                            case 1:
                                // These preference keys hold the new session: ids, token, the chat
                                // credentials used below, and the isLogin flag.
                                PreferenceHelper.putString("userID", register.data.customerId);
                                PreferenceHelper.putString("mobile", register.data.mobile);
                                PreferenceHelper.putString("token", register.data.token);
                                PreferenceHelper.putString("ease_name", register.data.hx_username);
                                PreferenceHelper.putString("ease_pwd", register.data.hx_password);
                                PreferenceHelper.putBoolean("isLogin", true);

                                // The bind request runs asynchronously. The code below it (chat
                                // login, success dialog) runs at once without waiting, so a bind
                                // failure only shows a toast.
                                if (isThirdPartyLogin) {
                                    JSONObject bindJson = new JSONObject();
                                    try {
                                        // The platform value picks the single field sent; a value
                                        // outside the three constants leaves bindJson empty.
                                        switch (thirdPartyPlatform) {
                                            case PLATFORM_WEIBO:
                                                bindJson.put("weibo", thirdPartyId);
                                                break;
                                            case PLATFORM_WECHAT:
                                                bindJson.put("wechat", thirdPartyId);
                                                break;
                                            case PLATFORM_QQ:
                                                bindJson.put("qq", thirdPartyId);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    RequestHelper.requestProcess("UNICARE_ACCOUNT_USERUPDATE", bindJson, new RequestHelper.ResponseCallback<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            final String responseStr = response.toString();
                                            LogUtil.logDebug(pageName, "response bind -> " + responseStr);
                                            UserEdit userEdit = GsonUtil.fromJson(responseStr, UserEdit.class);
                                            // The sign-in is recorded in analytics under the
                                            // platform name only when the bind succeeds; otherwise
                                            // the server's errorInfo is shown.
                                            if (1 == userEdit.success) {
                                                String loginType = "default";
                                                if (thirdPartyPlatform == PLATFORM_WEIBO) {
                                                    loginType = "Weibo";
                                                } else if (PLATFORM_WECHAT == thirdPartyPlatform) {
                                                    loginType = "Wechat";
                                                } else if (PLATFORM_QQ == thirdPartyPlatform) {
                                                    loginType = "QQ";
                                                }
                                                // 统计第三方登录
                                                MobclickAgent.onProfileSignIn(loginType, register.data.customerId);
                                            } else {
                                                Toast.makeText(appContext, userEdit.errorInfo, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                            LogUtil.logDebug(pageName, "error bind -> " + error.getMessage());
                                        }
                                    });
                                } else {
                                    // 统计注册事件
                                    MobclickAgent.onProfileSignIn(register.data.customerId);
                                }
                                // Any existing chat session is logged out before logging in with
                                // the credentials just returned; the null callback means the login
                                // outcome is not observed here.
                                ChatHelper.logout();
                                ChatHelper.login(register.data.hx_username, register.data.hx_password, null);

                                // The progress dialog is dismissed and the flag cleared before the
                                // success dialog appears, so the error handler will not dismiss it
                                // again.
                                progressDialog.dismiss();
                                isRegistering = false;

                                PayDoneDialog payDoneDialog = new PayDoneDialog(CreateAccountActivity.this, R.style.Theme_Light_Dialog_Done);
                                payDoneDialog.setLogoText("注册成功！");
                                // CreateSuccessActivity opens only when the success dialog is
                                // dismissed. NEW_TASK together with CLEAR_TASK removes this screen
                                // and everything beneath it from the back stack.
                                payDoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent(CreateAccountActivity.this, CreateSuccessActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                                payDoneDialog.show();
                                break;
                            case -1:
                                // On -1 the dialog closes and the server's errorInfo is shown; the
                                // form stays filled so the user can retry.
                                progressDialog.dismiss();
                                isRegistering = false;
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
                        // The flag check keeps the dismiss from running unless the dialog is still
                        // up.
                        if (isRegistering) {
                            progressDialog.dismiss();
                            isRegistering = false;
                        }
                    }
                });
                break;
        }
    }
}
