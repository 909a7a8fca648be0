/*
 * Books, changes or cancels a health-check reservation for one order. With no reservation id it
 * makes a new booking: patient, time slot and address come back from child screens as results with
 * code 255. These fill customerId, gender, reserveSettingId, reserveDate and shippingId, and done
 * sends an add request with the checked orders. With a reservation id, loadData fetches the
 * reservation and fillDetail copies it into the same fields before the order list loads. Only the
 * time stays editable, done sends an update keyed by reserveTeam, and the title button cancels.
 * Success ends with result code 255.
 */
package com.drabera.unicare.activity.me.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.common.OrderSelectDateActivity;
import com.drabera.unicare.activity.setting.AddressListActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.adapter.ListAdapter.CheckReserveListAdapter;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.BaseRequest;
import com.drabera.unicare.bean.address.AddressList;
import com.drabera.unicare.bean.friend.FriendList;
import com.drabera.unicare.bean.order.UnusedList;
import com.drabera.unicare.bean.reserve.ReserveDetail;
import com.drabera.unicare.bean.reserve.ReserveResult;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.OrderStatusUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.widget.ListDivider;
import com.drabera.unicare.widget.PayDoneDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检预约
 */

public class CheckReserveActivity extends BaseActivity {
    /**
     * Extra keys for the launching Bundle. An empty or missing reservation id selects new-booking
     * mode, and a non-empty one selects edit mode.
     */
    public final static String EXTRA_BUNDLE_NAME = "bundleName", EXTRA_IF_CONTRACT = "ifcontract",
            EXTRA_APPLICABLE_SEX = "applicablesex", EXTRA_MODE = "mode", EXTRA_ORDER_ID = "orderID",
            EXTRA_RESERVE_ID = "reserveID";
    /**
     * Request codes for the date and address pickers. The patient picker uses the literal 0, which
     * case 0 in onActivityResult matches.
     */
    public final static int REQUEST_DATE = 1, REQUEST_ADDRESS = 2;
    public final static int RESULT_CODE_NONE = 0;

    private LinearLayout patientLayout, timeLayout, addressLayout;
    private TextView timeView, addressView, patientNameView, hintView;
    private Button doneButton;
    /**
     * Order ids already attached to the reservation. It is empty for a new booking and replaced by
     * fillDetail in edit mode, and it decides which list rows appear and which start checked.
     */
    private ArrayList<String> selectedOrderIds = new ArrayList<>();
    private CheckReserveListAdapter listAdapter;
    private PayDoneDialog successDialog;

    /**
     * Booking state sent by the done button. customerId, shippingId and reserveSettingId must all
     * be non-empty before any request is sent. reserveTeam is set only by fillDetail, and it is
     * what update and cancel send to identify the reservation.
     */
    private String orderId, reserveId, customerId, bundleName, reserveDate, reserveSettingId, shippingId,
            reserveTeam, applicableSex;
    /**
     * ifContract is 1 for a contract package: the patient is then fixed to the signed-in user and
     * applicableSex is sent as the gender. gender holds the chosen patient's value.
     */
    private int ifContract, gender;
    /**
     * Reservation loaded in edit mode. It is non-null only after a successful detail request, and
     * it supplies the default slot to the date picker.
     */
    private ReserveDetail.Data reserveData;

    @Override
    protected String getTitleText() {
        return "体检预约";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_check_reserve;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // Cancel action for the title bar. initView makes it visible only in edit mode, and
        // cancelReservation sends nothing until fillDetail has set reserveTeam.
        final TextView cancelView = new TextView(this);
        cancelView.setText("取消预约");
        cancelView.setTextColor(ContextCompat.getColor(this, R.color.color_orange));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReservation();
            }
        });
        return cancelView;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // Missing extras leave the ids null and ifContract 0, which gives a new, non-contract
        // booking.
        if (extras != null) {
            orderId = extras.getString(EXTRA_ORDER_ID);
            reserveId = extras.getString(EXTRA_RESERVE_ID);
            bundleName = extras.getString(EXTRA_BUNDLE_NAME);
            ifContract = extras.getInt(EXTRA_IF_CONTRACT);
            applicableSex = extras.getString(EXTRA_APPLICABLE_SEX);
        }
    }

    @Override
    protected void initView(View rootView) {
        setSearchMode(false);

        TextView bundleNameView = (TextView) rootView.findViewById(R.id.tv_check_reserve_bundle_name);
        TextView patientHintView = (TextView) rootView.findViewById(R.id.tv_check_reserve_patient_name_hint),
                addressHintView = (TextView) rootView.findViewById(R.id.tv_check_reserve_address_hint);
        RecyclerView orderListView = (RecyclerView) rootView.findViewById(R.id.rv_check_reserve);
        patientLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_reserve_patient);
        patientNameView = (TextView) rootView.findViewById(R.id.tv_check_reserve_patient_name);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_reserve_time);
        timeView = (TextView) rootView.findViewById(R.id.tv_check_reserve_time);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_reserve_address);
        addressView = (TextView) rootView.findViewById(R.id.tv_check_reserve_address);
        hintView = (TextView) rootView.findViewById(R.id.tv_check_reserve_hint);
        doneButton = (Button) rootView.findViewById(R.id.btn_check_reserve_done);

        orderListView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        orderListView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        listAdapter = new CheckReserveListAdapter(appContext);
        orderListView.setAdapter(listAdapter);

        bundleNameView.setText(bundleName);

        // In edit mode initListeners attaches no click listener to the patient and address rows.
        // Their texts are greyed to match, and the hint text describes the attached orders.
        if (!TextUtils.isEmpty(reserveId)) {
            int tipColor = ContextCompat.getColor(this, android.R.color.darker_gray);
            patientHintView.setTextColor(tipColor);
            patientNameView.setTextColor(tipColor);
            addressHintView.setTextColor(tipColor);
            addressView.setTextColor(tipColor);
            hintView.setText("您已同时预约以下单项组");
        }

        successDialog = new PayDoneDialog(this, R.style.Theme_Light_Dialog_Done);
        successDialog.setLogoText("预约成功！");
        // Dismissing the success dialog in any way returns result code 255 and closes the screen,
        // so callers see the same result for add and update.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(255);
                finish();
            }
        });

        //---------------------------   Below is for view modifying -------------------------------
        if (TextUtils.isEmpty(reserveId)) {
            setTitleButtonVisible(false);
            // For a contract package in a new booking, the patient is the signed-in user read from
            // preferences. Setting customerId here unlocks the time and address pickers without
            // visiting the patient screen.
            if (1 == ifContract) {
                String currentPatient = PreferenceHelper.getString("profile_name", ""),
                        currentId = PreferenceHelper.getString("userID", "");
                customerId = currentId;
                patientNameView.setText(currentPatient);
            }
        } else {
            setTitleButtonVisible(true);
        }
    }

    @Override
    protected void loadData() {
        // Edit mode loads the reservation before the order list, because fillDetail sets the
        // selectedOrderIds that loadOrderList filters by.
        if (!TextUtils.isEmpty(reserveId)) {
            showProgress(getString(R.string.progress_loading));
            JSONObject object = new JSONObject();
            try {
                object.put("reservationId", reserveId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_RESERVATIONDETAIL", object,
                    new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (!isFinishing()) {
                        String detailResponse = response.toString();
                        LogUtil.logDebug(pageName, "response detail -> " + detailResponse);
                        ReserveDetail detailBean = GsonUtil.fromJson(detailResponse, ReserveDetail.class);
                        hideProgress();
                        // On failure the error text is shown and the order list is not loaded. On
                        // success fillDetail runs before loadOrderList, so the selected ids are in
                        // place before the list is filtered.
                        if (1 == detailBean.success) {
                            reserveData = detailBean.data;
                            fillDetail(detailBean.data);
                            loadOrderList();
                        } else {
                            Toast.makeText(CheckReserveActivity.this, detailBean.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Each callback checks isFinishing so that views and progress are not touched
                    // once the screen is closing.
                    if (!isFinishing()) {
                        Toast.makeText(CheckReserveActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(pageName, "error detail -> " + error.getMessage());
                        hideProgress();
                    }
                }
            });
        } else {
            loadOrderList();
        }
    }

    /**
     * Fetches the user's orders, keeps those whose commodity type is "2", and shows them in the
     * way that fits the mode. The progress shown here is hidden in both callbacks while the screen
     * is not finishing.
     */
    private void loadOrderList() {
        showProgress(getString(R.string.progress_loading));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_ORDERPAYFO", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String orderResponse = response.toString();
                    LogUtil.logDebug(pageName, "response list -> " + orderResponse);
                    UnusedList listBean = GsonUtil.fromJson(orderResponse, UnusedList.class);
                    if (1 == listBean.success) {
                        // 预约状态下，则展示固定的选中状态单项组
                        if (TextUtils.isEmpty(reserveId)) {
                            showOrders(OrderStatusUtil.filterByCommodityType(listBean.data, "2"));
                        } else {
                            showSelectableOrders(OrderStatusUtil.filterByCommodityType(listBean.data, "2"));
                        }
                    } else {
                        Toast.makeText(appContext, listBean.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(CheckReserveActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error list -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Used in edit mode: keeps only orders whose orderSonId is in selectedOrderIds and shows them
     * with checking turned off. If none match, the hint is hidden and the adapter keeps its
     * previous data.
     */
    private void showSelectableOrders(ArrayList<UnusedList.Data> source) {
        ArrayList<UnusedList.Data> targetList = new ArrayList<>();
        for (UnusedList.Data data : source) {
            if (selectedOrderIds.contains(data.orderSonId)) {
                targetList.add(data);
            }
        }
        if (targetList.size() == 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            listAdapter.setData(targetList);
            listAdapter.setCheckable(false);
        }
    }

    /**
     * Used for a new booking: keeps orders with physicalState 2 plus any already selected id, then
     * pre-checks the selected ones. For example, with physicalState values 2, 1, 2 and no selected
     * ids, rows one and three are shown and none is checked. An empty result hides the hint and
     * leaves the adapter untouched.
     */
    private void showOrders(ArrayList<UnusedList.Data> source) {
        ArrayList<UnusedList.Data> targetList = new ArrayList<>();
        for (UnusedList.Data data : source) {
            if (2 == data.physicalState || selectedOrderIds.contains(data.orderSonId)) {
                targetList.add(data);
            }
        }
        if (targetList.size() == 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            listAdapter.setData(targetList);
            listAdapter.selectByOrderIds(selectedOrderIds);
        }
    }

    /**
     * Copies the loaded reservation into the booking fields so the done button can send them again
     * unchanged.
     */
    private void fillDetail(ReserveDetail.Data data) {
        customerId = data.customerId;
        gender = data.gender;
        reserveSettingId = data.reservationSettingId;
        // Dashes are removed so the date has the compact form that the date picker also returns,
        // which onActivityResult parses as yyyyMMdd.
        reserveDate = DateUtil.getDatePart(data.reservationTime).replace("-", "");
        shippingId = data.shippingId;
        // The gender as text, e.g. gender 1 gives "1".
        applicableSex = String.valueOf(data.gender);
        reserveTeam = data.reservationTeam;
        // A null order list becomes an empty one, so the contains() checks in the list filters
        // never run on null.
        selectedOrderIds = data.orderlist == null ? new ArrayList<String>() : data.orderlist;

        patientNameView.setText(data.name);
        // Shown as the date part, a space, then the start and end times joined by a tilde.
        timeView.setText(DateUtil.getDatePart(data.reservationTime).concat(" ").concat(
                DateUtil.getTimePart(data.startReservationDate)).concat("~").concat(
                DateUtil.getTimePart(data.endReservationDate)));
        addressView.setText(data.address);
    }

    @Override
    protected void initListeners() {
        // 只有未预约的界面才能修改参数
        if (TextUtils.isEmpty(reserveId)) {
            patientLayout.setOnClickListener(this);
            addressLayout.setOnClickListener(this);
        }
        timeLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // Shared bundle for whichever picker the clicked view opens.
        Bundle arguments = new Bundle();
        switch (v.getId()) {
            case R.id.ll_check_reserve_patient:
                // Contract packages refuse a different patient. Otherwise the friend picker opens
                // in select mode with applicableSex and request code 0.
                if (1 == ifContract) {
                    Toast.makeText(this, "企业套餐只能本人预约", Toast.LENGTH_SHORT).show();
                } else {
                    arguments.putString(EXTRA_APPLICABLE_SEX, applicableSex);
                    arguments.putInt("mode", FriendListActivity.MODE_SELECT);
                    arguments.putString("title", "体检人");
                    navigateForResult(FriendListActivity.class, arguments, 0);
                }
                break;
            case R.id.ll_check_reserve_time:
                // Time needs a patient first because the picker is given that patient's gender. In
                // edit mode the current slot is passed as the default.
                if (TextUtils.isEmpty(customerId)) {
                    Toast.makeText(appContext, "请先选择体检人", Toast.LENGTH_SHORT).show();
                } else {
                    arguments.putString("title", "选择时间");
                    arguments.putInt("mode", 1);
                    arguments.putInt("gender", gender);
                    if (reserveData != null) {
                        arguments.putString("arg_default_end_time", reserveData.endReservationDate);
                        arguments.putString("arg_default_start_time", reserveData.startReservationDate);
                        arguments.putString("arg_default_date", reserveData.reservationTime);
                    }
                    navigateForResult(OrderSelectDateActivity.class, arguments, REQUEST_DATE);
                }
                break;
            case R.id.ll_check_reserve_address:
                // Address also requires a patient to be chosen first.
                if (TextUtils.isEmpty(customerId)) {
                    Toast.makeText(appContext, "请先选择体检人", Toast.LENGTH_SHORT).show();
                } else {
                    arguments.putInt("mode", AddressListActivity.MODE_SELECT);
                    navigateForResult(AddressListActivity.class, arguments, REQUEST_ADDRESS);
                }
                break;
            case R.id.btn_check_reserve_done:
                // All three ids must be present. reserveSettingId and reserveDate arrive together,
                // either from the date picker result or from fillDetail.
                if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(shippingId) || TextUtils.isEmpty(reserveSettingId)) {
                    Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
                } else {
                    showProgress(getString(R.string.progress_sending));
                    // No reservation id means add, otherwise update.
                    String requestAction = TextUtils.isEmpty(reserveId) ? "UNICARE_ACCOUNT_RESERVATIONADD" : "UNICARE_ACCOUNT_RESERVATIONUPDATE";
                    JSONObject object = new JSONObject();
                    try {
                        // Update identifies the reservation by reserveTeam alone. Add sends the
                        // patient, the address and the orderSonId of every row checked in the
                        // adapter.
                        if (!TextUtils.isEmpty(reserveId)) {
                            object.put("reservationTeam", reserveTeam);
                        } else {
                            object.put("friendId", customerId);
                            object.put("shippingId", shippingId);
                            JSONArray ja = new JSONArray();
                            for (UnusedList.Data data : listAdapter.getCheckedItems()) {
                                ja.put(data.orderSonId);
                            }
                            object.put("orderlist", ja);
                        }
                        object.put("reservationSettingId", reserveSettingId);
                        object.put("reservationDate", reserveDate);
                        object.put("orderSonId", orderId);
                        // Contract packages send applicableSex from the extras. Other bookings
                        // send the chosen patient's gender as text.
                        object.put("gender", 1 == ifContract ? applicableSex : String.valueOf(gender));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestHelper.requestProcess(requestAction, object, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isFinishing()) {
                                String resultResponse = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + resultResponse);
                                ReserveResult result = GsonUtil.fromJson(resultResponse, ReserveResult.class);
                                hideProgress();
                                // Success shows the dialog whose dismissal finishes the screen.
                                // Failure keeps the entered values so the user can retry.
                                if (1 == result.success) {
                                    successDialog.show();
                                } else {
                                    LogUtil.logDebug(pageName, "reserve error -> " + result.errorInfo);
                                    Toast.makeText(CheckReserveActivity.this, "预约失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (!isFinishing()) {
                                Toast.makeText(CheckReserveActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                hideProgress();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with code 255 are handled, so a picker closed without choosing leaves the
        // state as it was. data must be non-null for those results.
        if (255 != resultCode) return;
        switch (requestCode) {
            case 0:  // friend
                // The friend picker returns the chosen friend as the serializable selData. Its
                // customerId and gender replace the current patient.
                FriendList.Data friendData = (FriendList.Data) data.getSerializableExtra("selData");
                patientNameView.setText(friendData.name);
                customerId = friendData.customerId;
                gender = friendData.gender;
                break;
            case REQUEST_DATE:
                reserveDate = data.getStringExtra("result_date");
                String time = data.getStringExtra("result_detail_time");

                String dateWithLine = null;
                try {
                    // Converts the compact yyyyMMdd result to yyyy-MM-dd for display only, and
                    // reserveDate keeps the compact form for the request. If parsing fails, the
                    // raw value is shown instead.
                    Date date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(reserveDate);
                    dateWithLine = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(dateWithLine)) dateWithLine = reserveDate;
                timeView.setText(dateWithLine.concat(" ").concat(time));
                // The slot id that the done button sends as reservationSettingId.
                reserveSettingId = data.getStringExtra("result_dateID");
                break;
            case REQUEST_ADDRESS:
                // The chosen address's shippingId is what the add request sends.
                AddressList.Data addressData = (AddressList.Data) data.getSerializableExtra("selData");
                addressView.setText(addressData.address);
                shippingId = addressData.shippingId;
                break;
        }
    }

    /**
     * Deletes the reservation identified by reserveTeam. Until fillDetail has succeeded
     * reserveTeam is empty, so it only logs and sends nothing.
     */
    void cancelReservation() {
        if (TextUtils.isEmpty(reserveTeam)) {
            logMessage("预约组信息为空");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("reservationTeam", reserveTeam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress("请稍等");
        RequestHelper.requestProcess("UNICARE_ACCOUNT_RESERVATIONDELETE", object, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    hideProgress();
                    BaseRequest resultBean = GsonUtil.fromJson(response.toString(), BaseRequest.class);
                    if (1 == resultBean.success) {
                        // The confirmation cannot be dismissed except by its button, so after a
                        // successful cancel the screen always ends with result 255.
                        AlertDialog dialog = new AlertDialog.Builder(CheckReserveActivity.this)
                                .setTitle("注意").setMessage("取消预约成功").setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(255);
                                                finish();
                                            }
                                        }).create();
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        Toast.makeText(CheckReserveActivity.this, "取消预约失败:" + resultBean.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    hideProgress();
                    // On failure the screen stays open so the user can try again.
                    Toast.makeText(CheckReserveActivity.this, "取消预约失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
