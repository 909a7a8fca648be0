/*
 * Signs a user in with phone and password, or starts a third-party authorisation that leads into
 * registration. readExtras picks up an optional message to show above the form, and initView fills
 * the phone field from the saved mobile. onViewClicked routes each tapped view to navigation,
 * signInWith or signIn. signIn checks the input and posts it to the login request. On success it
 * writes the session values to preferences, restarts the chat login and replaces the whole task
 * with HomeActivity. On authorisation, signInWith passes the provider's user id to
 * CreateAccountActivity.
 */
package com.drabera.unicare.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.user.Login;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.util.PushUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录页面
 */
public class SignInActivity extends BaseActivity {
    private TextInputEditText phoneInput;
    private TextInputEditText passwordInput;
    private Button submitButton;
    private TextView messageText;
    /**
     * Optional text from the "arg_relogin_message" extra. When it is null or empty, initView hides
     * the message view.
     */
    private String reloginMessage;

    @Override
    protected String getTitleText() {
        return "登录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sign_in;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (null != extras) {
            reloginMessage = extras.getString("arg_relogin_message");
        }
    }

    @Override
    protected void initView(View root) {
        setBackButtonVisible(false);
        setTitleButtonVisible(false);
        phoneInput = (TextInputEditText) root.findViewById(R.id.tiet_sign_in_phone);
        passwordInput = (TextInputEditText) root.findViewById(R.id.tiet_sign_in_pwd);
        submitButton = (Button) root.findViewById(R.id.btn_sign_in_submit);
        messageText = (TextView) root.findViewById(R.id.tv_sign_in_message);
        messageText.setText(reloginMessage);
        messageText.setVisibility(TextUtils.isEmpty(reloginMessage) ? View.GONE : View.VISIBLE);
        // Pre-fills the mobile that the last successful sign-in stored under "mobile". The field
        // is empty when nothing has been stored yet.
        phoneInput.setText(PreferenceHelper.getString("mobile", ""));
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
        findViewById(R.id.tv_sign_in_register).setOnClickListener(this);
        findViewById(R.id.tv_sign_in_recover).setOnClickListener(this);
        findViewById(R.id.tv_sign_in_weibo).setOnClickListener(this);
        findViewById(R.id.tv_sign_in_wechat).setOnClickListener(this);
        findViewById(R.id.tv_sign_in_qq).setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in_register:
                navigateTo(CreateAccountActivity.class);
                break;
            case R.id.tv_sign_in_recover:
                navigateTo(RecoverActivity.class);
                break;
            case R.id.tv_sign_in_weibo:
                // Each provider reports its user id under a different key of the auth result:
                // Weibo uses "uid", while WeChat and QQ use "openid".
                signInWith(SHARE_MEDIA.SINA, CreateAccountActivity.PLATFORM_WEIBO, "uid");
                break;
            case R.id.tv_sign_in_wechat:
                signInWith(SHARE_MEDIA.WEIXIN, CreateAccountActivity.PLATFORM_WECHAT, "openid");
                break;
            case R.id.tv_sign_in_qq:
                signInWith(SHARE_MEDIA.QQ, CreateAccountActivity.PLATFORM_QQ, "openid");
                break;
            case R.id.btn_sign_in_submit:
                signIn();
                break;
        }
    }

    /**
     * A third-party account is authorised first, then CreateAccountActivity registers a new
     * account that the third-party id is bound to.
     */
    private void signInWith(SHARE_MEDIA media, final int platform, final String idKey) {
        UMShareAPI.get(appContext).doOauthVerify(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(CreateAccountActivity.KEY_3RD_LOGIN, true);
                bundle.putInt(CreateAccountActivity.KEY_3RD_PLATFORM, platform);
                // If the result map has no entry for idKey, a null id is passed on to
                // CreateAccountActivity.
                bundle.putString(CreateAccountActivity.KEY_3RD_ID, data.get(idKey));
                navigateTo(CreateAccountActivity.class, bundle);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Toast.makeText(appContext, "授权失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Toast.makeText(appContext, "授权已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void signIn() {
        // Both fields are trimmed, so spaces around the password are dropped before it is checked
        // and sent.
        String mobile = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(appContext, "请填写手机号！", Toast.LENGTH_SHORT).show();
            return;
        } else if (!mobile.matches("^1[3-9][0-9]{9}$")) {
            Toast.makeText(appContext, "手机号无效！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(appContext, "请填写密码！", Toast.LENGTH_SHORT).show();
            return;
        }

        // A JSONException from put is only printed. The request still goes out with whatever
        // fields were added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("password", pwd);
            json.put("devicetoken", PushUtil.getPushToken(appContext));
            json.put("appType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress shown here is hidden in both callbacks, unless the activity is already
        // finishing by then.
        showProgress(getString(R.string.progress_sending));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_LOGINSUBMIT", json, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A reply that arrives after the screen has started finishing is dropped, so no
                // views or toasts are touched for a closed page.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                Login login = GsonUtil.fromJson(response.toString(), Login.class);
                // Only success == 1 counts as signed in. Any other value shows the server's
                // errorInfo text and leaves the form in place.
                if (1 == login.success) {
                    // Stores the customer id, the mobile (which pre-fills this form next time),
                    // the token and the chat credentials, then sets isLogin to true.
                    PreferenceHelper.putString("userID", login.data.customerId);
                    PreferenceHelper.putString("mobile", login.data.mobile);
                    PreferenceHelper.putString("token", login.data.token);
                    PreferenceHelper.putString("ease_name", login.data.hx_username);
                    PreferenceHelper.putString("ease_pwd", login.data.hx_password);
                    PreferenceHelper.putBoolean("isLogin", true);
                    // Ends any current chat session first, then logs in with the chat name and
                    // password this account just returned.
                    ChatHelper.logout();
                    ChatHelper.login(login.data.hx_username, login.data.hx_password, null);

                    Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity of the current
                    // task, including this one. As a result, Back from Home does not return to the
                    // sign-in form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext, login.errorInfo, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                // A network failure shows a generic message. The Volley error text only goes to
                // the debug log under this page's name.
                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
            }
        });
    }
}
