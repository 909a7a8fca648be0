/*
 * Collects a patient and a time slot for one doctor and submits the booking. The doctor id comes
 * from the extras. Tapping the patient row or the time row opens a picker activity for a result,
 * and onActivityResult stores the returned ids and shows their labels. Submit sends the three ids
 * in one request, only when both a patient and a time slot are set, and the activity closes on
 * success.
 */
package com.drabera.unicare.activity.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.common.ReserveDoctorDateSelectActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.doctor.ReserveResult;
import com.drabera.unicare.bean.friend.FriendList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊挂号
 */
public class ReserveDoctorActivity extends BaseActivity {
    /**
     * Key for the doctor id; it is read from this activity's extras and passed on to the
     * date-selection screen.
     */
    public final static String ID_KEY = "id";
    /**
     * Request codes that onActivityResult uses to tell which picker is answering.
     */
    public final static int REQUEST_PATIENT = 0;
    public final static int REQUEST_TIME = 1;
    /**
     * Set from the customerId returned by the patient picker; it is empty until then, which blocks
     * submit.
     */
    private String patientId;
    private String doctorId;
    /**
     * Set from the date picker's "result_dateID"; like patientId, it must be non-empty before
     * submit.
     */
    private String timeSlotId;
    private FrameLayout patientContainer;
    private TextView patientName;
    private FrameLayout timeContainer;
    private TextView timeText;
    private Button submitButton;

    @Override
    public String getTitleText() {
        return "专家预约";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_reserve_doctor;
    }

    @Override
    @Nullable
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle data) {
        // doctorId stays null without extras, and submit does not check it.
        if (null != data) {
            doctorId = data.getString(ID_KEY);
        }
    }

    @Override
    public void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        patientContainer = (FrameLayout) view.findViewById(R.id.fl_reserve_patient);
        patientName = (TextView) view.findViewById(R.id.tv_reserve_patient);
        timeContainer = (FrameLayout) view.findViewById(R.id.fl_reserve_time);
        timeText = (TextView) view.findViewById(R.id.tv_reserve_time);
        submitButton = (Button) view.findViewById(R.id.btn_reserve_submit);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initListeners() {
        // All three views send their clicks to onViewClicked, with this activity as the listener.
        patientContainer.setOnClickListener(this);
        timeContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        Bundle params = new Bundle();
        switch (view.getId()) {
            case R.id.fl_reserve_patient:
                // The friend list opens in MODE_SELECT, and its answer comes back under
                // REQUEST_PATIENT.
                params.putInt("mode", FriendListActivity.MODE_SELECT);
                params.putString("title", "预约门诊人");
                navigateForResult(FriendListActivity.class, params, REQUEST_PATIENT);
                break;
            case R.id.fl_reserve_time:
                params.putString("title", "专家预约");
                // The doctor id is passed on to the date screen, and its answer comes back under
                // REQUEST_TIME.
                params.putString(ID_KEY, doctorId);
                params.putInt("mode", 0);
                navigateForResult(ReserveDoctorDateSelectActivity.class, params, REQUEST_TIME);
                break;
            case R.id.btn_reserve_submit:
                // Patient and time must both be chosen; the check sits on the submit path, so an
                // incomplete form never sends a request.
                if (TextUtils.isEmpty(patientId)
                        || TextUtils.isEmpty(timeSlotId)) {
                    Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
                } else {
                    showProgress(getString(R.string.progress_sending));
                    JSONObject data = new JSONObject();
                    try {
                        data.put("personid", patientId);
                        data.put("timeid", timeSlotId);
                        data.put("doctorid", doctorId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestHelper.requestProcess("UNICARE_ACCOUNT_INSERTDOCTORTIMEUSER", data, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (isFinishing()) return;
                            String result = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + result);
                            ReserveResult reserveResult = GsonUtil.fromJson(result, ReserveResult.class);
                            if (1 == reserveResult.success) {
                                Toast.makeText(ReserveDoctorActivity.this, "预约成功！", Toast.LENGTH_SHORT).show();
                                // Closing right after the success toast returns the user to the
                                // previous screen; hideProgress below still runs.
                                finish();
                            } else {
                                // The server's errorInfo is only logged, and the user sees a fixed
                                // message.
                                LogUtil.logDebug(pageName, "reserve error -> " + reserveResult.errorInfo);
                                Toast.makeText(ReserveDoctorActivity.this, "挂号失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (isFinishing()) return;
                            Toast.makeText(ReserveDoctorActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error ->" + error.getMessage());
                            hideProgress();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PATIENT:
                // Only a result code of 255 is handled; any other code leaves the previous choice
                // in place.
                if (255 == resultCode) {
                    // selData is cast to FriendList.Data; its name is shown, and its customerId
                    // becomes the id sent as personid.
                    FriendList.Data item = (FriendList.Data) data.getSerializableExtra("selData");
                    patientName.setText(item.name);
                    patientId = item.customerId;
                }
                break;
            case REQUEST_TIME:
                if (255 == resultCode) {
                    // result_date is the text shown, and result_dateID is the id sent as timeid.
                    timeText.setText(data.getStringExtra("result_date"));
                    timeSlotId = data.getStringExtra("result_dateID");
                }
                break;
            default:
                break;
        }
    }
}
