/*
 * Specializes DateSelectActivity for booking a doctor visit. On create it requests the doctor's
 * reservable days by doctorId alone, sorts them, and then calls initCalendar. The overrides of
 * initCalendar and loadTimeSlots do nothing while availableDates is null, so calls made before the
 * response arrives are ignored. isDisabledDate enables only days whose formatted string equals a
 * returned reservationDate. selectDefaultDate picks the first listed day after the current time
 * and loads its slots.
 */
package com.drabera.unicare.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.bean.record.ReserveDay;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveDoctorDateSelectActivity extends DateSelectActivity {

    /**
     * Stays null until a successful response arrives. Its ascending order lets selectDefaultDate
     * stop at the first upcoming day.
     */
    private List<ReserveDay.DataBean> availableDates;

    @Override
    public String getTitleText() {
        return "专家预约";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadAvailableDates();

        emptyHintView.setText("选择就诊时间段");
    }

    private void loadAvailableDates() {
        showProgress(getString(R.string.progress_loading));

        // Only doctorId is sent. No gender is required and no field is validated before the
        // request.
        JSONObject body = new JSONObject();
        try {
            body.put("doctorId", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_HISRESERVATIONTIMELIST", body, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            ReserveDay reserveDay = GsonUtil.fromJson(response.toString(), ReserveDay.class);
                            if (1 == reserveDay.success) {
                                availableDates = reserveDay.data;
                                // Sorts ascending by parsing each reservationDate as an int and
                                // subtracting. A non-numeric date string makes parseInt throw
                                // inside this callback.
                                Collections.sort(availableDates, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByDate((ReserveDay.DataBean) o1, (ReserveDay.DataBean) o2);
                                    }

                                    public int compareByDate(ReserveDay.DataBean bean1, ReserveDay.DataBean bean2) {
                                        return Integer.parseInt(bean1.reservationDate) - Integer.parseInt(bean2.reservationDate);
                                    }
                                });
                                initCalendar();
                            } else {
                                Toast.makeText(ReserveDoctorDateSelectActivity.this, reserveDay.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both a successful and a failed server result, so the
                            // indicator never stays up after a response.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error leaves availableDates null, so the calendar is not
                        // initialized and every date stays disabled.
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(ReserveDoctorDateSelectActivity.this, "查询医师可挂号天数失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    @Override
    protected void loadTimeSlots(String date) {
        if (availableDates != null) {
            super.loadTimeSlots(date);
        }
    }

    // 默认选中当前时间之后的第一个可就诊日期
    @Override
    protected void selectDefaultDate() {
        if (availableDates != null && !availableDates.isEmpty()) {
            Date now = new Date();
            try {
                String target = null;
                for (ReserveDay.DataBean dateBean : availableDates) {
                    // Because the list is sorted, the first date after now is the earliest
                    // upcoming one. A ParseException on any bean abandons the whole search through
                    // the outer catch.
                    if (dateFormat.parse(dateBean.reservationDate).after(now)) {
                        target = dateBean.reservationDate;
                        break;
                    }
                }

                // When no listed date is after now, nothing is selected and the hint text is left
                // unchanged.
                if (target != null) {
                    selectedDate = target;
                    try {
                        Date date = dateFormat.parse(selectedDate);
                        calendarView.setSelectedDate(date);
                        calendarView.setCurrentDate(date);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    loadTimeSlots(target);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Covers both a list that has not loaded and an empty list returned by the server.
            emptyHintView.setText("无可用选择的就诊时间段");
        }
    }

    @Override
    public boolean isDisabledDate(CalendarDay date) {
        // Enables a day only on an exact string match against a listed reservationDate. All other
        // days, today included, are disabled.
        if (availableDates != null) {
            String dateString = dateFormat.format(date.getDate());
            for (ReserveDay.DataBean dateBean : availableDates) {
                if (dateString.equals(dateBean.reservationDate)) {
                    return false;
                }
            }
            return TextUtils.equals(dateString, dateFormat.format(new Date())) ? true : true;
        }
        // Before the list has loaded, every date is disabled.
        return true;
    }

    @Override
    public boolean isAvailableDate(CalendarDay date) {
        // Kept as the inverse of isDisabledDate so the two answers always agree.
        return !isDisabledDate(date);
    }

    @Override
    protected void initCalendar() {
        // The success callback calls this method again once availableDates has been set.
        if (availableDates != null) {
            super.initCalendar();
        }
    }
}
