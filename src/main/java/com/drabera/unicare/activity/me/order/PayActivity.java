/*
 * Lets the user pay for one or more orders, passed in through the launching intent's extras, by
 * wallet, WeChat, Alipay or UnionPay. Every route that goes ahead ends in doPay. doPay first
 * fetches a pay token, and only inside that request's success callback does it post the payment,
 * using the token as authorization. The progress dialog opened for the payment is closed through
 * dismissProgress, which checks the shared progressDialogShowing flag. A successful response is
 * handled per pay type: the wallet shows a done dialog, WeChat hands a request to the WeChat app,
 * and Alipay runs the SDK on a worker thread whose result comes back to messageHandler.
 */
package com.drabera.unicare.activity.me.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.me.account.EditPayPasswordActivity;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.PayResult;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.order.PayToken;
import com.drabera.unicare.bean.order.PayWallet;
import com.drabera.unicare.fragment.PayFragment;
import com.drabera.unicare.widget.PayDoneDialog;
import com.drabera.unicare.widget.PayKeyboardView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PayActivity extends BaseActivity implements PayFragment.OnPayListener {

    /**********************************************  startActivity input parameters  *************************************************/
    public final static String orderIdsKey = "OrderIDs";// String List, 订单id
    public final static String customerIdKey = "customerID";//String, user id
    public final static String moneyKey = "money";//Double, current pay
    /**
     * When this flag is false, readExtras skips the card_id and friend_id keys, so cardId and
     * friendId stay null.
     */
    public final static String cardKey = "card";//boolean, use card
    public final static String cardIdKey = "card_id";//String
    public final static String friendIdKey = "friend_id";//String
    /*******************************************************************************************************************************/
    public final static String payTypeWallet = "5";//钱包支付
    /**
     * Pay-type codes are sent unchanged as the payType field of the payment request, and the same
     * value picks the branch taken on its response.
     */
    public final static String payTypeWeChat = "1";//微信支付
    public final static String payTypeAlipay = "2";//支付宝支付
    public final static String payTypeUnionPay = "3";//银联支付
    /**
     * Message.what used by the Alipay worker thread to route its result map into messageHandler.
     */
    public final static int payResultWhat = 1;
    /*pay button*/
    private View walletView;//钱包支付
    /************extra************/
    /*保存配置参数*/
    //orders
    private ArrayList<String> orderIds;
    private String customerId;
    /**
     * Sent as consumeMoney in the payment request and shown as the cost on the wallet done dialog;
     * it is 0.0 when the extra is missing.
     */
    private double money;//要支付的钱
    private boolean useCard;
    private String cardId;
    private String friendId;
    /*************************/
    /*键盘*/
    private PayKeyboardView keyboardView;
    /*dialog*/
    private PayDoneDialog payDialog;
    private ProgressDialog progressDialog;
    /**
     * Set just before the progress dialog is shown in submitPayment and cleared by
     * dismissProgress, so repeated dismiss calls from different callbacks close the dialog once.
     */
    private boolean progressDialogShowing;
    /*Message Handler*/
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity, so the toasts and navigation below run on
            // the UI thread even though the Alipay result comes from a worker thread.
            switch (msg.what) {
                case payResultWhat: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /*支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签*/
                    payResult.getResult();
                    // Only status 9000 counts as success; any other status, including a null one,
                    // takes the failure branch because TextUtils.equals returns false.
                    String resultStatus = payResult.getResultStatus();
                /*判断resultStatus 为9000则代表支付成功*/
                    if (TextUtils.equals(resultStatus, "9000")) {
                    /*该笔订单已真实付款*/
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Both outcomes open the order list and close this screen; mode 1 is
                        // passed on success and mode 0 on failure.
                        startActivity(new Intent(PayActivity.this, MyOrderActivity.class)
                                .putExtra("mode", 1));
                        finish();
                    } else {
                    /*支付失败*/
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PayActivity.this, MyOrderActivity.class)
                                .putExtra("mode", 0));
                        finish();
                    }
                    break;
                }
            }
        }

    };

    /**********************************************  ContentView *********************************************************/
    @Override
    public String getTitleText() {
        return "支付";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pay;
    }
    /**************************************************************************************************************************/

    @Override
    @Nullable
    protected View createTitleButton() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // With a null bundle every field keeps its default: orderIds and customerId null, money
        // 0.0, useCard false.
        if (null != extras) {
            orderIds = (ArrayList<String>) extras.getSerializable(orderIdsKey);//统一订单id
            customerId = extras.getString(customerIdKey);
            money = extras.getDouble(moneyKey);
            useCard = extras.getBoolean(cardKey, false);
            if (useCard) {
                cardId = extras.getString(cardIdKey);
                friendId = extras.getString(friendIdKey);
            }
        }
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
    /*pay button*/
        walletView = rootView.findViewById(R.id.ll_pay_wallet);
    /*键盘*/
        keyboardView = (PayKeyboardView) rootView.findViewById(R.id.pkv_pay);
    /*fragment*/
        fragmentManager.beginTransaction()
                .replace(R.id.fl_pay, PayFragment.newInstance()).commit();
    /*支付成功弹窗*/
        payDialog = new PayDoneDialog(this, R.style.Theme_Light_Dialog_Done);
        // However the wallet done dialog is closed, this opens the order list in mode 1, returns
        // result 255 to the caller and finishes this screen.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bundle extra = new Bundle();
                extra.putInt("mode", 1);
                navigateTo(MyOrderActivity.class, extra);
                setResult(255);
                finish();
            }
        });
    /*dialog*/
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("处理中...");
    }

    @Override
    public void loadData() {
    /*暂无*/
    }

    @Override
    public void initListeners() {
        // Only the wallet row is registered with this activity as click listener, so onViewClicked
        // treats every click as a wallet payment; the other pay types arrive through
        // PayFragment.OnPayListener.
        walletView.setOnClickListener(this);
        keyboardView.setPasswordListener(new PayKeyboardView.OnPasswordListener() {
            @Override
            public void onPasswordConfirmed(String payPassword, String payType) {
                doPay(payType, payPassword);
            }

            @Override
            public void onClosed(boolean canceled) {
                // Closing the keyboard without cancelling gives no message.
                if (canceled) {
                    Toast.makeText(PayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onViewClicked(View clickedView) {
        //钱包
        startPay(payTypeWallet);
    }

    /********************************************** PayFragment.OnPayListener *******************************************************/
    @Override
    public void onAlipayAppPay() {
    /*支付宝支付*/
        startPay(payTypeAlipay);
    }

    @Override
    public void onAlipayWebPay() {
    /*支付宝网页支付*/
        Toast.makeText(appContext, "该功能暂时不可用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWechatPay() {
    /*微信支付---原生sdk调用*/
        startPay(payTypeWeChat);
    }

    @Override
    public void onUnionPay() {
    /*银联支付*/
        startPay(payTypeUnionPay);
    }

    /**
     * 判断选择的支付方式
     *
     * @param payType
     */
    private void startPay(String payType) {
        // Wallet payments need a pay password. A stored flag of 1 opens the keyboard, and any
        // other value, including the default 0 when the preference is missing, shows the
        // set-password prompt. Every other type goes straight to doPay with no password.
        if (payTypeWallet == payType) {//5--钱包支付
            int hasPayPassword = PreferenceHelper.getInt("profile_exist_wallet_pw", 0);
            if (1 == hasPayPassword) {//0 - 没有密码
                showKeyboard(payType);
            } else {
                showSetPasswordDialog();
            }
        } else {
            doPay(payType, null);
        }
    }

    /**
     * 提示设置支付密码
     */
    private void showSetPasswordDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("您还没有设置支付密码！");
        // The 去设置 button opens the password editor but leaves this screen open, so after setting a
        // password the user returns here and taps the wallet again.
        dialogBuilder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {//确定
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PayActivity.this, EditPayPasswordActivity.class);
                startActivity(intent);
            }
        });
        // A null listener means 放弃支付 only closes the dialog.
        dialogBuilder.setPositiveButton("放弃支付", null);
        dialogBuilder.create().show();
    }

    private void doPay(final String payType, final String walletPassword) {
        final String current_pay_type = payType;
        // The payment is submitted only after the token request succeeds. Token failures are
        // already reported inside fetchPayToken, so this error callback has nothing left to do.
        fetchPayToken(new RequestHelper.ResponseCallback<String>() {//获取支付token
            @Override
            public void onSuccess(String rsaKey) {
                submitPayment(current_pay_type, walletPassword, rsaKey);
            }

            @Override
            public void onError(VolleyError error) {//Do nothing for you handled it
            }
        });
    }

    private void submitPayment(final String payType, String walletPassword, String rsaKey) {
        // The flag is set before show so that the later dismissProgress call knows a dialog is
        // open.
        progressDialogShowing = true;
        progressDialog.show();
        String requestUrl = "https://pay.example/gateway";
        String requestKey = "UNICARE_ACCOUNT_PAYMENT";
        String authorization = rsaKey;
        JSONObject body = new JSONObject();
        try {
            // Uses the stored userID preference when no customer id came in the extras;
            // fetchPayToken applies the same rule, so both requests name the same user.
            body.put("customerId", TextUtils.isEmpty(customerId) ? PreferenceHelper.getString("userID", "") : customerId);
            // Only the first order id is sent, even when several were passed in.
            body.put("orderId", orderIds.get(0));//只取第一个订单
            body.put("consumeMoney", money);
            body.put("payType", payType);
            // The password field is present only on the wallet route; the other routes pass null
            // and the key is left out.
            if (null != walletPassword) {
                body.put("walletPassword", walletPassword);
            }
            switch (payType) {
                case payTypeWeChat: {//微信
                    // WeChat requests also carry the device's local IP address.
                    body.put("ip", NetUtils2.getLocalIpAddress());
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.request(requestUrl, requestKey, authorization, body, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Responses that arrive after the screen has started finishing are dropped without
                // touching dialogs or views.
                if (!isFinishing()) {
                    String rspStr = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + rspStr);
                    PayWallet payWallet = GsonUtil.fromJson(rspStr, PayWallet.class);
                    // The progress dialog closes before branching, so it is gone whatever the
                    // outcome.
                    dismissProgress();
                    if (1 == payWallet.success) {//支付成功（且不同的支付方式响应返回均不同）
                        // The data returned on success differs per pay type, so the branch chosen
                        // here also decides which response fields are read.
                        switch (payType) {
                            case payTypeWallet: {//钱包支付
                                payDialog.setCostText("￥".concat(NumberFormatUtil.formatThousands(money)));
                                payDialog.show();
                                break;
                            }
                            case payTypeWeChat: {//微信
                                // After handing off to WeChat, the screen returns result 255 and
                                // finishes at once; the WeChat app's own outcome is not awaited
                                // here.
                                startWeChatPay(payWallet);//调起微信
                                setResult(255);
                                finish();
                                break;
                            }
                            case payTypeAlipay: {//支付宝
                                // Alipay's order string comes from data.result and is passed
                                // unchanged to the SDK.
                                String payParams = payWallet.data.result;
                                startAlipay(payParams);//启动支付宝支付流程
                                break;
                            }
                            case payTypeUnionPay: {//银联
                                break;
                            }
                        }
                    } else {
                        // On failure the server's errorInfo text is shown and the screen stays
                        // open.
                        Toast.makeText(PayActivity.this, payWallet.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(PayActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    dismissProgress();
                }
            }
        });
    }

    /**
     * 在进入支付环节时获取
     *
     * @param responseCallback
     */
    private void fetchPayToken(final RequestHelper.ResponseCallback<String> responseCallback) {
        // The token request carries no authorization. The rsaKey it returns becomes the
        // authorization of the payment request in submitPayment.
        String requestUrl = "https://pay.example/getPayToken";
        String requestKey = "UNICARE_ACCOUNT_TOKEN";
        String authorization = null;//获取token时不需要
        JSONObject body = new JSONObject();
        try {
            body.put("userId", TextUtils.isEmpty(customerId) ? PreferenceHelper.getString("userID", "") : customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.request(requestUrl, requestKey, authorization, body, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String rspStr = response.toString();
                    PayToken payToken = GsonUtil.fromJson(rspStr, PayToken.class);
                    // On success 1 the key goes to the caller's callback. Otherwise only errorInfo
                    // is shown, and the callback is never invoked.
                    if (1 == payToken.success) {
                        final String rsaKey = payToken.data.rsaKey;
                        responseCallback.onSuccess(rsaKey);//返回支付授权token
                    } else {
                        Toast.makeText(PayActivity.this, payToken.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(PayActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    // dismissProgress acts only while progressDialogShowing is true.
                    dismissProgress();
                }
            }
        });
    }

    /**
     * 关闭加载progress
     */
    private void dismissProgress() {
        // Clearing the flag before dismissing makes any second call do nothing.
        if (progressDialogShowing && null != progressDialog) {
            progressDialogShowing = false;
            progressDialog.dismiss();
        }
    }

    /**************************************************支付宝****************************************************/

    /**
     * 支付宝支付流程
     *
     * @param orderInfo
     */
    private void startAlipay(final String orderInfo) {
        //开启异步线程
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                //调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = payResultWhat;
                msg.obj = result;
                // The result map travels as msg.obj and is wrapped in PayResult inside
                // messageHandler.
                messageHandler.sendMessage(msg);//完成支付，获取支付结果，更新UI
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**************************************************微信****************************************************/
    /**
     * 调起微信APP
     */
    private void startWeChatPay(PayWallet payToken) {
        // The API object is created and registered with the appid taken from the server's
        // response, before the request is sent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, payToken.data.appid);//appId
        wxapi.registerApp(payToken.data.appid);

        PayReq request = new PayReq();
        request.appId = payToken.data.appid;
        request.partnerId = payToken.data.partnerid;
        request.prepayId = payToken.data.prepayid;
        // packageValue is the fixed value WeChat expects for app payments; every other field is
        // copied from the server's data.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payToken.data.noncestr;
        request.timeStamp = payToken.data.timestamp;
        request.sign = payToken.data.sign;
        wxapi.sendReq(request);
    }

    /****************************************** PayKeyboardView *********************************************/
    /**
     * 显示支付键盘
     */
    private void showKeyboard(String payType) {
        // The keyboard keeps this pay type and hands it back with the password in
        // onPasswordConfirmed.
        keyboardView.showWithData(payType);
    }
}
