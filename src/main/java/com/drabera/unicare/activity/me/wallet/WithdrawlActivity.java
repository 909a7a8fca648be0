/*
 * Lets the user request a withdrawal of an amount to an entered account. The balance passed in by
 * the wallet screen caps the amount. onTextChanged checks the amount text as it is typed and
 * toggles the submit button, and onViewClicked sends the request. After a successful request,
 * closing the confirmation dialog sets result 255 and finishes, which the wallet screen takes as a
 * signal to reload.
 */
package com.drabera.unicare.activity.me.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.drabera.unicare.bean.wallet.Withdraw;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawlActivity extends BaseActivity implements TextWatcher {

    /**
     * Extra key for the current wallet balance, read as a double.
     */
    public static final String EXTRA_MONEY = "money";

    /**
     * Upper limit for the amount. It stays 0 when the extra is absent, and then any positive
     * amount is refused.
     */
    private double balance;

    private TextInputEditText numberInput, cardInput;
    private TextView hintText;
    private Button submitButton;

    @Override
    public String getTitleText() {
        return "提现";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_withdrawl;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            balance = extras.getDouble(EXTRA_MONEY);
        }
    }

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        numberInput = (TextInputEditText) root.findViewById(R.id.tiet_withdrawl_number);
        cardInput = (TextInputEditText) root.findViewById(R.id.tiet_withdrawl_card);
        hintText = (TextView) root.findViewById(R.id.tv_withdrawl_hint);
        submitButton = (Button) root.findViewById(R.id.btn_withdrawl_submit);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
        // Only the amount field is watched; the account field is checked only for emptiness on
        // submit.
        numberInput.addTextChangedListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // Runs for any registered click, which here is only the submit button.
        String numberStr = numberInput.getText().toString().trim();
        String cardStr = cardInput.getText().toString().trim();
        if (TextUtils.isEmpty(numberStr) || TextUtils.isEmpty(cardStr)) {
            Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
        } else {
            // A malformed amount reaching parseDouble would throw, and the text watcher guards
            // against this by making the button unclickable. An amount equal to the balance
            // passes: with a balance of 100, entering 100 sends the request and 100.01 is refused.
            double chargeNumber = Double.parseDouble(numberStr);
            if (chargeNumber > balance) {
                Toast.makeText(this, "提现金额不能大于钱包余额！", Toast.LENGTH_SHORT).show();
            } else {
                showProgress(getString(R.string.progress_sending));
                JSONObject params = new JSONObject();
                try {
                    params.put("amount", chargeNumber);
                    params.put("account", cardStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess("UNICARE_ACCOUNT_WITHDRAW", params, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            String responseStr = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + responseStr);
                            Withdraw withdraw = GsonUtil.fromJson(responseStr, Withdraw.class);
                            if (1 == withdraw.success) {
                                AlertDialog dialog = new AlertDialog.Builder(WithdrawlActivity.this)
                                        .setMessage("提现申请已提交。")
                                        .setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                // The dismiss listener, not the button, sets the result and
                                // finishes. Any way of closing the dialog therefore returns to the
                                // wallet screen with code 255.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        setResult(255);
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                Toast.makeText(WithdrawlActivity.this, withdraw.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Runs after the dialog is shown and in the failure branch, so the
                            // progress dialog closes either way.
                            hideProgress();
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
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Worked cases: "12.5" passes. "1.234" fails regex because it has three decimals. "0" and
        // "0.00" match zeroes and are refused. "12." matches end and is refused. An empty field
        // fails regex. A refused amount shows the hint and makes the submit button unclickable,
        // and a passing one hides the hint and re-enables it.
        String regex = "^\\d+\\.?\\d{0,2}$";
        String zeroes = "^0+\\.?0{0,2}$";
        String end = "^\\d+\\.$";
        // 以多种情况限定input格式
        if (!s.toString().matches(regex) || s.toString().matches(zeroes) || s.toString().matches(end)) {
            hintText.setVisibility(View.VISIBLE);
            submitButton.setClickable(false);
        } else {
            hintText.setVisibility(View.GONE);
            submitButton.setClickable(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
