/*
 * Lets the user bind a gift card by its number. initView builds a success dialog, initListeners
 * wires the submit button, and onViewClicked checks the input and posts it to the
 * UNICARE_ACCOUNT_BOUNDCARD process through RequestHelper. When the response has a success flag of
 * 1, the card data is kept in cardDetail and the dialog is shown. Cancelling that dialog opens
 * CardDetailActivity with the card id and closes this screen. Server failures show the response's
 * errorInfo, and network failures show a generic error; both leave the form open for another try.
 */
package com.drabera.unicare.activity.me.wallet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.wallet.CardDetail;
import com.drabera.unicare.widget.DoneDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardActivity extends BaseActivity {
    private TextInputEditText cardNumberInput;
    private Button submitButton;
    private DoneDialog successDialog;
    /**
     * Card data from the last successful bind. It stays null until then, and in that case the
     * dialog's cancel handler opens the detail screen without an id.
     */
    private CardDetail.Data cardDetail;


    @Override
    public String getTitleText() {
        return "礼卡绑定";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bind_card;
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
        cardNumberInput = (TextInputEditText) contentView.findViewById(R.id.tiet_bind);
        submitButton = (Button) contentView.findViewById(R.id.btn_bind_submit);
        successDialog = new DoneDialog(this, R.style.Theme_Light_Dialog_Done);
        successDialog.setMessage("绑定成功");
        // Cancelling the success dialog is the only route onward. It passes the bound card's id
        // under CardDetailActivity.EXTRA_ID, then finishes so that Back does not return to the
        // bind form.
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                if (cardDetail != null) {
                    bundle.putString(CardDetailActivity.EXTRA_ID, cardDetail.cardId);
                }
                navigateTo(CardDetailActivity.class, bundle);
                finish();
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // The text is trimmed first, so input made only of spaces counts as empty and shows a
        // toast without sending any request.
        String cardNumber = cardNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(this, "请输入卡号！", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress(getString(R.string.progress_sending));
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever the object
        // holds.
        try {
            jsonObject.put("cardNum", cardNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_BOUNDCARD", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A callback can arrive after the screen has started closing, so each one checks
                // isFinishing before touching toasts, dialogs or the progress indicator.
                if (!isFinishing()) {
                    String responseText = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseText);

                    CardDetail cardDetail = GsonUtil.fromJson(responseText, CardDetail.class);
                    // The server reports success as success == 1. Any other value is treated as a
                    // business failure, and its errorInfo text is shown.
                    if (1 == cardDetail.success) {
                        // The data is stored on the activity field, not on the local response
                        // object of the same name, so the dialog's cancel handler can read the
                        // card id later.
                        BindCardActivity.this.cardDetail = cardDetail.data;
                        successDialog.show();
                    } else {
                        Toast.makeText(BindCardActivity.this, cardDetail.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    // The toast uses the application context, so the message can outlive this
                    // activity.
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }
}
