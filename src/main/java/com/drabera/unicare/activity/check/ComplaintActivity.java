/*
 * Collects a complaint reason and type for the store id from the extras and posts them to the
 * server. Tapping the type view opens a picker; the chosen index selects both the label shown and
 * the code sent. Submitting validates the input and shows progress before the request. On success,
 * a dialog that cannot be cancelled closes the screen. The title button opens the complaint
 * history.
 */
package com.drabera.unicare.activity.check;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.Constants;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.Complaint;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity {

    /**
     * The same string as the detail screen's key; that screen launches this one using this
     * constant.
     */
    public static final String KEY_ID = "id";

    private TextInputEditText contentInput;
    private Button submitButton;

    private TextView typeView;

    private String storeId;
    /**
     * Stays null until a type is picked, and validateInput blocks submission while it is empty.
     */
    private String complaintType;

    @Override
    protected String getTitleText() {
        return "投诉";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_complaint;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        TextView history = new TextView(this);
        history.setText("投诉记录");
        history.setTextColor(ContextCompat.getColor(this, R.color.color_orange));
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ComplaintActivity.this, ComplaintHistoryActivity.class));
            }
        });
        return history;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Without a bundle storeId stays null, and org.json then leaves storeId out of the
            // request.
            storeId = savedInstanceState.getString(KEY_ID);
        }
    }

    @Override
    protected void initView(View contentView) {
        setTitleButtonVisible(true);
        setSearchMode(false);

        contentInput = (TextInputEditText) contentView.findViewById(R.id.tiet_complaint);
        submitButton = (Button) contentView.findViewById(R.id.btn_complaint_submit);
        typeView = (TextView) contentView.findViewById(R.id.tv_complaint_select_type);
        // The type view's click goes to onViewClicked as well; the submit button is wired in
        // initListeners.
        typeView.setOnClickListener(this);
    }

    /**
     * Nothing is fetched when the screen opens; the only request is made on submit.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        if (view == typeView) {
            showTypePicker();
        } else if (view == submitButton) {
            submitComplaint();
        }
    }

    private void submitComplaint() {
        String error = validateInput();
        if (error != null) {
            Toast.makeText(ComplaintActivity.this, error, Toast.LENGTH_SHORT).show();
        } else {
            // Trimmed the same way as in validateInput, so whitespace-only text never reaches the
            // request.
            String content = contentInput.getText().toString().trim();

            showProgress(getString(R.string.progress_sending));

            JSONObject params = new JSONObject();
            try {
                params.put("storeId", storeId);
                params.put("complaintType", complaintType);
                params.put("complaintReason", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_ADDCOMPLAINT", params,
                    new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isFinishing()) {
                                String jsonString = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + jsonString);
                                Complaint complaint = GsonUtil.fromJson(jsonString, Complaint.class);
                                // Only success == 1 counts as submitted; any other value shows the
                                // server's errorInfo and keeps the screen open.
                                if (1 == complaint.success) {
                                    showSubmittedDialog();
                                } else {
                                    Toast.makeText(ComplaintActivity.this, complaint.errorInfo,
                                            Toast.LENGTH_SHORT).show();
                                }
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

    private void showTypePicker() {
        showOptionsDialog(Constants.COMPLAINT_REASONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two arrays are indexed in parallel: the dialog lists COMPLAINT_REASONS, so
                // COMPLAINT_TYPE_CODES needs an entry at every index of that list.
                complaintType = Constants.COMPLAINT_TYPE_CODES[which];
                typeView.setText(Constants.COMPLAINT_REASONS[which]);
            }
        });
    }

    /**
     * Returns the first failing message and null when both checks pass; the content check runs
     * before the type check.
     */
    private String validateInput() {
        String retVal = null;

        if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
            retVal = "请输入投诉原因";
        } else if (TextUtils.isEmpty(complaintType)) {
            retVal = "请选择投诉类型";
        }

        return retVal;
    }

    private void showOptionsDialog(String[] options, DialogInterface.OnClickListener onClickListener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, options);

        new AlertDialog.Builder(this)
                .setAdapter(adapter, onClickListener)
                .show();
    }

    /**
     * Because it cannot be cancelled, only the button dismisses the dialog, and that also finishes
     * the screen.
     */
    private void showSubmittedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的投诉已提交，后续会有工作人员联系您")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

}
