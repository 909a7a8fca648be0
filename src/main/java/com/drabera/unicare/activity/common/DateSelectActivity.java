/*
 * Provides an abstract screen for picking a day from tomorrow onward on a calendar, loading that
 * day's time slots from the server and picking one from a spinner. In modify mode the pick is
 * submitted as a change to an existing registration; in other modes it is returned to the caller.
 * readExtras fills the mode, doctor id, gender and default date and times, and initView sets the
 * calendar's first selectable day. A subclass calls initCalendar, which either selects the default
 * date or defers to selectDefaultDate. Each new day goes through loadTimeSlots, and the mode picks
 * which response object the spinner later indexes by position.
 */
package com.drabera.unicare.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.doctor.RegisterUpdate;
import com.drabera.unicare.bean.doctor.Reserve;
import com.drabera.unicare.bean.record.CheckReserve;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象日期选择Activity，包含日历组件、时间段下拉框、预约按钮以及等待选择的提示。
 * 模式2（修改预约）下按钮文字为“确定”，点击后直接提交修改。
 */
public abstract class DateSelectActivity extends BaseActivity
        implements OnDateSelectedListener, OnMonthChangedListener {

    /* arguments */
    //标题
    public static final String KEY_TITLE = "title";
    //id
    public static final String KEY_ID = "id";
    //模式
    public static final String KEY_MODE = "mode";
    //用户预约id
    public static final String KEY_RES_ID = "resID";
    //用户性别
    public static final String KEY_GENDER = "gender";
    //默认日期
    public static final String KEY_DEFAULT_DATE = "arg_default_date";
    //默认预约开始时间
    public static final String KEY_DEFAULT_START_TIME = "arg_default_start_time";
    //默认预约结束时间
    public static final String KEY_DEFAULT_END_TIME = "arg_default_end_time";

    /* results */
    //返回日期
    public static final String RESULT_DATE = "result_date";
    //返回时间段id
    public static final String RESULT_DATE_ID = "result_dateID";
    /**
     * Returned time range: the time parts of the slot's start and end, joined by "~".
     */
    public static final String RESULT_DETAIL_TIME = "result_detail_time";

    /* mode */
    //预约医生时段
    public static final int MODE_BOOK = 0;
    //选择日期后选择剩余名额
    public static final int MODE_RESERVATION_NUM = 1;
    //编辑现有预约日期
    public static final int MODE_MODIFY = 2;

    /**
     * Parses and formats days as yyyyMMdd, the same form that selectedDate, loadTimeSlots and the
     * default-date match all use.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Stays -1 when readExtras gets no bundle, and -1 matches none of the MODE_ constants.
     */
    private int mode = -1;
    private String title;
    protected String doctorId;
    /**
     * Read with -1 as the missing value; -1 keeps the gender field out of the MODE_RESERVATION_NUM
     * request.
     */
    protected int gender;
    /**
     * Only read in MODE_MODIFY, where the submit in onViewClicked needs it alongside
     * selectedTimeId.
     */
    private String registrationId;
    /**
     * Only its first ten characters are used, with dashes removed, so they must yield the yyyyMMdd
     * form for the default-date match and parse.
     */
    private String defaultDate;
    private String defaultStartTime;
    private String defaultEndTime;

    protected MaterialCalendarView calendarView;
    private Spinner timeSpinner;
    private Button reserveButton;
    protected TextView emptyHintView;
    /**
     * Day whose slots were last requested, in yyyyMMdd; onDateSelected compares against it to skip
     * reloading the same day.
     */
    protected String selectedDate;
    private String selectedTimeRange;
    /**
     * Empty or null means no slot has been picked; onViewClicked branches on this.
     */
    private String selectedTimeId;

    /**
     * Spinner labels, built in the same order as the response list, so a spinner position also
     * indexes doctorReserve.data or reservationCheck.data.
     */
    private String[] timeItems;
    /**
     * Set only by MODE_BOOK and MODE_MODIFY responses and read by position in the spinner
     * listener.
     */
    private Reserve doctorReserve;
    /**
     * Set only by MODE_RESERVATION_NUM responses and read by position in the spinner listener.
     */
    private CheckReserve reservationCheck;

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_date_select;
    }

    /**
     * No title-bar button on this screen.
     */
    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        // Every field comes from the given bundle; with null, each keeps its default and mode
        // stays -1.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            doctorId = savedInstanceState.getString(KEY_ID);
            mode = savedInstanceState.getInt(KEY_MODE);
            gender = savedInstanceState.getInt(KEY_GENDER,-1);
            defaultDate = savedInstanceState.getString(KEY_DEFAULT_DATE);
            defaultStartTime = savedInstanceState.getString(KEY_DEFAULT_START_TIME);
            defaultEndTime = savedInstanceState.getString(KEY_DEFAULT_END_TIME);
            // The registration id matters only when editing an existing booking.
            if (MODE_MODIFY == mode) {
                registrationId = savedInstanceState.getString(KEY_RES_ID);
            }
        }

    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        calendarView = (MaterialCalendarView) rootView.findViewById(R.id.mcv_date_select);
        timeSpinner = (Spinner) rootView.findViewById(R.id.sp_date_select);
        reserveButton = (Button) rootView.findViewById(R.id.btn_date_reserve);
        emptyHintView = (TextView) rootView.findViewById(R.id.tv_date_select_default_text);

        calendarView.setTileSize(LinearLayout.LayoutParams.MATCH_PARENT);
        // Screen width minus 16dp of margin, split into seven day columns and converted to dp; a
        // result above 48 is capped to 48, so a computed 49 becomes 48.
        int width = DensityUtil.px2dp((DensityUtil.getScreenWidth(appContext) - DensityUtil.dp2px(16, appContext)) / 7, appContext);
        calendarView.setTileWidthDp(width > 48 ? 48 : width);
        calendarView.setTileHeightDp(32);
        calendarView.setShowOtherDates(6);
        // 以明天为界更新日历的可选范围
        calendarView.state().edit()
                .setMinimumDate(new Date(System.currentTimeMillis() + 24 * 3600 * 1000))
                .commit();
        // In modify mode the button submits at once, so its label becomes a confirm rather than a
        // book action.
        if (MODE_MODIFY == mode) {
            reserveButton.setText("确定");
        }
    }

    /**
     * Nothing loads up front; searches start from initCalendar or from a date tap.
     */
    @Override
    public void loadData() {

    }

    /**
     * Shows a loading dialog, then sends one of two requests chosen by mode: doctor time slots for
     * the day, or reservation counts for the day. A success code of 1 fills timeItems and opens
     * the spinner; any other code shows the server's errorInfo. Both callbacks do nothing once the
     * activity is finishing.
     */
    protected void loadTimeSlots(String date) {

        showProgress(getString(R.string.progress_loading));

        JSONObject params = new JSONObject();
        switch (mode) {
            case MODE_BOOK:
            case MODE_MODIFY:
                try {
                    // Keys are sent exactly as written; the two requests spell the date key with
                    // different case.
                    params.put("reservationDate", date);
                    params.put("doctorid", doctorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess(
                        "UNICARE_ACCOUNT_DATETIME", params, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Skips all view work if the activity is already closing when the reply
                        // arrives.
                        if (!isFinishing()) {
                            String data = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + data);
                            doctorReserve = GsonUtil.fromJson(data, Reserve.class);
                            if (1 == doctorReserve.success) {
                                buildReserveItems(doctorReserve.data);
                                setupSpinner();
                            } else {
                                Toast.makeText(DateSelectActivity.this, doctorReserve.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Runs on both the success and the error-info paths, so the loading
                            // dialog shown in loadTimeSlots always closes on a reply.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (!isFinishing()) {
                            Toast.makeText(DateSelectActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error ->" + e.getMessage());
                            hideProgress();
                        }
                    }
                });
                break;
            case MODE_RESERVATION_NUM:
                try {
                    params.put("reservationdate", date);
                    // Gender is added only when one was passed in.
                    if(gender != -1) {
                        params.put("gender", gender);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess(
                        "UNICARE_ACCOUNT_RESERVATIONNUM", params, new RequestHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            String data = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + data);
                            reservationCheck = GsonUtil.fromJson(data, CheckReserve.class);
                            if (1 == reservationCheck.success) {
                                buildCheckReserveItems(reservationCheck.data);
                                setupSpinner();
                            } else {
                                Toast.makeText(DateSelectActivity.this, reservationCheck.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Closes the dialog on both the success and the error-info paths.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (!isFinishing()) {
                            Toast.makeText(DateSelectActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error ->" + e.getMessage());
                            hideProgress();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds one label per returned slot, for example reservatedCount 3 and remainCount 7 give
     * "start~end  已预约3人  可预约7人", keeping the list order.
     */
    private void buildCheckReserveItems(ArrayList<CheckReserve.Data> data) {
        String[] items = new String[data.size()];
        int i = 0;

        for (CheckReserve.Data reserve : data) {
            items[i] = DateUtil.getTimePart(reserve.reservationStartTime).concat("~")
                    .concat(DateUtil.getTimePart(reserve.reservationEndTime))
                    .concat("  已预约").concat(String.valueOf(reserve.reservatedCount)).concat("人  ")
                    .concat("可预约").concat(String.valueOf(reserve.remainCount)).concat("人");
            ++i;
        }

        timeItems = items;
    }

    /**
     * Same label layout as buildCheckReserveItems, taken from personOrder and personSurplus of
     * each doctor slot.
     */
    private void buildReserveItems(ArrayList<Reserve.Data> data) {
        String[] items = new String[data.size()];
        int i = 0;

        for (Reserve.Data reserve : data) {
            items[i] = DateUtil.getTimePart(reserve.timeStart).concat("~")
                    .concat(DateUtil.getTimePart(reserve.timeEnd))
                    .concat("  已预约").concat(String.valueOf(reserve.personOrder)).concat("人  ")
                    .concat("可预约").concat(String.valueOf(reserve.personSurplus)).concat("人");
            ++i;
        }

        timeItems = items;
    }

    private void setupSpinner() {
        // A new adapter replaces the previous day's items each time slots load.
        timeSpinner.setAdapter(new ArrayAdapter<>(DateSelectActivity.this, R.layout.item_spinner, timeItems));
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint hides once any slot is chosen.
                emptyHintView.setVisibility(View.INVISIBLE);
                switch (mode) {
                    case MODE_BOOK:
                    case MODE_MODIFY:
                        // Position indexes the response list directly, which holds because
                        // timeItems was built from it in the same order.
                        selectedTimeId = doctorReserve.data.get(position).timeId;
                        selectedTimeRange = DateUtil.getTimePart(doctorReserve.data.get(position).timeStart).concat("~")
                                .concat(DateUtil.getTimePart(doctorReserve.data.get(position).timeEnd));
                        break;
                    case MODE_RESERVATION_NUM:
                        selectedTimeId = reservationCheck.data.get(position).reservationSettingId;
                        selectedTimeRange = DateUtil.getTimePart(reservationCheck.data.get(position).reservationStartTime).concat("~")
                                .concat(DateUtil.getTimePart(reservationCheck.data.get(position).reservationEndTime));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The hint comes back when the spinner has no selection.
                emptyHintView.setVisibility(View.VISIBLE);
            }
        });
        // Opens the dropdown right after loading so the user picks a slot without an extra tap.
        timeSpinner.performClick();
    }

    @Override
    public void initListeners() {
        reserveButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // Modify mode sends the update to the server; every other mode, -1 included, hands the
        // selection back through setResult.
        switch (mode) {
            case MODE_MODIFY:
                // Both the new slot and the registration being edited are required before sending.
                if (TextUtils.isEmpty(selectedTimeId) || TextUtils.isEmpty(registrationId)) {
                    Toast.makeText(DateSelectActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgress(getString(R.string.progress_sending));
                JSONObject params = new JSONObject();
                try {
                    params.put("registrationid", registrationId);
                    params.put("timeid", selectedTimeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess(
                        "UNICARE_ACCOUNT_REGISTRATIONUPDATETIME", params, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            String data = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + data);
                            RegisterUpdate updateResult = GsonUtil.fromJson(data, RegisterUpdate.class);
                            if (1 == updateResult.success) {
                                Toast.makeText(DateSelectActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                // Success returns 255 with no data intent, so the caller gets no
                                // extras in this mode.
                                setResult(255);
                                DateSelectActivity.this.finish();
                            } else {
                                Toast.makeText(DateSelectActivity.this, updateResult.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (!isFinishing()) {
                            Toast.makeText(DateSelectActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + e.getMessage());
                            hideProgress();
                        }
                    }
                });
                break;
            default:
                if (TextUtils.isEmpty(selectedTimeId)) {
                    // 未选择时间段
                    setResult(170);
                    DateSelectActivity.this.finish();
                } else {
                    // Result 255 carries the day (yyyyMMdd), the "start~end" range and the slot
                    // id.
                    setResult(255,
                            new Intent()
                                    .putExtra(RESULT_DATE, selectedDate)
                                    .putExtra(RESULT_DETAIL_TIME, selectedTimeRange)
                                    .putExtra(RESULT_DATE_ID, selectedTimeId));
                    DateSelectActivity.this.finish();
                }
                break;
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean b) {
        // A tap on the day already loaded changes nothing; a different day drops the previous slot
        // choice and reloads.
        String dateString = DateUtil.formatCalendarDay(calendarDay);
        if (!dateString.equals(selectedDate)) {
            selectedDate = dateString;
            // Clearing here keeps a slot from an earlier day from being returned with the new
            // date.
            selectedTimeId = null;
            selectedTimeRange = null;
            loadTimeSlots(selectedDate);
        }
    }

    /**
     * Must run after initView, since it uses calendarView; loadData starts no search, so this is
     * what triggers the first load. Decorators and listeners are installed before any default date
     * is selected.
     */
    protected void initCalendar() {
        addDecorators(calendarView);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        // All three defaults must be present to preselect; otherwise the subclass chooses through
        // selectDefaultDate.
        if (!TextUtils.isEmpty(defaultDate) && !TextUtils.isEmpty(defaultEndTime) && !TextUtils.isEmpty(defaultStartTime)) {
            try {
                // substring throws on a value shorter than ten characters and parse throws on a
                // bad date; both land in the catch and fall back to selectDefaultDate.
                String dateStr = defaultDate.substring(0, 10).replace("-", "");
                if (!TextUtils.isEmpty(dateStr)) {
                    calendarView.setSelectedDate(dateFormat.parse(dateStr));
                    selectedDate = dateStr;
                    loadTimeSlots(selectedDate);
                }
            } catch (Exception e) {
                selectDefaultDate();
            }
        } else {
            selectDefaultDate();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes any loading dialog before the activity goes away.
        hideProgress();
        super.onBackPressed();
    }

    /**
     * Adds the disabled, reservable and default-date decorators in that order; the default-date
     * one only when a default date exists.
     */
    protected void addDecorators(MaterialCalendarView widget) {
        widget.addDecorator(new DisabledDateDecorator());
        widget.addDecorator(new ReservableDateDecorator());
        if (!TextUtils.isEmpty(defaultDate)) {
            widget.addDecorator(new DefaultDateDecorator());
        }
    }

    /**
     * Subclass rule for days that cannot be tapped.
     */
    public abstract boolean isDisabledDate(CalendarDay day);

    /**
     * Subclass rule for days marked as bookable.
     */
    public abstract boolean isAvailableDate(CalendarDay day);

    /**
     * Called when there is no usable default date; the subclass picks a day and starts the load.
     */
    protected abstract void selectDefaultDate();

    class DisabledDateDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return isDisabledDate(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    class ReservableDateDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return isAvailableDate(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Bookable days get a green dot of radius 5 under the number.
            view.addSpan(new DotSpan(5, Color.GREEN));
        }
    }

    /**
     * 匹配默认日期
     */
    class DefaultDateDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matches when the day, formatted as yyyyMMdd, equals the default date's first ten
            // characters with dashes removed.
            return !TextUtils.isEmpty(defaultDate) && TextUtils.equals(dateFormat.format(day.getDate()), defaultDate.substring(0, 10).replace("-", ""));
        }

        @Override
        public void decorate(DayViewFacade view) {

        }
    }

}
