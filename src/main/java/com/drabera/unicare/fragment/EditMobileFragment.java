/*
 * Lets the user enter a new mobile number, request a verification code for it from the server, and
 * pass the number and code to the host activity through OnSaveMobileListener. Both buttons lead to
 * onViewClicked, which checks the number first. The receive button starts its countdown and sends
 * the request, and the response callbacks cancel the countdown when no code was sent. The save
 * button checks only that a code was typed and leaves its verification to the host.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.user.Verify;
import com.drabera.unicare.widget.CountDownButton;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMobileFragment extends BaseFragment {


    private static final String PHONE_KEY = "phone";
    private TextInputEditText numberInput;
    private TextInputEditText codeInput;
    private CountDownButton receiveButton;
    private Button saveButton;

    private String phone;

    private OnSaveMobileListener listener;

    /**
     * The current number travels in the arguments and is prefilled by initView.
     */
    public static EditMobileFragment newInstance(String phone) {
        EditMobileFragment fragment = new EditMobileFragment();
        Bundle args = new Bundle();
        args.putString(PHONE_KEY, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Turns a host without OnSaveMobileListener into a ClassCastException with a clearer
        // message at attach time.
        try {
            listener = (OnSaveMobileListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement OnSaveMobile");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            phone = bundle.getString(PHONE_KEY);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_mobile;
    }

    @Override
    public void initView(View view) {
        numberInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_mobile_number);
        codeInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_mobile_code);
        receiveButton = (CountDownButton) view.findViewById(R.id.btn_edit_mobile_receive);
        saveButton = (Button) view.findViewById(R.id.btn_edit_mobile_save);
        numberInput.setText(phone);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupListeners() {
        receiveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        String number = numberInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Both buttons share this number check, so no code request and no save happens with an
        // invalid number.
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "请填写手机号！", Toast.LENGTH_SHORT).show();
        } else if (!number.matches("^1[3-9][0-9]{9}$")) {
            Toast.makeText(context, "手机号无效！", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.btn_edit_mobile_receive:      //获取验证码
                    // The countdown starts before the request goes out, and the callbacks below
                    // cancel it when the code could not be sent.
                    receiveButton.startCountDown(15);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mobile", number);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestHelper.requestProcess("UNICARE_ACCOUNT_UPDATEMOBILEVALI", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The response may arrive after the fragment has gone, and returning
                            // early keeps it from using a missing activity.
                            if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
                            String json = response.toString();
                            LogUtil.logDebug(TAG, "response received");
                            Verify verify = GsonUtil.fromJson(json, Verify.class);

                            // A value of 1 means the code was sent, and -1 carries a server
                            // message in errorInfo. Any other value is ignored and the countdown
                            // keeps running.
                            switch (verify.success) {
                                case 1:
                                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(TAG, "success -> verification code sent");
                                    break;
                                case -1:
                                    receiveButton.cancelCountDown();
                                    Toast.makeText(context, verify.errorInfo, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
                            // A network failure cancels the countdown and shows a general message.
                            receiveButton.cancelCountDown();
                            Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                        }

                    });
                    break;
                case R.id.btn_edit_mobile_save:         //确认
                    // Only emptiness is checked, and the number and code go to the host as
                    // entered.
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onSave(number, code);
                    }
                    break;
            }
        }
    }

    /**
     * The host receives the checked number and the code the user typed.
     */
    public interface OnSaveMobileListener {

        void onSave(String phone, String code);

    }


}
