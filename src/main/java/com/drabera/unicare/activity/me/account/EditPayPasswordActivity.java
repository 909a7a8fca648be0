/*
 * Stand-alone screen that hosts only EditPayPassFragment and sends its verification code and new
 * pay password to UNICARE_ACCOUNT_UPDATEWALLETPW, the same request EditActivity makes in
 * MODE_PAY_PASSWORD. On success it sets result 255, finishes and stores profile_exist_wallet_pw as
 * 1; on a rejected or failed request it dismisses the dialog and stays open.
 */
package com.drabera.unicare.activity.me.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.user.UserEdit;
import com.drabera.unicare.fragment.EditPayPassFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPayPasswordActivity extends BaseActivity implements EditPayPassFragment.OnChangePassListener {

    @Override
    protected String getTitleText() {
        return "修改支付密码";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_account_edit;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    /**
     * No extras are read, because the fragment needs no starting values.
     */
    @Override
    protected void readExtras(@Nullable Bundle extras) {

    }

    @Override
    protected void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        // A new fragment replaces whatever is in fl_account_edit, so the container holds exactly
        // one.
        EditPayPassFragment fragment = EditPayPassFragment.newInstance();
        fragmentManager.beginTransaction().replace(R.id.fl_account_edit, fragment).commit();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {

    }

    /**
     * Builds the same vcode and walletpwd body as EditActivity's pay-password handler.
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
     * Unlike EditActivity, no flag tracks the pending request; each callback dismisses the
     * captured non-cancelable dialog directly.
     */
    private void submitUpdate(JSONObject requestObject, String apiName) {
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
                    UserEdit userEdit = GsonUtil.fromJson(responseStr, UserEdit.class);
                    // success equal to 1 means the server accepted the change; any other value
                    // shows its errorInfo.
                    if (1 == userEdit.success) {
                        Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        setResult(255);
                        finish();
                        // finish only asks for the activity to close, so this preference write
                        // still runs inside the same callback.
                        PreferenceHelper.putInt("profile_exist_wallet_pw", 1);
                    } else {
                        Toast.makeText(appContext, userEdit.errorInfo, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // On a network error the dialog is dismissed and a toast shown, but only while the
                // activity is not finishing.
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + e.getMessage());
                    progressDialog.dismiss();
                }
            }
        });
    }

}
