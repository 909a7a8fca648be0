/*
 * Lets the user rate and review either a bundle or a doctor, with the choice made by the mode
 * extra. readExtras fills doctorId, patientName, mode and chatMessageId. When no consult id was
 * passed in, loadData asks the server whether the stored customer may review this doctor and, if
 * so, keeps the chatMessageId it returns. Tapping submit checks for a whole-star score of at least
 * 1 and non-empty trimmed text, then posts to a separate endpoint for each mode. A successful post
 * finishes with result code 0xFF, while a denied or failed status query finishes with RESULT_OK
 * after a dialog.
 */
package com.drabera.unicare.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleCommentAdd;
import com.drabera.unicare.bean.doctor.DoctorCommentAdd;
import com.drabera.unicare.bean.doctor.DoctorCommentStatus;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentActivity extends BaseActivity {
    /**
     * EXTRA_ID is sent as doctorId in MODE_DOCTOR and as commodityid in MODE_BUNDLE, so its
     * meaning depends on EXTRA_MODE.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_CONSULT_ID = "consult_id";

    /**
     * Any other mode value matches neither case in onViewClicked, so no request is sent. This
     * includes the 0 that getInt returns when EXTRA_MODE is absent.
     */
    public static final int MODE_BUNDLE = 1;
    public static final int MODE_DOCTOR = 2;

    private RatingBar ratingBar;
    private EditText contentEdit;
    private Button submitButton;

    /**
     * Filled either from EXTRA_CONSULT_ID or by a successful status query. When it is non-empty,
     * it is attached to doctor-mode submissions.
     */
    private String chatMessageId;

    private String doctorId;
    private String patientName;
    private int mode;

    @Override
    public String getTitleText() {
        return "发表点评";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_newcomment;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            doctorId = extras.getString(EXTRA_ID);
            patientName = extras.getString(EXTRA_NAME);
            mode = extras.getInt(EXTRA_MODE);
            chatMessageId = extras.getString(EXTRA_CONSULT_ID);
        }
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        TextView tvName = (TextView) rootView.findViewById(R.id.tv_add_comment_bundle);
        ratingBar = (RatingBar) rootView.findViewById(R.id.tv_add_comment_rating);
        contentEdit = (EditText) rootView.findViewById(R.id.et_add_comment_content);
        submitButton = (Button) rootView.findViewById(R.id.btn_add_comment_submit);

        // A step size of 1 keeps the rating on whole stars, so the int cast in onViewClicked loses
        // nothing.
        ratingBar.setStepSize(1f);
        // String.concat throws NullPointerException when patientName is null, so callers must
        // supply EXTRA_NAME.
        tvName.setText("评价：".concat(patientName));
    }

    @Override
    public void loadData() {
        // The permission check runs only when no consult id was handed in. A caller that already
        // has one skips it.
        if (TextUtils.isEmpty(chatMessageId)) {
            queryCommentStatus();
        }
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
    }

    private void queryCommentStatus() {
        JSONObject req = new JSONObject();
        try {
            // The customer id is read from preferences under "userID" and falls back to an empty
            // string when nothing is stored.
            req.put("customerId", PreferenceHelper.getString("userID", ""));
            req.put("doctorId", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProgress(getString(R.string.dl_waiting));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SELECTEVALUATION", req, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    hideProgress();

                    DoctorCommentStatus resp = GsonUtil.fromJson(response.toString(), DoctorCommentStatus.class);
                    // The page stays open only when success is 1, data is present, evaluationState
                    // is 1 and chatMessageId is non-empty. Any other evaluationState, an empty
                    // chatMessageId, a success value other than 1, or null data each show a
                    // closing dialog.
                    if (resp.success == 1 && resp.data != null) {
                        if (resp.data.evaluationState != 1) {
                            showHintDialog("无评论权限");
                        } else {
                            chatMessageId = resp.data.chatMessageId;

                            if (TextUtils.isEmpty(chatMessageId)) {
                                showHintDialog("咨询记录数据异常");
                            }
                        }
                    } else {
                        showHintDialog("查询评论状态失败：" + resp.errorInfo);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    hideProgress();

                    showHintDialog("查询评论状态失败：" + getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * The dialog is non-cancelable, and its only button dismisses it, sets RESULT_OK and finishes.
     * Every hint shown through this method therefore ends the page.
     */
    private void showHintDialog(String hint) {
        new AlertDialog.Builder(NewCommentActivity.this)
                .setTitle("提示")
                .setMessage(hint)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

    @Override
    protected void onViewClicked(View v) {
        // getRating returns a float and the cast truncates it, so 3.0 becomes 3. An untouched bar
        // gives 0, which the score < 1 check rejects.
        int score = (int) ratingBar.getRating();
        String content = contentEdit.getText().toString().trim();
        if (score < 1) {
            Toast.makeText(this, "请评分！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写内容！", Toast.LENGTH_SHORT).show();
        } else {
            // Each success and error callback below hides this indicator again.
            showProgress(NewCommentActivity.this.getString(R.string.progress_sending));
            switch (mode) {
                case MODE_BUNDLE:
                    JSONObject req = new JSONObject();
                    try {
                        req.put("commodityid", doctorId);
                        // The bundle endpoint receives the grade as a string, so a score of 3 is
                        // sent as "3". The doctor endpoint below receives the number 3. The
                        // content field is spelled evaluationContent here but evaluationcontent
                        // for doctors.
                        req.put("grade", String.valueOf(score));
                        req.put("evaluationContent", content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestHelper.requestProcess("UNICARE_ACCOUNT_EVALUATE", req,
                            new RequestHelper.ResponseCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (!isFinishing()) {
                                        String data = response.toString();
                                        LogUtil.logDebug(pageName, "response -> " + data);

                                        BundleCommentAdd addResponse = GsonUtil.fromJson(data, BundleCommentAdd.class);
                                        hideProgress();
                                        // Only success == 1 closes the page with result 0xFF.
                                        // Otherwise errorInfo is toasted and the form stays open
                                        // so the user can resubmit.
                                        if (1 == addResponse.success) {
                                            Toast.makeText(NewCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                            setResult(0xFF);
                                            finish();
                                        } else {
                                            Toast.makeText(NewCommentActivity.this, addResponse.errorInfo, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // A network failure keeps the page and its input open.
                                    if (!isFinishing()) {
                                        Toast.makeText(NewCommentActivity.this, NewCommentActivity.this.getString(R.string.network_error),
                                                Toast.LENGTH_SHORT).show();
                                        LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                        hideProgress();
                                    }
                                }
                            });
                    break;
                case MODE_DOCTOR:
                    JSONObject reqDoc = new JSONObject();
                    try {
                        reqDoc.put("customerId", PreferenceHelper.getString("userID", ""));
                        reqDoc.put("doctorId", doctorId);
                        reqDoc.put("grade", score);
                        reqDoc.put("evaluationcontent", content);
                        // A chatMessageId that is null or empty is left out of the request
                        // entirely.
                        if (!TextUtils.isEmpty(chatMessageId)) {
                            reqDoc.put("chatMessageId", chatMessageId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestHelper.requestProcess("UNICARE_ACCOUNT_SAVEEVALUATION", reqDoc, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isFinishing()) {
                                String data = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + data);

                                DoctorCommentAdd addResponse = GsonUtil.fromJson(data, DoctorCommentAdd.class);
                                hideProgress();
                                // This mirrors the bundle branch: 0xFF and finish on success, or a
                                // toast with errorInfo while the form stays open.
                                if (1 == addResponse.success) {
                                    Toast.makeText(NewCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                    setResult(0xFF);
                                    finish();
                                } else {
                                    Toast.makeText(NewCommentActivity.this, addResponse.errorInfo, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (!isFinishing()) {
                                Toast.makeText(NewCommentActivity.this, NewCommentActivity.this.getString(R.string.network_error),
                                        Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                hideProgress();
                            }
                        }
                    });
                    break;
            }
        }
    }
}
