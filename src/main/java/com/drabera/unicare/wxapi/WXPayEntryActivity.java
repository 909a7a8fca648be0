/*
 * Turns WeChat SDK payment callbacks into user feedback and navigation to the order list. onCreate
 * and onNewIntent pass the intent to the SDK, which calls back onReq or onResp on this activity.
 * onReq shows a blocking progress dialog; onResp clears it through dismissProgress, then by
 * errCode shows a success dialog or opens MyOrderActivity and finishes. Both dialogs are built
 * lazily and reused.
 */
package com.drabera.unicare.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.order.MyOrderActivity;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.widget.DoneDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "Wechat Pay";
    private IWXAPI wxApi;
    private DoneDialog resultDialog;
    private ProgressDialog progressDialog;
    /**
     * True between onReq and the first dismissProgress, so the progress dialog is dismissed at
     * most once per request.
     */
    private boolean isPaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        isPaying = true;
        getProgressDialog().show();
    }

    private void dismissProgress() {
        // Does nothing when onResp arrives without an earlier onReq, since the progress dialog was
        // then never built.
        if (progressDialog != null && isPaying) {
            isPaying = false;
            getProgressDialog().dismiss();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.logDebug(TAG, "wechat pay -> " + resp.errCode);

        dismissProgress();
        switch (resp.errCode) {
            case 0:
                // 支付成功，显示结果对话框，关闭后进入我的订单
                getResultDialog().show();
                break;
            // With no break, a failure shows the toast and then continues into the -2 branch,
            // opening the order list in mode 0.
            case -1:
                Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            case -2:
                // 支付失败或用户取消，直接跳转到我的订单
                startActivity(new Intent(this, MyOrderActivity.class).putExtra("mode", 0));
                finish();
                break;
            // Any other code closes the page without opening the order list.
            default:
                finish();
                break;
        }
    }

    private DoneDialog getResultDialog() {
        if (resultDialog == null) {
            resultDialog = new DoneDialog(this, R.style.Theme_Light_Dialog_Done);
            resultDialog.setMessage("支付成功！");
            // The success path finishes only here, after the user closes the dialog, and opens the
            // order list in mode 1.
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    startActivity(new Intent(WXPayEntryActivity.this, MyOrderActivity.class).putExtra("mode", 1));
                    finish();
                }
            });
        }
        return resultDialog;
    }

    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("处理中...");
        }
        return progressDialog;
    }
}
