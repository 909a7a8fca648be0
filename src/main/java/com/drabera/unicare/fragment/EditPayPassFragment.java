/*
 * Collects a new six-digit pay password, its confirmation and a verification code, and hands them
 * to the host activity. onAttach requires the host to implement OnChangePassListener, so the save
 * path can call it directly, and onDetach drops the reference. A text watcher keeps passwordValid
 * in step with the password field and shows or hides the format hint. The receive button starts a
 * countdown and asks the server to send a code, cancelling the countdown if that fails. The save
 * click checks the code, the format and the match in turn before passing the code and password on.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.personal.PaypassVerify;
import com.drabera.unicare.widget.CountDownButton;

import org.json.JSONObject;

public class EditPayPassFragment extends BaseFragment {
    /**
     * Set in onAttach and cleared in onDetach; the save path calls it without a null check, so it
     * relies on the fragment being attached when the button is clicked.
     */
    private OnChangePassListener listener;

    private TextInputEditText passwordEdit;
    private TextInputEditText confirmEdit;
    private TextInputEditText codeEdit;
    private CountDownButton receiveCodeButton;
    private Button saveButton;
    private TextView hintText;

    /**
     * Written only by the password watcher and read at save time. It starts false, so saving
     * before any typing reports a format error even when the code field is filled.
     */
    private boolean passwordValid = false;

    public static EditPayPassFragment newInstance() {
        return new EditPayPassFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check comes before the cast, so a host without the callback fails at attach time
        // with a message rather than later at save time.
        if (context instanceof OnChangePassListener) {
            listener = (OnChangePassListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnChangePass");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_pay_pass;
    }

    @Override
    public void initView(View contentView) {
        passwordEdit = (TextInputEditText) contentView.findViewById(R.id.tiet_edit_paypass_pass);
        confirmEdit = (TextInputEditText) contentView.findViewById(R.id.tiet_edit_paypass_confirm);
        codeEdit = (TextInputEditText) contentView.findViewById(R.id.tiet_edit_paypass_code);
        receiveCodeButton = (CountDownButton) contentView.findViewById(R.id.btn_edit_paypass_receive);
        saveButton = (Button) contentView.findViewById(R.id.btn_edit_paypass_save);
        hintText = (TextView) contentView.findViewById(R.id.tv_edit_paypass_hint);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupListeners() {
        // Both buttons use the fragment itself as their click listener; onViewClicked tells them
        // apart by view id.
        receiveCodeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the pay password must be exactly six digits
                passwordValid = s.toString().matches("^[0-9]{6}$");
                // The hint is visible whenever the text is not exactly six digits. For example,
                // "12345", "123456a" and an empty field show it, while "123456" hides it.
                hintText.setVisibility(passwordValid ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_paypass_receive:
                // The countdown starts before the request goes out, and both failure paths below
                // cancel it again.
                receiveCodeButton.startCountDown(15);
                // The send-code request carries an empty JSON body.
                JSONObject jsonReceiveCode = new JSONObject();
                RequestHelper.requestProcess("UNICARE_ACCOUNT_SENDVALIDCODE", jsonReceiveCode,new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Replies can arrive after the user has left. The guard skips all UI work
                        // unless the fragment is still attached and its activity exists and is not
                        // finishing.
                        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                            String result = response.toString();
                            LogUtil.logDebug(TAG, "response -> " + result);
                            PaypassVerify paypassVerify = GsonUtil.fromJson(result, PaypassVerify.class);
                            // Any success value other than 1 counts as failure: the server's
                            // errorInfo is shown and the countdown is stopped. On success nothing
                            // else changes here.
                            if (1 != paypassVerify.success) {
                                Toast.makeText(context, paypassVerify.errorInfo, Toast.LENGTH_SHORT).show();
                                receiveCodeButton.cancelCountDown();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                            receiveCodeButton.cancelCountDown();
                        }
                    }
                });
                break;
            case R.id.btn_edit_paypass_save:
                // All three fields are trimmed here, but passwordValid was computed on the
                // untrimmed text.
                String code = codeEdit.getText().toString().trim();
                String pass = passwordEdit.getText().toString().trim();
                String confirm = confirmEdit.getText().toString().trim();
                // The checks run in a fixed order and only the first failure is reported: a
                // missing code, then a bad format, then a password and confirmation that differ.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(context, "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else if (!passwordValid) {
                    Toast.makeText(context, "密码格式不正确！", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(pass, confirm)) {
                    Toast.makeText(context, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                } else {
                    // The host receives the code and the new password only when all three checks
                    // pass; this fragment sends no change request itself.
                    listener.onChangePass(code, pass);
                }
                break;
        }
    }

    /**
     * Callback the host activity must implement. It receives the trimmed verification code and the
     * trimmed password.
     */
    public interface OnChangePassListener {
        void onChangePass(String code, String pass);
    }
}
