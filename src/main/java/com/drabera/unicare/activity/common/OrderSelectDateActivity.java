/*
 * Specializes DateSelectActivity for check-up bookings. On create it requests the reservable dates
 * for doctorId and gender, sorts them, and then calls initCalendar. The overrides of initCalendar
 * and loadTimeSlots do nothing while availableDates is null, so any call made before the response
 * arrives is ignored. isDisabledDate enables only days whose formatted string equals a returned
 * reservationDate. selectDefaultDate picks the first listed day that lies after the current time
 * and loads its time slots.
 */
package com.drabera.unicare.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.bean.order.OrderAvailableDate;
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

public class OrderSelectDateActivity extends DateSelectActivity {

    /**
     * Stays null until a successful response arrives. The ascending order set by the sort is what
     * lets selectDefaultDate stop at the first upcoming day.
     */
    private List<OrderAvailableDate.DataBean> availableDates;

    @Override
    public String getTitleText() {
        return "体检预约";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadAvailableDates();

        emptyHintView.setText("选择预约时间段");
    }

    private void loadAvailableDates() {
        showProgress(getString(R.string.progress_loading));
        // gender is a DateSelectActivity field. A value of -1 throws IllegalArgumentException
        // before any request is sent, and showProgress has already run by then.
        if (gender == -1) {
            throw new IllegalArgumentException("未得到性别");
        }
        JSONObject body = new JSONObject();
        try {
            body.put("doctorId", doctorId);
            body.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_RESERVATIONTIMELIST", body, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            OrderAvailableDate reserveDay = GsonUtil.fromJson(response.toString(), OrderAvailableDate.class);
                            if (1 == reserveDay.success) {
                                availableDates = reserveDay.data;
                                // Sorts ascending by parsing each reservationDate as an int and
                                // subtracting. A date string that is not all digits makes parseInt
                                // throw inside this callback.
                                Collections.sort(availableDates, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByDate((OrderAvailableDate.DataBean) o1, (OrderAvailableDate.DataBean) o2);
                                    }

                                    public int compareByDate(OrderAvailableDate.DataBean bean1, OrderAvailableDate.DataBean bean2) {
                                        return Integer.parseInt(bean1.reservationDate) - Integer.parseInt(bean2.reservationDate);
                                    }
                                });
                                initCalendar();
                            } else {
                                Toast.makeText(OrderSelectDateActivity.this, reserveDay.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Runs whether or not success was 1, so the indicator is hidden for
                            // both server outcomes.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isFinishing()) {
                            hideProgress();
                            Toast.makeText(OrderSelectDateActivity.this, "查询医师可挂号天数失败", Toast.LENGTH_SHORT).show();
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

    // 默认选中当前时间之后的第一个可预约日期
    @Override
    protected void selectDefaultDate() {
        if (availableDates != null && !availableDates.isEmpty()) {
            Date now = new Date();
            try {
                String target = null;
                for (OrderAvailableDate.DataBean dateBean : availableDates) {
                    // Because the list is sorted, the first bean whose parsed date is after now is
                    // the earliest upcoming one. A ParseException on any bean ends the search
                    // through the outer catch, leaving nothing selected.
                    if (dateFormat.parse(dateBean.reservationDate).after(now)) {
                        target = dateBean.reservationDate;
                        break;
                    }
                }

                // When no listed date is after now, nothing is selected and no slots are loaded.
                if (target != null) {
                    selectedDate = target;
                    // Parses the chosen string again so the calendar can both highlight the day
                    // and scroll to it.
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
            // Covers both a null list, before loading or after a failed response, and an empty
            // list from the server.
            emptyHintView.setText("无可用选择的预约时间段");
        }
    }

    @Override
    public boolean isDisabledDate(CalendarDay date) {
        // Enables a day only when its formatted string matches a listed reservationDate exactly.
        // Every other day, today included, is disabled.
        if (availableDates != null) {
            String dateString = dateFormat.format(date.getDate());
            for (OrderAvailableDate.DataBean dateBean : availableDates) {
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
        // Defined as the inverse of isDisabledDate so the two answers always agree.
        return !isDisabledDate(date);
    }

    @Override
    protected void initCalendar() {
        // The success callback calls this method again once availableDates is set.
        if (availableDates != null) {
            super.initCalendar();
        }
    }
}
