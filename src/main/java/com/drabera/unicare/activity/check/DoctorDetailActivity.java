/*
 * Shows one doctor's profile and lets the user book a visit or start a chat consultation. The
 * doctor data comes from one of three sources, chosen by mode: a DoctorList.Data or
 * ConsultList.Data passed in the bundle, or, when no mode is given, a server lookup by doctorId.
 * loadData first gets the job-title dictionary and then calls showDoctorInfo, which fills the
 * shared views from the chosen source. Tapping the consult button starts a chain of steps: fetch
 * user info, ask the user to complete the profile if the name is empty, otherwise open the chat
 * through ConsultHelper, with a retry dialog when confirmation fails. The getters resolve the
 * doctor's id, name and chat user name per mode so this chain works for every source.
 */
package com.drabera.unicare.activity.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.common.DocCommentActivity;
import com.drabera.unicare.activity.me.account.EditActivity;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.BaseRequest;
import com.drabera.unicare.bean.doctor.ConsultList;
import com.drabera.unicare.bean.doctor.DocRecordData;
import com.drabera.unicare.bean.doctor.DoctorDetail;
import com.drabera.unicare.bean.doctor.DoctorList;
import com.drabera.unicare.bean.personal.Info;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.DictCache;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivity extends BaseActivity {

    /**
     * Bundle keys read in readExtras. The Serializable stored under KEY_DATA has a different type
     * in each mode, so the value under KEY_MODE decides how it is cast.
     */
    public static final String KEY_MODE = "mode";
    public static final String KEY_ID = "id";
    public static final String KEY_DATA = "data";
    public static final String KEY_OFFLINE = "offline";

    /**
     * Values of mode. Any other value, including the default -1, makes the page load the doctor
     * from the server by doctorId.
     */
    public static final int MODE_DOCTOR_LIST = 0x00;
    public static final int MODE_CONSULT_LIST = 0x01;

    /**
     * Request codes for activity results. REQUEST_AUTH is used when EditActivity is launched from
     * showCompleteProfileDialog, and onActivityResult acts on REQUEST_EDIT_PROFILE results.
     */
    public static final int REQUEST_EDIT_PROFILE = 0x01;
    public static final int REQUEST_AUTH = 0x02;

    private ImageView avatarView;
    private Button reserveButton;
    private TextView commentView;
    private Button consultButton;
    private TextView nameView;
    private TextView numberView;
    private TextView hospitalView;
    private TextView subjectView;
    private TextView expView;
    private TextView priceView;
    private TextView languageView;
    private TextView doctorTitleView;

    /**
     * Id from the bundle. The default-mode server lookup uses it, and so does the reserve button
     * in that mode.
     */
    private String doctorId;

    /**
     * Stays -1 unless readExtras finds a mode. It decides which of doctorListData, consultData or
     * doctorDetail backs the page, the getters and the visible buttons.
     */
    private int mode = -1;
    /**
     * doctorListData is set only in MODE_DOCTOR_LIST and consultData only in MODE_CONSULT_LIST.
     * doctorDetail is set only after a lookup in the default mode, so any code that dereferences
     * one of them must run under the matching mode.
     */
    private DoctorList.Data doctorListData;
    private ConsultList.Data consultData;
    private DoctorDetail doctorDetail;
    /**
     * Set by the DictCache callback before showDoctorInfo runs. showDoctorInfo searches its values
     * to find the key that matches a record's jobTitle.
     */
    private Map<String, String> jobTitleMap;

    /**
     * When true, initView disables the consult button, onViewClicked ignores consult taps, and
     * startAuthorization passes false as its chat flag.
     */
    private boolean offline;

    @Override
    public String getTitleText() {
        return "专家详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_detail;
    }

    @Override
    @Nullable
    protected View createTitleButton() {
        return null;
    }

    /**
     * State is read only from the extras. When they are null, mode stays -1, and
     * showDoctorInfo() takes the default branch, which fetches the doctor by doctorId.
     */
    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            doctorId = savedInstanceState.getString(KEY_ID);
            mode = savedInstanceState.getInt(KEY_MODE, -1);
            offline = savedInstanceState.getBoolean(KEY_OFFLINE, false);
            // The cast of KEY_DATA must match the mode, or it throws ClassCastException. For -1 or
            // any unknown mode no data is read, and the page relies on doctorId alone.
            switch (mode) {
                case MODE_DOCTOR_LIST:
                    doctorListData = (DoctorList.Data) savedInstanceState.getSerializable(KEY_DATA);
                    break;
                case MODE_CONSULT_LIST:
                    consultData = (ConsultList.Data) savedInstanceState.getSerializable(KEY_DATA);
                    break;
            }
        }
    }

    @Override
    public void initView(View view) {
        showProgress(getString(R.string.progress_loading));
        avatarView = (ImageView) findViewById(R.id.iv_doctor_detail_avatar);
        numberView = (TextView) findViewById(R.id.tv_doctor_detail_number);
        subjectView = (TextView) findViewById(R.id.tv_doctor_detail_subject);
        expView = (TextView) findViewById(R.id.tv_doctor_detail_exp);
        languageView = (TextView) findViewById(R.id.tv_doctor_detail_language);
        commentView = (TextView) findViewById(com.drabera.unicare.R.id.tv_doctor_detail_comment);
        reserveButton = (Button) findViewById(com.drabera.unicare.R.id.btn_doctor_detail_reserve);
        consultButton = (Button) findViewById(com.drabera.unicare.R.id.btn_doctor_detail_consult);
        priceView = (TextView) findViewById(R.id.tv_doctor_detail_price);
        nameView = (TextView) findViewById(R.id.tv_doctor_detail_name);
        doctorTitleView = (TextView) findViewById(R.id.tv_doctor_detail_title);
        hospitalView = (TextView) findViewById(R.id.tv_doctor_detail_hospital);

        // Offline disables the consult button here. onViewClicked still checks offline before
        // starting a chat.
        if (offline) {
            consultButton.setEnabled(false);
            consultButton.setText("该医师正在休息中");
            // 0xFFBBBBBB is an ARGB colour, a fully opaque light grey, so the disabled button also
            // looks inactive.
            consultButton.setTextColor(0xFFBBBBBB);
        }
        // Consultation mode hides booking and price. Every other mode, including the server-lookup
        // default, hides the consult button and the comment link. Views set to GONE cannot be
        // clicked, so the comment and consult branches of onViewClicked only run in consultation
        // mode.
        switch (mode) {
            case MODE_CONSULT_LIST:
                reserveButton.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                break;
            default:
                consultButton.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful REQUEST_EDIT_PROFILE results are handled. The returned "auth_name" int,
        // or -1 if it is absent, becomes the consult item's authorizeStatus, which isAuthorized
        // reads, and only in consultation mode is RESULT_OK passed back to the caller.
        if (RESULT_OK == resultCode) {
            if (REQUEST_EDIT_PROFILE == requestCode) {
                int authStatus = data.getIntExtra("auth_name", -1);
                if (MODE_CONSULT_LIST == mode) {
                    consultData.authorizeStatus = authStatus;
                    // This test repeats the outer request-code check, so inside consultation mode
                    // setResult always follows the status update.
                    if (REQUEST_EDIT_PROFILE == requestCode) {
                        setResult(RESULT_OK);
                    }
                }
            }
        }
    }

    @Override
    public void loadData() {
        showProgress("正在加载职称信息");
        // Both callbacks go on to showDoctorInfo(), so the page still renders without the
        // dictionary. On error, jobTitleMap stays null and raw codes are shown. The isFinishing()
        // checks skip view updates after the activity is closing.
        DictCache.getDictOrLoad(70000, new DictCache.DictCallback() {
            @Override
            public void onSuccess(Map<String, String> dictCache) {
                if (!isFinishing()) {
                    hideProgress();
                    jobTitleMap = dictCache;
                    showDoctorInfo();
                }
            }

            @Override
            public void onError(String errorInfo) {
                if (!isFinishing()) {
                    hideProgress();
                    Toast.makeText(DoctorDetailActivity.this, "加载职称信息失败", Toast.LENGTH_SHORT).show();
                    showDoctorInfo();
                }
            }
        });
    }

    /**
     * Fills the views from the source chosen by mode. The two list modes render at once from
     * bundle data. The default mode sends a server request and fills the same views in its
     * callback. Each path ends with hideProgress.
     */
    private void showDoctorInfo() {
        switch (mode) {
            case MODE_DOCTOR_LIST:
                Glide.with(DoctorDetailActivity.this)
                        .load(NetUtils2.toImageUrl(doctorListData.doctorPhoto))
                        .placeholder(R.mipmap.placeholder_avatar_doctor)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(appContext).getBitmapPool()))
                        .into(avatarView);
                nameView.setText(doctorListData.doctorName);
                doctorTitleView.setText(doctorListData.doctorTitle);
                hospitalView.setText("单位：".concat(doctorListData.hospitalName));
                // String.valueOf turns the price into text before the unit suffix is added. For
                // example, a price of 50 shows as "50元/次，现场取号时缴费".
                priceView.setText(String.valueOf(doctorListData.doctorPrice).concat("元/次，现场取号时缴费"));
                // A null or empty license code shows a placeholder sentence. Otherwise "".concat
                // returns the code unchanged as the label text.
                numberView.setText(TextUtils.isEmpty(doctorListData.licenseCodeId) ? "该医师还没有填写证书编号" : "".concat(doctorListData.licenseCodeId));
                languageView.setText(TextUtils.isEmpty(doctorListData.lagDoctor) ? "该医师还没有填写服务语种" : doctorListData.lagDoctor);
                subjectView.setText(TextUtils.isEmpty(doctorListData.doctorSpeciality) ? "该医师还没有填写专长" : doctorListData.doctorSpeciality);
                expView.setText(doctorListData.doctorDescription);
                hideProgress();
                break;
            case MODE_CONSULT_LIST:
                Glide.with(DoctorDetailActivity.this)
                        .load(NetUtils2.toImageUrl(consultData.headPortrait))
                        .placeholder(R.mipmap.placeholder_avatar_doctor)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(appContext).getBitmapPool()))
                        .into(avatarView);
                nameView.setText(consultData.name);
                // Consultation data supplies no title here, so the title view is cleared instead
                // of keeping its layout text.
                doctorTitleView.setText("");
                hospitalView.setText("单位：".concat(consultData.hospital));
                numberView.setText(TextUtils.isEmpty(consultData.licenseCodeId) ? "该医师还没有填写证书编号" : "".concat(consultData.licenseCodeId));
                subjectView.setText(TextUtils.isEmpty(consultData.specialSkill) ? "该医师还没有填写专长" : consultData.specialSkill);
                languageView.setText(TextUtils.isEmpty(consultData.serviceLanguage) ? "该医师还没有填写服务语种" : consultData.serviceLanguage);

                // The experience text is built from the structured doctorRecordlist when it has
                // entries. Otherwise doctorRecord is parsed as a JSON array of DocRecordData, and
                // if that is empty a placeholder is shown. Both record formats produce the same
                // text layout.
                StringBuilder sbBuilder = new StringBuilder();
                if (consultData.doctorRecordlist != null && !consultData.doctorRecordlist.isEmpty()) {
                    for (ConsultList.DoctorRecord doctorRecord : consultData.doctorRecordlist) {
                        // Each record becomes four lines, one each for company, job title, start
                        // and end, followed by a blank line that separates it from the next
                        // record.
                        sbBuilder.append("工作单位：").append(doctorRecord.cmpany_name).append("\n");
                        sbBuilder.append("职称：");
                        // the dictionary maps display names to job title codes
                        if (jobTitleMap != null) {
                            // This is a linear scan over all entries, and the first entry whose
                            // value equals jobTitle supplies the text. If no entry matches,
                            // nothing follows the "职称：" label and the title line is blank.
                            for (Map.Entry<String, String> entry : jobTitleMap.entrySet()) {
                                if (entry.getValue().equals(doctorRecord.jobTitle)) {
                                    sbBuilder.append(entry.getKey());
                                    break;
                                }
                            }
                        } else {
                            sbBuilder.append(doctorRecord.jobTitle);
                        }
                        sbBuilder.append("\n");
                        sbBuilder.append("开始时间：");
                        // A start time of exactly 19 characters, in the shape "yyyy-MM-dd
                        // HH:mm:ss", is cut to its first 10, which leaves "yyyy-MM-dd". Any other
                        // length is shown as it is. recordStartTime must not be null here.
                        if (19 == doctorRecord.recordStartTime.length()) {
                            sbBuilder.append(doctorRecord.recordStartTime.substring(0, 10));
                        } else {
                            sbBuilder.append(doctorRecord.recordStartTime);
                        }
                        sbBuilder.append("\n");
                        sbBuilder.append("结束时间：");
                        // A null or empty end time shows "至今", meaning the job is still held.
                        // Otherwise the end time gets the same 19-character trimming as the start
                        // time.
                        if (TextUtils.isEmpty(doctorRecord.recordEndTime)) {
                            sbBuilder.append("至今");
                        } else if (19 == doctorRecord.recordEndTime.length()) {
                            sbBuilder.append(doctorRecord.recordEndTime.substring(0, 10));
                        } else {
                            sbBuilder.append(doctorRecord.recordEndTime);
                        }
                        sbBuilder.append("\n");
                        sbBuilder.append("\n");
                    }
                    // The two checks strip the double newline after the last record, so records
                    // stay separated by a blank line but the text does not end with one. For
                    // example, "A\n\nB\n\n" becomes "A\n\nB".
                    if (sbBuilder.toString().endsWith("\n")) {
                        sbBuilder.deleteCharAt(sbBuilder.length() - 1);
                    }
                    if (sbBuilder.toString().endsWith("\n")) {
                        sbBuilder.deleteCharAt(sbBuilder.length() - 1);
                    }
                    expView.setText(sbBuilder.toString());
                } else if (!TextUtils.isEmpty(consultData.doctorRecord)) {
                    // Gson reads the doctorRecord string as a JSON array. Each element is then
                    // formatted exactly like a doctorRecordlist entry, with the same title lookup
                    // and date trimming.
                    DocRecordData[] docRecordDatas = new Gson().fromJson(consultData.doctorRecord, DocRecordData[].class);
                    for (DocRecordData docRecordData : docRecordDatas) {
                        sbBuilder.append("工作单位：").append(docRecordData.cmpany_name).append("\n");
                        sbBuilder.append("职称：");
                        if (jobTitleMap != null) {
                            for (Map.Entry<String, String> entry : jobTitleMap.entrySet()) {
                                if (entry.getValue().equals(docRecordData.jobTitle)) {
                                    sbBuilder.append(entry.getKey());
                                    break;
                                }
                            }
                        } else {
                            sbBuilder.append(docRecordData.jobTitle);
                        }
                        sbBuilder.append("\n");
                        sbBuilder.append("开始时间：");
                        if (19 == docRecordData.recordStartTime.length()) {
                            sbBuilder.append(docRecordData.recordStartTime.substring(0, 10));
                        } else {
                            sbBuilder.append(docRecordData.recordStartTime);
                        }
                        sbBuilder.append("\n");
                        sbBuilder.append("结束时间：");
                        if (TextUtils.isEmpty(docRecordData.recordEndTime)) {
                            sbBuilder.append("至今");
                        } else if (19 == docRecordData.recordEndTime.length()) {
                            sbBuilder.append(docRecordData.recordEndTime.substring(0, 10));
                        } else {
                            sbBuilder.append(docRecordData.recordEndTime);
                        }
                        sbBuilder.append("\n");
                        sbBuilder.append("\n");
                    }
                    if (sbBuilder.toString().endsWith("\n")) {
                        sbBuilder.deleteCharAt(sbBuilder.length() - 1);
                    }
                    if (sbBuilder.toString().endsWith("\n")) {
                        sbBuilder.deleteCharAt(sbBuilder.length() - 1);
                    }
                    expView.setText(sbBuilder.toString());
                } else {
                    // Reached when neither record format has content.
                    expView.setText("该医师还没有填写从业经历");
                }
                hideProgress();
                break;
            default:
                // The request body is {"doctorId": doctorId}. put only throws for a null key, so
                // the catch never runs here. If doctorId is null, put removes the mapping and the
                // body is sent as {}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("doctorId", doctorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess(
                        "UNICARE_ACCOUNT_SELECTDOCTORBYID",
                        jsonObject,
                        new RequestHelper.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (!isFinishing()) {
                                    String jsonStr = response.toString();
                                    LogUtil.logDebug(pageName, "response -> " + jsonStr);
                                    // The parsed response is kept in doctorDetail so the
                                    // default-mode getters can feed the chat path. A success value
                                    // of 1 fills the views. Any other value shows the server's
                                    // errorInfo and leaves the layout defaults.
                                    doctorDetail = GsonUtil.fromJson(jsonStr, DoctorDetail.class);
                                    if (1 == doctorDetail.success) {
                                        Glide.with(DoctorDetailActivity.this)
                                                .load(NetUtils2.toImageUrl(doctorDetail.data.doctorPhoto))
                                                .placeholder(R.mipmap.placeholder_avatar_doctor)
                                                .bitmapTransform(new CropCircleTransformation(Glide.get(appContext).getBitmapPool()))
                                                .into(avatarView);
                                        nameView.setText(doctorDetail.data.doctorName);
                                        doctorTitleView.setText(doctorDetail.data.doctorTitle);
                                        hospitalView.setText("单位：".concat(doctorDetail.data.hospitalName));
                                        priceView.setText(String.valueOf(doctorDetail.data.doctorPrice).concat("元/次，现场取号时缴费"));
                                        numberView.setText(TextUtils.isEmpty(doctorDetail.data.licenseCodeId) ? "该医师还没有填写证书编号" : "".concat(doctorDetail.data.licenseCodeId));
                                        subjectView.setText(TextUtils.isEmpty(doctorDetail.data.doctorSpeciality) ? "该医师还没有填写专长" : doctorDetail.data.doctorSpeciality);
                                        languageView.setText(TextUtils.isEmpty(doctorDetail.data.lagDoctor) ? "该医师还没有填写服务语种" : doctorDetail.data.lagDoctor);
                                        expView.setText(doctorDetail.data.doctorDescription);
                                    } else {
                                        Toast.makeText(DoctorDetailActivity.this, doctorDetail.errorInfo, Toast.LENGTH_SHORT).show();
                                    }
                                    // Progress is dismissed whether or not the lookup succeeded.
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // On a network error, doctorDetail stays null, so getDoctorId,
                                // getDoctorName and getUserName all return null in the default
                                // mode.
                                if (!isFinishing()) {
                                    Toast.makeText(appContext, getString(R.string.network_error),
                                            Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                    hideProgress();
                                }
                            }
                        }
                );
        }
    }

    @Override
    public void initListeners() {
        // The activity itself receives all three clicks, and onViewClicked tells them apart by
        // view id.
        commentView.setOnClickListener(this);
        reserveButton.setOnClickListener(this);
        consultButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        String docId;
        // The doctor id is resolved per mode. Unlike getDoctorId, the default case uses the
        // bundle's doctorId, so booking still gets an id even when the lookup failed.
        switch (mode) {
            case MODE_DOCTOR_LIST:
                docId = doctorListData.doctorId;
                break;
            case MODE_CONSULT_LIST:
                docId = consultData.doctorId;
                break;
            default:
                docId = doctorId;
        }
        switch (view.getId()) {
            case R.id.tv_doctor_detail_comment:
                // This view is only visible in consultation mode, so consultData is set.
                // DocCommentActivity receives the doctor's id and name under "doc_id" and
                // "doc_name".
                bundle.putString("doc_id", consultData.doctorId);
                bundle.putString("doc_name", consultData.name);
                navigateTo(DocCommentActivity.class, bundle);
                break;
            case R.id.btn_doctor_detail_reserve:
                bundle.putString("id", docId);
                navigateTo(ReserveDoctorActivity.class, bundle);
                break;
            case R.id.btn_doctor_detail_consult:
                // This repeats the offline guard set up in initView. A consult account with an
                // empty userName cannot chat, so a toast is shown instead of any request being
                // sent.
                if (!offline) {
                    if (TextUtils.isEmpty(consultData.userName)) {
                        Toast.makeText(DoctorDetailActivity.this, "该医师聊天账号异常，无法进行聊天", Toast.LENGTH_SHORT).show();
                    } else {
                        startConsult();
                    }
                }
        }
    }

    private void startConsult() {
        // Fetches user info with an empty JSON body. If the success value is 1 and the name is
        // empty, the profile dialog is shown, and if a name is present the chat authorization
        // starts. Any other success value only dismisses the progress.
        showProgress(getString(R.string.dl_waiting));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_USERINFO", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    hideProgress();
                    String jsonStr = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + jsonStr);
                    Info info = GsonUtil.fromJson(jsonStr, Info.class);
                    if (1 == info.success) {
                        if (TextUtils.isEmpty(info.data.name)) {
                            showCompleteProfileDialog(info);
                        } else {
                            startAuthorization();
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    hideProgress();
                    Toast.makeText(appContext, getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                }
            }
        });
    }

    /**
     * A cancelable prompt. Its positive button opens EditActivity in identity mode, passing along
     * the fetched Info, under REQUEST_AUTH, and its negative button just closes it. After the
     * profile is edited the user has to tap consult again, because this activity does not restart
     * the chat when EditActivity returns.
     */
    private void showCompleteProfileDialog(final Info info) {
        AlertDialog dialog = new AlertDialog.Builder(DoctorDetailActivity.this).setTitle("提示")
                .setMessage("请先完善用户资料").setCancelable(true)
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent authIntent = new Intent(DoctorDetailActivity.this, EditActivity.class);
                        authIntent.putExtra("mode", EditActivity.MODE_IDENTITY);
                        authIntent.putExtra("info", info);
                        startActivityForResult(authIntent, REQUEST_AUTH);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The doctor's id, name and chat user name are resolved per mode through the getters. Every
     * callback that ends the attempt dismisses the progress, and onNotConfirmed also offers the retry
     * dialog.
     */
    private void startAuthorization() {
        showProgress(getString(R.string.dl_waiting));
        // Passes the resolved id, name and chat user name, !offline and the constant 1 to
        // ConsultHelper. In the default mode the getters return null unless the server lookup
        // succeeded. onAfterStartChat does nothing here.
        ConsultHelper.openChatWithDoctor(this, getDoctorId(), getDoctorName(),
                getUserName(), !offline, 1, new ConsultHelper.ChatIntentListener() {
                    @Override
                    public void onBeforeStartChat(Intent intent) {
                        if (!isFinishing()) {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onAfterStartChat(Intent intent) {
                    }

                    @Override
                    public void onError(String errorInfo) {
                        if (!isFinishing()) {
                            hideProgress();
                        }
                    }
                }, new ConsultHelper.ConsultDialogListener() {
                    @Override
                    public void onQueryFailed() {
                        if (!isFinishing()) {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onNotConfirmed(final List<String> doctorIds, final List<String> userNames) {
                        if (!isFinishing()) {
                            hideProgress();
                            showRetryDialog(doctorIds, userNames);
                        }
                    }

                    @Override
                    public void onConfirmed(List<String> doctorIds, List<String> userNames) {
                        if (!isFinishing()) {
                            hideProgress();
                        }
                    }
                });
    }

    /**
     * Offers a retry of confirmConsults with the same doctor ids and user names. A success value
     * other than 1, or a network error, opens this dialog again, so it repeats until confirmation
     * succeeds or the user cancels.
     */
    private void showRetryDialog(final List<String> doctorIds, final List<String> userNames) {
        AlertDialog dialog = new AlertDialog.Builder(DoctorDetailActivity.this)
                .setMessage("确认结案失败！")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!isFinishing()) {
                            // The isFinishing check stops a new request from starting after the
                            // activity has begun closing, and the callbacks check it again before
                            // touching the UI.
                            showProgress("请稍等");
                            ConsultHelper.confirmConsults(doctorIds, userNames, new RequestHelper.ResponseCallback<BaseRequest>() {
                                @Override
                                public void onSuccess(BaseRequest response) {
                                    if (!isFinishing()) {
                                        hideProgress();
                                        if (1 != response.success) {
                                            showRetryDialog(doctorIds, userNames);
                                        }
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    if (!isFinishing()) {
                                        hideProgress();
                                        showRetryDialog(doctorIds, userNames);
                                    }
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The list modes read the bundle data. The default mode reads doctorDetail and gives null
     * until a lookup has succeeded.
     */
    private String getDoctorName() {
        String docName;
        switch (mode) {
            case MODE_DOCTOR_LIST:
                docName = doctorListData.doctorName;
                break;
            case MODE_CONSULT_LIST:
                docName = consultData.name;
                break;
            default:
                docName = doctorDetail == null || doctorDetail.data == null ? null
                        : doctorDetail.data.doctorName;
        }
        return docName;
    }

    /**
     * Returns the doctor's chat account name. In consultation mode this is the same userName that
     * onViewClicked checks before the chat starts.
     */
    private String getUserName() {
        String userName;
        switch (mode) {
            case MODE_DOCTOR_LIST:
                userName = doctorListData.userName;
                break;
            case MODE_CONSULT_LIST:
                userName = consultData.userName;
                break;
            default:
                userName = doctorDetail == null || doctorDetail.data == null ? null
                        : doctorDetail.data.userName;
        }
        return userName;
    }

    /**
     * Unlike the docId in onViewClicked, the default case reads doctorDetail and not the bundle's
     * doctorId, so it is null before a successful lookup.
     */
    private String getDoctorId() {
        String docId;
        switch (mode) {
            case MODE_DOCTOR_LIST:
                docId = doctorListData.doctorId;
                break;
            case MODE_CONSULT_LIST:
                docId = consultData.doctorId;
                break;
            default:
                docId = doctorDetail == null || doctorDetail.data == null ? null
                        : doctorDetail.data.doctorId;
        }
        return docId;
    }

    /**
     * Only consultation mode can return true, when authorizeStatus is -1 or 2. -1 is also the
     * value onActivityResult stores when the "auth_name" extra is missing.
     */
    private boolean isAuthorized() {
        boolean authorized = false;
        switch (mode) {
            case MODE_CONSULT_LIST:
                if (-1 == consultData.authorizeStatus || 2 == consultData.authorizeStatus) {
                    authorized = true;
                }
                break;
        }
        return authorized;
    }
}
