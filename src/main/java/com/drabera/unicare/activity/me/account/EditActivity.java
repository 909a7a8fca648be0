/*
 * Hosts one account-editing fragment in R.id.fl_account_edit, chosen by the integer mode read from
 * the launch extras, and turns that fragment's listener callback into a JSON request sent through
 * submitUpdate. readExtras has to run before getTitleText and initView, because both switch on
 * mode and initView also reads the Info extra to prefill the fragment. Third-party bind and unbind
 * go through the UMShareAPI instance created in initListeners, and a successful bind posts the
 * returned openid or uid to the same profile update endpoint. submitUpdate shows a blocking
 * progress dialog; on success it sets result 255 and then finishes, or, after a login password
 * change, leads to a forced relogin.
 */
package com.drabera.unicare.activity.me.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.personal.Info;
import com.drabera.unicare.bean.user.UserEdit;
import com.drabera.unicare.fragment.BindFragment;
import com.drabera.unicare.fragment.EditIdentityFragment;
import com.drabera.unicare.fragment.EditMobileFragment;
import com.drabera.unicare.fragment.EditPassFragment;
import com.drabera.unicare.fragment.EditPayPassFragment;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of every fragment it can host, so each fragment hands its
 * form values back here; the two onSave overloads are told apart only by their parameter lists.
 */
public class EditActivity extends BaseActivity implements BindFragment.OnBindListener,
        EditIdentityFragment.OnSaveListener, EditMobileFragment.OnSaveMobileListener
        , EditPassFragment.OnChangePassListener, EditPayPassFragment.OnChangePassListener {

    /**
     * Holds one of the MODE_ constants and drives the title, the fragment choice and the branch
     * taken after a successful update; an int field starts at 0, so with no extras it behaves as
     * MODE_MOBILE.
     */
    private int mode;

    /**
     * Profile snapshot taken from EXTRA_INFO, used to prefill fields and to decide whether a
     * platform is already bound; it stays null when there are no extras or no such entry.
     */
    private Info info;

    /**
     * Keys a caller puts into the launching Intent's extras; readExtras reads them back with
     * getInt and getSerializable.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_INFO = "info";

    /**
     * Values stored under EXTRA_MODE; because MODE_MOBILE is 0, it is also what a missing mode
     * extra yields.
     */
    public static final int MODE_MOBILE = 0;
    public static final int MODE_IDENTITY = 1;
    public static final int MODE_PAY_PASSWORD = 2;
    public static final int MODE_LOGIN_PASSWORD = 3;
    public static final int MODE_THIRD_PARTY = 4;

    /**
     * Fragment that initView places in the container; it stays null for MODE_THIRD_PARTY without
     * profile data, because initView returns before creating one.
     */
    private BaseFragment fragment;

    /**
     * Created in initListeners; bindPlatform, unbindPlatform and onActivityResult all use it, so
     * they depend on initListeners having run first.
     */
    private UMShareAPI shareApi;

    /**
     * Title comes from mode alone; a value outside the five constants matches no case, and the
     * empty starting string is returned.
     */
    @Override
    public String getTitleText() {
        String title = "";
        switch (mode) {
            case MODE_MOBILE:
                title = "手机号";
                break;
            case MODE_IDENTITY:
                title = "个人信息";
                break;
            case MODE_LOGIN_PASSWORD:
                title = "修改登录密码";
                break;
            case MODE_PAY_PASSWORD:
                title = "修改支付密码";
                break;
            case MODE_THIRD_PARTY:
                title = "第三方账号绑定";
                break;
        }
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_account_edit;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    /**
     * Both fields are left at their defaults when extras is null; Bundle.getInt returns 0 for a
     * missing key, so an absent mode becomes MODE_MOBILE, and the Info cast expects that the extra
     * holds an Info.
     */
    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            mode = extras.getInt(EXTRA_MODE);
            info = (Info) extras.getSerializable(EXTRA_INFO);
        }
    }

    @Override
    public void initView(View view) {
        // Title button and search mode are turned off for every mode before the fragment is
        // chosen.
        setSearchMode(false);
        setTitleButtonVisible(false);
        switch(mode) {
            case MODE_MOBILE:
                // The mobile fragment starts with an empty number when no Info was passed,
                // otherwise with info.data.mobile.
                fragment = EditMobileFragment.newInstance(info == null ? ""
                        : info.data.mobile);
                break;
            case MODE_IDENTITY:
                // Without an Info each field gets a fixed default (empty name, certificate type 1,
                // empty id, age -1, gender 1, marital status 2, empty nationality); with one, all
                // seven come from info.data in the same order as the identity onSave parameters.
                fragment = EditIdentityFragment.newInstance(info == null ? ""
                        : info.data.name,
                        info == null ? 1 : info.data.certificateType, info == null ? "" : info.data.certificateId,
                        info == null ? -1 : info.data.age, info == null ? 1 : info.data.gender,
                        info == null ? 2 : info.data.maritalStatus,
                        info == null ? "" : info.data.nationality);
                break;
            case MODE_PAY_PASSWORD:
                fragment = EditPayPassFragment.newInstance();
                break;
            case MODE_LOGIN_PASSWORD:
                fragment = EditPassFragment.newInstance();
                break;
            case MODE_THIRD_PARTY:
                // Bound state cannot be worked out without profile data, so this mode returns
                // before the fragment transaction and the container is left empty.
                if (info == null || info.data == null) {
                    return;
                }
                // "-1" marks an unbound account
                fragment = BindFragment.newInstance(!TextUtils.isEmpty(info.data.weChat)
                        && !TextUtils.equals(info.data.weChat, "-1"),
                        !TextUtils.isEmpty(info.data.qq)
                        && !TextUtils.equals(info.data.qq, "-1"),
                        !TextUtils.isEmpty(info.data.weibo)
                        && !TextUtils.equals(info.data.weibo, "-1"));
                break;
        }
        // replace rather than add, so the container holds only the fragment chosen for the current
        // mode.
        fragmentManager.beginTransaction().replace(R.id.fl_account_edit, fragment).commit();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        // shareApi is obtained here and not in initView, so it exists before any bind or unbind
        // callback from the fragment can reach this activity.
        shareApi = UMShareAPI.get(this);
    }

    @Override
    protected void onViewClicked(View v) {

    }

    /**
     * Mobile change: sends mobile and vcode to UNICARE_ACCOUNT_UPDATEMOBILE; a JSONException is
     * only printed, and the request is still sent with whatever keys were added before it.
     */
    @Override
    public void onSave(String mobile, String vcode) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("mobile", mobile);
            requestObject.put("vcode", vcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitUpdate(requestObject, "UNICARE_ACCOUNT_UPDATEMOBILE");
    }

    /**
     * Identity change: all seven fields go to UNICARE_ACCOUNT_USERUPDATE; on success submitUpdate
     * reads "name" back out of this same object to store it locally.
     */
    @Override
    public void onSave(String name, int certificateType, String certificateId,
                       int age, int gender, int maritalStatus, String nationality) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("name", name);
            requestObject.put("certificateType", certificateType);
            requestObject.put("certificateId", certificateId);
            requestObject.put("age", age);
            requestObject.put("gender", gender);
            requestObject.put("maritalStatus", maritalStatus);
            requestObject.put("nationality", nationality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitUpdate(requestObject, "UNICARE_ACCOUNT_USERUPDATE");
    }

    /**
     * Pay password change: vcode and the new password go under "walletpwd" to
     * UNICARE_ACCOUNT_UPDATEWALLETPW; in MODE_PAY_PASSWORD a success also stores
     * profile_exist_wallet_pw as 1.
     */
    @Override
    public void onChangePass(String vcode, String payPassword) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("vcode", vcode);
            requestObject.put("walletpwd", payPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitUpdate(requestObject, "UNICARE_ACCOUNT_UPDATEWALLETPW");
    }

    /**
     * Login password change: the old and new passwords go to
     * UNICARE_ACCOUNT_USERUPDATELOGINPASSWD; in MODE_LOGIN_PASSWORD a success ends in a forced
     * relogin and does not finish the activity.
     */
    @Override
    public void onChangeLoginPass(String oldPassword, String password) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("oldPassword", oldPassword);
            requestObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitUpdate(requestObject, "UNICARE_ACCOUNT_USERUPDATELOGINPASSWD");
    }

    /**
     * Platform 0 maps to SHARE_MEDIA.WEIXIN and the weChat field, 1 to QQ and qq, 2 to SINA and
     * weibo; other values do nothing. Each case reads info.data directly and asks for
     * authorization only when the field is empty or "-1", the same test initView uses for the bind
     * flags.
     */
    @Override
    public void bindPlatform(int platform) {
        switch (platform) {
            case 0:
                if (!TextUtils.isEmpty(info.data.weChat) && !TextUtils.equals(info.data.weChat, "-1")) {
                    Toast.makeText(appContext, "已绑定微信！", Toast.LENGTH_SHORT).show();
                } else {
                    // Authorization runs outside this call; the listener fires later, and
                    // onActivityResult forwards activity results to shareApi for this flow.
                    shareApi.doOauthVerify(EditActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            showProgress(getString(R.string.progress_loading));
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            // The isFinishing guard skips every UI step and request when the
                            // result arrives after the activity has begun closing.
                            if (!isFinishing()) {
                                logMessage("Authorize succeed -> " + action);
                                // Only the keys of the returned map are logged, not their values.
                                for (Map.Entry<String, String> entry : data.entrySet()) {
                                    logMessage(entry.getKey());
                                }
                                JSONObject body = new JSONObject();
                                try {
                                    // The openid is stored under "wechat" in a body that goes to
                                    // the general profile update endpoint, not to a separate bind
                                    // request.
                                    body.put("wechat", data.get("openid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The loading progress shown in onStart is hidden before
                                // submitUpdate opens its own "修改中..." dialog, so the two are not
                                // stacked.
                                hideProgress();
                                submitUpdate(body, "UNICARE_ACCOUNT_USERUPDATE");
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                            if (!isFinishing()) {
                                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                                logMessage("Authorize fail -> " + action);
                                hideProgress();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            if (!isFinishing()) {
                                Toast.makeText(getApplicationContext(), "授权已取消", Toast.LENGTH_SHORT).show();
                                logMessage("Authorize cancel -> " + action);
                                hideProgress();
                            }
                        }
                    });
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(info.data.qq) && !TextUtils.equals(info.data.qq, "-1")) {
                    Toast.makeText(appContext, "已绑定QQ！", Toast.LENGTH_SHORT).show();
                } else {
                    // Same flow as the WEIXIN case, except that onStart here also checks
                    // isFinishing before showing progress.
                    shareApi.doOauthVerify(EditActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            if (!isFinishing()) {
                                showProgress(getString(R.string.progress_loading));
                            }
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            if (!isFinishing()) {
                                logMessage("Authorize succeed -> " + action);
                                for (Map.Entry<String, String> entry : data.entrySet()) {
                                    logMessage(entry.getKey());
                                }
                                JSONObject body = new JSONObject();
                                try {
                                    // The QQ result is sent using its openid under the "qq" key.
                                    body.put("qq", data.get("openid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                                submitUpdate(body, "UNICARE_ACCOUNT_USERUPDATE");
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                            if (!isFinishing()) {
                                hideProgress();
                                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                                logMessage("Authorize fail -> " + action);
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            if (!isFinishing()) {
                                hideProgress();
                                Toast.makeText(getApplicationContext(), "授权已取消", Toast.LENGTH_SHORT).show();
                                logMessage("Authorize cancel -> " + action);
                            }
                        }
                    });
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(info.data.weibo) && !TextUtils.equals(info.data.weibo, "-1")) {
                    Toast.makeText(appContext, "已绑定微博！", Toast.LENGTH_SHORT).show();
                } else {
                    // Same flow for SINA, but its account is identified by a different key in the
                    // result map.
                    shareApi.doOauthVerify(EditActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            showProgress(getString(R.string.progress_loading));
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            if (!isFinishing()) {
                                logMessage("Authorize succeed -> " + action);
                                for (Map.Entry<String, String> entry : data.entrySet()) {
                                    logMessage(entry.getKey());
                                }
                                JSONObject body = new JSONObject();
                                try {
                                    // The SINA result is read from "uid" rather than "openid" and
                                    // sent under the "weibo" key.
                                    body.put("weibo", data.get("uid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                                submitUpdate(body, "UNICARE_ACCOUNT_USERUPDATE");
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                            if (!isFinishing()) {
                                hideProgress();
                                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                                logMessage("Authorize fail -> " + action);
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            if (!isFinishing()) {
                                hideProgress();
                                Toast.makeText(getApplicationContext(), "授权已取消", Toast.LENGTH_SHORT).show();
                                logMessage("Authorize cancel -> " + action);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Each case starts deleteOauth and then, without waiting for its callbacks, sends "-1" for
     * that platform's field to UNICARE_ACCOUNT_USERUPDATE; the listener only handles the loading
     * progress and the toasts.
     */
    @Override
    public void unbindPlatform(int platform) {
        switch (platform) {
            case 0:
                shareApi.deleteOauth(EditActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showProgress(getString(R.string.progress_loading));
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "已取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // "-1" is the unbound marker that initView and bindPlatform test for, so after a
                // successful update a later bind attempt for this platform is allowed again.
                JSONObject body = new JSONObject();
                try {
                    body.put("wechat", "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitUpdate(body, "UNICARE_ACCOUNT_USERUPDATE");
                break;
            case 1:
                shareApi.deleteOauth(EditActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showProgress(getString(R.string.progress_loading));
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "已取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Same unbind body as the WEIXIN case, written to the "qq" field.
                JSONObject qqBody = new JSONObject();
                try {
                    qqBody.put("qq", "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitUpdate(qqBody, "UNICARE_ACCOUNT_USERUPDATE");
                break;
            case 2:
                shareApi.deleteOauth(EditActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showProgress(getString(R.string.progress_loading));
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        hideProgress();
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "已取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Same unbind body as the WEIXIN case, written to the "weibo" field.
                JSONObject weiboBody = new JSONObject();
                try {
                    weiboBody.put("weibo", "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitUpdate(weiboBody, "UNICARE_ACCOUNT_USERUPDATE");
                break;
        }
    }

    /**
     * Set when a request starts and cleared whenever its dialog is dismissed; onError dismisses
     * only while it is still true.
     */
    private boolean isChangingProfile = false;

    /**
     * Each call creates its own non-cancelable dialog, which the callbacks capture and dismiss;
     * touching outside or pressing back cannot close it, so it closes only in the success and
     * error handlers.
     */
    private void submitUpdate(JSONObject requestObject, String apiName) {
        isChangingProfile = true;
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("修改中...");
        progressDialog.show();
        RequestHelper.requestProcess(apiName, requestObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String responseStr = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseStr);
                    // The response is parsed into UserEdit; success equal to 1 counts as accepted,
                    // and any other value shows errorInfo from the server.
                    UserEdit userEdit = GsonUtil.fromJson(responseStr, UserEdit.class);
                    if (1 == userEdit.success) {
                        Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        isChangingProfile = false;
                        // Result code 255 is set before branching, so every accepted update
                        // returns it to the caller, including the login-password case that stays
                        // open.
                        setResult(255);
                        // The follow-up depends on mode, not on apiName, so bind and unbind
                        // updates made in MODE_THIRD_PARTY fall through to the final else and
                        // finish.
                        if (MODE_PAY_PASSWORD == mode) {
                            PreferenceHelper.putInt("profile_exist_wallet_pw", 1);
                            finish();
                        } else if (MODE_LOGIN_PASSWORD == mode) {
                            // The dialog cannot be cancelled, so its only button is the way out,
                            // and that calls forceRelogin with a message telling the user to sign
                            // in with the new password.
                            new AlertDialog.Builder(EditActivity.this)
                                    .setTitle("注意")
                                    .setMessage("您的密码已经修改，请重新登录")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BaseApp.getInstance().forceRelogin("请使用新密码重新登录");
                                        }
                                    })
                                    .create()
                                    .show();
                        } else if (MODE_IDENTITY == mode) {
                            // The name is read back from the request object; get throws
                            // JSONException if "name" is missing, which is caught, and finish
                            // still runs.
                            try {
                                PreferenceHelper.putString("profile_name", requestObject.get("name").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // A rejected update keeps the activity open with the dialog dismissed, so
                        // the user can correct the form and submit again.
                        Toast.makeText(appContext, userEdit.errorInfo, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        isChangingProfile = false;
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // A network error shows a generic toast; the dialog is dismissed only when the
                // activity is not finishing and the flag is still set.
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + e.getMessage());
                    if (isChangingProfile) {
                        progressDialog.dismiss();
                        isChangingProfile = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the superclass first and then to shareApi, which the third-party
        // authorization flow needs to deliver its outcome.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

}
