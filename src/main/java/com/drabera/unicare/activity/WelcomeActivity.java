/*
 * Splash screen that waits three seconds while asking the server for the latest app version, then
 * moves on to the home page or the sign-in page based on the stored login flag. If the server
 * reports a higher version code before the timer fires, newVersionFound stops the timer's
 * navigation and an upgrade dialog takes over. That dialog can download the APK with OkHttp into
 * the external cache, show percentage progress, and hand the file to the system installer. The
 * version check's success and error callbacks, the splash runnable, the dialogs and the download
 * callbacks all share the fields version, newVersionFound and forceLogout. The splash runnable
 * cancels versionRequest, so loadData must have created that request before the timer fires.
 */
package com.drabera.unicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.setting.Version;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.AppInfoUtils;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 欢迎页（启动页）
 */
public class WelcomeActivity extends BaseActivity {

    // 版本检测
    private JsonObjectRequest versionRequest;
    /**
     * Parsed result of the last version check; the dialogs, the cancel handler and the download
     * failure path read data.isForce from it to choose between finish and enterApp.
     */
    private Version version;
    /**
     * Kept so onDestroy can remove the pending splashRunnable from the same view it was posted on.
     */
    private View rootView;
    // 是否检测到新版本
    private boolean newVersionFound = false;
    // 强制登出
    private boolean forceLogout = false;
    // 更新版本
    private ProgressDialog progressDialog;
    /**
     * The in-flight APK download, stored so the progress dialog's cancel listener can stop it.
     */
    private Call call;
    /**
     * Running byte count, written on the OkHttp callback thread and read by the posted UI
     * runnables to compute the percentage.
     */
    private long downloadedBytes;

    /* -----------------------------------------------------------------------------
     * --------------- BaseActivity Method ---------------
     ----------------------------------------------------------------------------- */
    @Override
    protected String getTitleText() {
        // Empty because initView hides the title bar.
        return "";
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void initView(View contentView) {
        setTitleBarVisible(false);

        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("下载中...");
        // A max of 100 makes the progress a percentage, matching the 100 * downloaded / total
        // formula in downloadApk.
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        // Outside touches cannot cancel the dialog, but back can; cancelling stops the download,
        // and a forced update (isForce == 1) closes the screen instead of entering the app.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // OkHttp then delivers onFailure with isCanceled() true, and that path skips its
                // own navigation, so navigation happens only once, here.
                call.cancel();
                if (version.data.isForce == 1) {
                    finish();
                } else {
                    // 继续进入系统
                    enterApp();
                }
            }
        });

        // After 3000 ms the runnable enters the app unless an update was found. A version response
        // arriving after that is cancelled, so a late update dialog is never shown.
        contentView.postDelayed(splashRunnable, 3000);
        this.rootView = contentView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the delayed runnable could still call enterApp and start another activity
        // after this one is destroyed.
        if (rootView != null) rootView.removeCallbacks(splashRunnable);
    }

    /**
     * Decides the splash outcome when the timer fires; it does nothing when an update was found,
     * leaving navigation to the update dialog.
     */
    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.logDebug(pageName, "new Version -> " + newVersionFound);
            if (!newVersionFound) {
                // Cancelling the Volley request keeps a late reply from setting newVersionFound or
                // opening the dialog after navigation.
                versionRequest.cancel();
                enterApp();
            }
        }
    };

    @Override
    protected void loadData() {
        versionRequest = RequestHelper.requestProcess("UNICARE_ACCOUNT_LASTVERSION", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The splash may already have finished the activity by the time the reply arrives.
                if (!isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + result);
                    version = GsonUtil.fromJson(result, Version.class);
                    // Only success == 1 is checked for an update; on any other value errorInfo is
                    // shown and newVersionFound stays false, so the timer proceeds normally.
                    if (1 == version.success) {
                        // 检查版本号
                        int currentVersion = AppInfoUtils.getVersionCode(appContext);
                        // Example: server versionCode 12 against installed 11 opens the dialog; 11
                        // or lower leaves the timer to continue.
                        if (version.data.versionCode > currentVersion) {
                            // 检测到新版本
                            newVersionFound = true;
                            showUpdateDialog(version.data);
                        }
                    } else {
                        Toast.makeText(WelcomeActivity.this, version.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    // logout in request process
                    if (TextUtils.equals(error.getMessage(), "!!!logout!!!")) {
                        forceLogout = true;
                    } else {
                        // Any other error only shows a toast; the splash timer still enters the
                        // app.
                        Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /* -----------------------------------------------------------------------------
     * --------------- Bind BaseActivity Method ---------------
     ----------------------------------------------------------------------------- */
    @Override
    protected void initListeners() {
    }

    @Override
    protected void onViewClicked(View v) {
    }


    /* -----------------------------------------------------------------------------
     * --------------- Custom Method ---------------
     ----------------------------------------------------------------------------- */
    // 根据登录状态进入下一页面
    public void enterApp() {
        // 强制登出
        if (forceLogout) {
            // With a forced logout, the screen closes without opening either home or sign-in.
            finish();
        } else {
            // The stored isLogin flag, default false, picks between the home page and the sign-in
            // page.
            if (PreferenceHelper.getBoolean("isLogin", false)) {
                navigateTo(HomeActivity.class);
                // 请求环信账号登录
                if (!EMClient.getInstance().isLoggedInBefore()) {
                    // A chat login is attempted only when the chat client has no earlier session
                    // and both stored credentials are non-empty; the null callback means its
                    // result is ignored.
                    String account = PreferenceHelper.getString("ease_name", "");
                    String password = PreferenceHelper.getString("ease_pwd", "");
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                        ChatHelper.login(account, password, null);
                    }
                }
            } else {
                navigateTo(SignInActivity.class);
            }
            // Finishing removes the splash from the back stack for both destinations.
            finish();
        }
    }

    public void downloadApk(String apkUrl) {
        // The server-provided url is passed through NetUtils2.toApkUrl before the GET is built.
        Request request = new Request.Builder().get().url(NetUtils2.toApkUrl(apkUrl)).build();
        call = BaseApp.okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug(pageName, "error -> " + e.toString());
                // Read on the callback thread before posting, so the UI code can tell a user
                // cancel, already handled by the cancel listener, from a real failure.
                final boolean canceled = call.isCanceled();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WelcomeActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        if (!canceled) {
                            if (version.data.isForce == 1) {
                                finish();
                            } else {
                                enterApp();
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply closes the body and reuses the failure path, so the toast and
                // the forced/optional handling stay in one place.
                if (!response.isSuccessful()) {
                    response.body().close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                InputStream is = response.body().byteStream();
                // contentLength may be -1 when the size is unknown; the progress update then skips
                // setting the bar.
                final long totalLength = response.body().contentLength();
                LogUtil.logDebug(pageName, "result size -> " + totalLength);
                // The file is always named update.apk in the external cache dir, so each download
                // overwrites the previous one.
                File updateFile = new File(appContext.getExternalCacheDir().getPath().concat(File.separator), "update.apk");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(updateFile);
                    byte[] buffer = new byte[4096];
                    int current;
                    downloadedBytes = 0;
                    // 读取流
                    while ((current = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, current);
                        downloadedBytes += current;
                        // One UI runnable is posted per chunk of up to 4096 bytes read.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (totalLength > 0) {
                                    // Multiplying before dividing in long arithmetic keeps small
                                    // fractions: 500000 of 2000000 bytes gives 100 * 500000 /
                                    // 2000000 = 25.
                                    progressDialog.setProgress((int) (100 * downloadedBytes / totalLength));
                                }
                            }
                        });
                    }
                } finally {
                    // 下载完毕 关闭所有连接
                    is.close();
                    if (fos != null) fos.close();
                }

                // After a successful download the installer is opened and this screen finishes
                // without calling enterApp.
                installApk(updateFile);
                progressDialog.dismiss();
                finish();
            }
        });
        // The dialog is shown right after enqueueing, so it is visible while the first chunks
        // arrive.
        progressDialog.show();
    }

    private void installApk(File apkFile) {
        // The content URI comes from a FileProvider with this authority, which must match the
        // provider configured for the app.
        Uri imageUri = FileProvider.getUriForFile(WelcomeActivity.this, "com.drabera.unicare.provider", apkFile);

        // ACTION_VIEW with the package-archive MIME type opens the system installer, the read
        // grant lets it read the content URI, and NEW_TASK is set on the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_ACTIVITY_NEW_TASK)
                .setDataAndType(imageUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Upgrade starts the download. Later finishes the screen for a forced update, or enters the
     * app otherwise. Back dismissal is allowed only when the update is not forced, and the message
     * includes versionNumber and remark.
     */
    private void showUpdateDialog(final Version.Data data) {
        boolean forceFlag = data.isForce == 1;
        new AlertDialog.Builder(this).setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 　执行升级
                downloadApk(data.url);
            }
        }).setNegativeButton("稍后", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (forceFlag) {
                    finish();
                } else {
                    enterApp();
                }
            }
        }).setCancelable(!forceFlag).setMessage("发现新版本：" + version.data.versionNumber
                + (forceFlag ? "，请务必升级！" : "，是否升级？")
                .concat("\n\n")
                .concat(version.data.remark))
                .create()
                .show();
    }
}
