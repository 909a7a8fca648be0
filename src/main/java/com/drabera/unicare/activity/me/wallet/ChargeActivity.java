/*
 * Runs a wallet recharge. The user types an amount, onTextChanged checks it on every edit, and the
 * embedded PayFragment reports the chosen payment method through the OnPayListener callbacks. For
 * app Alipay, WeChat and the third pay type, startRecharge first fetches a pay token.
 * submitRecharge then posts the amount, user id and pay type with that token to the
 * UNICARE_ACCOUNT_RECHARGE process. A successful response goes to the WeChat SDK, or to Alipay's
 * PayTask on a worker thread whose result comes back through payHandler. The Alipay web choice
 * only shows a toast.
 */
package com.drabera.unicare.activity.me.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PayResult;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.order.PayToken;
import com.drabera.unicare.bean.wallet.Pay;
import com.drabera.unicare.fragment.PayFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseActivity implements TextWatcher, PayFragment.OnPayListener {
    /**
     * These pay type codes are sent as payType and also serve as case labels in two string
     * switches, so they must stay compile-time constants.
     */
    public static final String PAY_TYPE_WECHAT = "1";
    public static final String PAY_TYPE_ALIPAY = "2";
    public static final String PAY_TYPE_OTHER = "3";
    public static final int MSG_PAY_RESULT = 1;

    private TextInputEditText amountInput;
    private TextView errorText;
    /**
     * Trimmed amount text from the last valid edit. An invalid edit leaves the previous value
     * here.
     */
    private String amountText;
    /**
     * Updated by onTextChanged on every edit. While it is false, submitRecharge shows a warning
     * and onAlipayWebPay does nothing.
     */
    private boolean amountValid;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.getResult();

                    String resultStatus = result.getResultStatus();
                    // Only a status equal to "9000" counts as success. TextUtils.equals also
                    // accepts a null status, which falls into the failure branch; both branches
                    // finish the activity.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String getTitleText() {
        return "充值";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_charge;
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
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        amountInput = (TextInputEditText) contentView.findViewById(R.id.tiet_charge);
        errorText = (TextView) contentView.findViewById(R.id.tv_charge_error);
        fragmentManager.beginTransaction().replace(R.id.fl_charge_pay, PayFragment.newInstance()).commit();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        amountInput.addTextChangedListener(this);
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    public void onAlipayAppPay() {
        startRecharge(PAY_TYPE_ALIPAY);
    }

    @Override
    public void onAlipayWebPay() {
        if (amountValid) {
            Toast.makeText(this, "AliPay-WEB ," + amountText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWechatPay() {
        startRecharge(PAY_TYPE_WECHAT);
    }

    @Override
    public void onUnionPay() {
        startRecharge(PAY_TYPE_OTHER);
    }

    private void startRecharge(final String payType) {
        fetchPayToken(new RequestHelper.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                submitRecharge(response, payType);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void submitRecharge(final String token, final String payType) {
        if (!amountValid) {
            Toast.makeText(this, "请输入有效金额！", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress(getString(R.string.progress_sending));
        String userId = PreferenceHelper.getString("userID", "");
        // The text has already passed the regex in onTextChanged, so it holds only digits and an
        // optional dot. For example, "12.5" parses to 12.5.
        double money = Double.parseDouble(amountInput.getText().toString().trim());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", userId);
            jsonObject.put("consumeMoney", money);
            jsonObject.put("payType", payType);
            // Only WeChat requests carry the device's local IP address. The other pay types add
            // nothing extra.
            switch (payType) {
                case PAY_TYPE_WECHAT:
                    jsonObject.put("ip", NetUtils2.getLocalIpAddress());
                    break;
                case PAY_TYPE_ALIPAY:
                    break;
                case PAY_TYPE_OTHER:
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the requestProcess calls on the other screens, this call names an explicit
        // endpoint and passes the token from fetchPayToken.
        RequestHelper.request("https://admin.wallet-service.example/gateway", "UNICARE_ACCOUNT_RECHARGE", token, jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String responseText = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseText);

                    Pay pay = GsonUtil.fromJson(responseText, Pay.class);
                    // On success the SDK for the chosen type is started. The code then hides
                    // progress, sets result code 255 for the caller and finishes. The third pay
                    // type only does these last steps.
                    if (1 == pay.success) {
                        switch (payType) {
                            case PAY_TYPE_WECHAT:
                                payWithWechat(pay);
                                break;
                            case PAY_TYPE_ALIPAY:
                                payWithAlipay(pay.data.result);
                                break;
                            case PAY_TYPE_OTHER:
                                break;
                            default:
                                break;
                        }

                        hideProgress();

                        setResult(255);
                        finish();
                    } else {
                        // On a server-side failure the screen stays open, so the user can pick a
                        // payment method again.
                        Toast.makeText(ChargeActivity.this, pay.errorInfo, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    private void payWithAlipay(final String payInfo) {
        // payV2 is called off the main thread. Its result map is posted back to payHandler as an
        // MSG_PAY_RESULT message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWechat(Pay pay) {
        // The WeChat app id and all the request fields are copied from the server response. Only
        // packageValue is fixed, to "Sign=WXPay".
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, pay.data.appid);
        wxapi.registerApp(pay.data.appid);
        PayReq req = new PayReq();
        req.appId = pay.data.appid;
        req.partnerId = pay.data.partnerid;
        req.prepayId = pay.data.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = pay.data.noncestr;
        req.timeStamp = pay.data.timestamp;
        req.sign = pay.data.sign;
        wxapi.sendReq(req);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An amount is valid when it is digits with an optional dot and at most two decimals, is
        // not all zeros, and does not end in a bare dot. For example, "12.50" and "0.01" pass,
        // while "0.00", "12.", "1.234" and empty text fail.
        if (!s.toString().matches("^\\d+\\.?\\d{0,2}$")
                || s.toString().matches("^0+\\.?0{0,2}$")
                || s.toString().matches("^\\d+\\.$")) {
            amountValid = false;
            errorText.setVisibility(View.VISIBLE);
        } else {
            amountValid = true;
            errorText.setVisibility(View.GONE);
            amountText = amountInput.getText().toString().trim();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void fetchPayToken(final RequestHelper.ResponseCallback<String> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", PreferenceHelper.getString("userID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.request("https://admin.wallet-service.example/getPayToken", "UNICARE_ACCOUNT_TOKEN", null, jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String responseText = response.toString();
                    PayToken payToken = GsonUtil.fromJson(responseText, PayToken.class);
                    if (1 == payToken.success) {
                        String rsaKey = payToken.data.rsaKey;
                        // The response's rsaKey is handed back to startRecharge as the token, and
                        // submitRecharge sends it with the recharge request.
                        callback.onSuccess(rsaKey);
                    } else {
                        // No progress indicator has been shown at this stage; submitRecharge shows
                        // one only after the token arrives.
                        Toast.makeText(ChargeActivity.this, payToken.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(ChargeActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }
}
