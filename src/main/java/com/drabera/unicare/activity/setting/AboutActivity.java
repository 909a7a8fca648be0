/*
 * Shows the installed version name, asks the server for the latest release and, when the server's
 * version code is higher than the installed one, offers an upgrade dialog. Accepting the upgrade
 * downloads the package with OkHttp into the external cache and shows percent progress in a
 * horizontal progress dialog. The system installer then receives the file and this screen closes.
 * The fields link these steps: loadData stores the parsed reply in version, the upgrade button
 * reads its URL from version, and downloadApk stores the running Call so that cancelling the
 * progress dialog can abort it.
 */
package com.drabera.unicare.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.AppInfoUtils;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.setting.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
    /**
     * Parsed server reply from loadData; the upgrade button reads its download URL, and that
     * button can only be reached after a successful reply with a newer version code.
     */
    private Version version;
    private AlertDialog upgradeDialog;
    private ProgressDialog progressDialog;
    /**
     * The download request in progress, kept so that the progress dialog's cancel listener can
     * abort it.
     */
    private Call call;
    /**
     * Bytes written so far; the OkHttp worker thread updates it and the progress runnables posted
     * to the UI thread read it.
     */
    private long downloadedSize;

    @Override
    protected String getTitleText() {
        return "关于示例应用";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_about;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View rootView) {
        setTitleButtonVisible(false);
        setSearchMode(false);
        ((TextView) rootView.findViewById(R.id.tv_about_version)).setText(AppInfoUtils.getVersionName(appContext));
        // Built once with no message; loadData sets the message with the new version number just
        // before showing the dialog.
        upgradeDialog = new AlertDialog.Builder(this)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(version.data.url);
                    }
                }).setNegativeButton("稍后", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("下载中...");
        // Progress is shown as a percentage, so the maximum is 100 rather than the byte count.
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling with the back key aborts the network call; OkHttp then reports this
                // as a failure, or as an IOException in the read loop if the download has started.
                call.cancel();
            }
        });
    }

    @Override
    protected void loadData() {
        RequestHelper.requestProcess("UNICARE_ACCOUNT_LASTVERSION", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!isFinishing()) {
                    String response = result.toString();
                    LogUtil.logDebug(pageName, "response -> " + response);
                    version = GsonUtil.fromJson(response, Version.class);
                    // Any success value other than 1 counts as a server error, and its errorInfo
                    // is shown in a toast.
                    if (1 == version.success) {
                        int local = AppInfoUtils.getVersionCode(appContext);
                        // Compares the numeric versionCode, not the versionNumber text: a remote
                        // 12 against a local 11 shows the dialog, while an equal or lower code
                        // shows nothing.
                        if (version.data.versionCode > local) {
                            upgradeDialog.setMessage("发现新版本：" + version.data.versionNumber + "，是否升级？");
                            upgradeDialog.show();
                        }
                    } else {
                        Toast.makeText(AboutActivity.this, version.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {

    }

    /**
     * Queues the GET asynchronously and shows the progress dialog at once; the callbacks run on an
     * OkHttp worker thread, so toasts and progress updates go through runOnUiThread. The url is
     * passed through NetUtils2.toApkUrl before use.
     */
    public void downloadApk(String url) {
        Request request = new Request.Builder()
                .get()
                .url(NetUtils2.toApkUrl(url))
                .build();
        call = BaseApp.okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isFinishing()) {
                    LogUtil.logDebug(pageName, "error -> " + e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AboutActivity.this, getString(R.string.network_error),
                                    Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!isFinishing()) {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        // A status outside 2xx closes the body and goes through the failure path,
                        // so the user sees the same toast and the dialog is dismissed.
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    InputStream inputStream = response.body().byteStream();
                    final long size = response.body().contentLength();
                    LogUtil.logDebug(pageName, "result size -> " + size);
                    byte[] buf = new byte[4096];
                    int len;
                    // The file name is fixed in the external cache, so each download overwrites
                    // the previous one.
                    File file = new File(appContext.getExternalCacheDir(), "update.apk");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        // Reset for each download, so a second attempt starts its percentage from
                        // zero.
                        downloadedSize = 0;
                        while ((len = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                            downloadedSize += len;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // contentLength is -1 when the server sends no length, and in
                                    // that case the bar stays still. The multiplication comes
                                    // first, in long arithmetic: 2048 of 8192 bytes gives 204800 /
                                    // 8192 = 25.
                                    if (size > 0) {
                                        progressDialog.setProgress((int) (downloadedSize * 100 / size));
                                    }
                                }
                            });
                        }
                    } finally {
                        // These closes run even if a read or write throws; the exception then
                        // skips installation and propagates out of onResponse.
                        inputStream.close();
                        response.body().close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                    // Installation starts only after the file is fully written and closed, and the
                    // screen then finishes.
                    installApk(file);
                    progressDialog.dismiss();
                    finish();
                }
            }
        });
        progressDialog.show();
    }

    private void installApk(File apk) {
        // The authority must match a FileProvider configured for the app. The content URI it
        // returns, together with the read-permission flag, lets the installer read a file in this
        // app's cache; ACTION_VIEW with the package-archive MIME type opens the system installer.
        Uri uri = FileProvider.getUriForFile(this, "com.drabera.unicare.updatepath", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
