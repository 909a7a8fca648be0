/*
 * Shows the doctors of one hospital, with a dropdown filter by office. initView builds the list
 * and two dropdown popups, and loadData then requests the hospital's offices. Only after that
 * request succeeds does loadDoctors fetch the doctors, so the progress dialog shown in initView is
 * hidden by whichever callback ends this chain. The full doctor list is kept in doctorList, and
 * choosing an office in officePopup filters it locally through filterByOffice. The region dropdown
 * only changes its own label, and its filter item is hidden.
 */
package com.drabera.unicare.activity.check;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.DoctorListAdapter;
import com.drabera.unicare.adapter.ListAdapter.DoctorListFilterAdapter3;
import com.drabera.unicare.adapter.ListAdapter.DoctorListFilterAdapter5;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.doctor.DoctorList;
import com.drabera.unicare.bean.doctor.Office;
import com.drabera.unicare.widget.FilterView;
import com.drabera.unicare.widget.ListDivider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊挂号
 */
public class DoctorListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extras key for the hospital id that readExtras reads; loadOffices sends that id as
     * "hospitalId".
     */
    public final static String KEY_HOSPITAL_ID = "arg_hospitalId";
    /**
     * Sentinel id for the synthetic "全部" entry put at position 0 of the office list. filterByOffice
     * treats it as "no filter" and never matches it against a doctor's officeId.
     */
    public final static String ALL_OFFICE_ID = "id_all";
    private SwipeRefreshLayout refreshLayout; // 下拉刷新
    private FilterView filterView; // 过滤器
    private PopupWindow officePopup;
    private PopupWindow regionPopup;
    /**
     * Shows the doctors currently visible: either all of doctorList or the subset that
     * filterByOffice picked.
     */
    private DoctorListAdapter adapter;
    /**
     * Holds the office rows; its selection callback, set in initFilterPopups, updates filter label
     * 0 and filters the list.
     */
    private DoctorListFilterAdapter5 officeAdapter;
    /**
     * Stays null if the activity is started without extras or without KEY_HOSPITAL_ID.
     */
    private String hospitalId;
    /**
     * Full unfiltered result of the last successful doctor request. filterByOffice filters from it,
     * so choosing another office sends no new request. It is null until that request succeeds.
     */
    private ArrayList<DoctorList.Data> doctorList;
    /**
     * Blank page with the "暂无医师" text, shown whenever the adapter holds zero doctors after a load
     * or a filter.
     */
    private BlankPageHelper emptyView;

    @Override
    public String getTitleText() {
        return "门诊挂号";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_doctor_list;
    }

    @Override
    @Nullable
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle data) {
        if (null != data) {
            hospitalId = data.getString(KEY_HOSPITAL_ID);
        }
    }

    @Override
    public void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        // This dialog stays up across both requests and is hidden only in a loadOffices failure
        // path or in a loadDoctors callback.
        showProgress(getString(R.string.progress_loading));
        emptyView = new BlankPageHelper("暂无医师", -1, (ViewStub) view.findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_home_consult);
        filterView = (FilterView) view.findViewById(R.id.fv_home_consult);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.rv_home_consult);
        listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        adapter = new DoctorListAdapter(appContext);
        listView.setAdapter(adapter);
        // 设置刷新进度圈颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // Pull-to-refresh is switched off, so the swipe gesture does not start a refresh even
        // though initListeners registers this activity as the listener.
        refreshLayout.setEnabled(false);
        // Must run after filterView is found, because the popups write their labels and dismiss
        // resets into it.
        initFilterPopups();
    }

    /**
     * Builds two dropdowns under the filter bar. officePopup lists offices and drives filter
     * item 0; regionPopup lists regions and drives item 1.
     */
    private void initFilterPopups() {
        // Label 0 is the office filter and label 1 the region filter; the selection callbacks
        // below overwrite them by that index.
        filterView.setValues("科室", "地区");
        // 初始化Popup
        View officeView = LayoutInflater.from(appContext).inflate(R.layout.view_doctor_list_filter_district, null);
        RecyclerView officeList = (RecyclerView) officeView.findViewById(R.id.rv_doctor_filter_district);
        officeList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        officeList.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        officeList.setItemAnimator(null);
        officeAdapter = new DoctorListFilterAdapter5(appContext, new DoctorListFilterAdapter5.OnOfficeSelectedListener() {
            @Override
            public void onOfficeSelected(String officeId, String officeName) {
                // The label is set and the list filtered before the popup closes; closing then
                // fires the dismiss listener, which resets the left filter item.
                filterView.setValue(0, officeName);
                filterByOffice(officeId);
                officePopup.dismiss();
            }
        });
        officeList.setAdapter(officeAdapter);
        // officeView has not been measured yet, so these sizes are 0. The real width and height are
        // set on the next two lines.
        officePopup = new PopupWindow(officeView, officeView.getMeasuredWidth(), officeView.getMeasuredHeight(), true);
        officePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 240dp, converted to pixels for the screen density, so a long office list
        // scrolls inside the popup.
        officePopup.setHeight(DensityUtil.dp2px(240, appContext));
        // A transparent background together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        officePopup.setBackgroundDrawable(new ColorDrawable(0));
        officePopup.setOutsideTouchable(true);
        officePopup.setClippingEnabled(true);
        officePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether after a selection or after a touch outside, so
                // the left item is reset however the popup closes.
                filterView.resetLeft();
            }
        });
        // Binds no offices yet and installs the filter bar's click listener; loadOffices calls
        // this again with the real offices once they arrive.
        bindOfficeFilter(null);
        View regionView = LayoutInflater.from(appContext).inflate(R.layout.view_doctor_list_filter_district, null);
        RecyclerView regionList = (RecyclerView) regionView.findViewById(R.id.rv_doctor_filter_district);
        regionList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        regionList.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        regionList.setItemAnimator(null);
        regionList.setAdapter(new DoctorListFilterAdapter3(appContext, new DoctorListFilterAdapter3.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String region) {
                // Only the label changes; choosing a region does not filter the doctor list.
                filterView.setValue(1, region);
                regionPopup.dismiss();
            }
        }));
        regionPopup = new PopupWindow(regionView, regionView.getMeasuredWidth(), regionView.getMeasuredHeight(), true);
        regionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        regionPopup.setHeight(DensityUtil.dp2px(240, appContext));
        regionPopup.setBackgroundDrawable(new ColorDrawable(0));
        regionPopup.setOutsideTouchable(true);
        regionPopup.setClippingEnabled(true);
        regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterView.resetRight();
            }
        });
        //隐藏地区筛选
        filterView.setRightItemVisiable(View.GONE);
    }

    @Override
    public void loadData() {
        // 请求该医院所有科室并初始化选项
        loadOffices();
    }

    /**
     * 请求该医院所有科室并初始化选项
     */
    private void loadOffices() {
        JSONObject params = new JSONObject();
        try {
            // hospitalId may still be null here if readExtras found nothing.
            params.put("hospitalId", hospitalId);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is sent anyway.
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_HOSPITALCOFFICELIST", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Responses can arrive after the user has left; returning early keeps the callback
                // from touching a finishing activity's views.
                if (isFinishing()) return;
                String result = response.toString();
                LogUtil.logDebug(pageName, "response filter -> " + result);
                Office office = GsonUtil.fromJson(result, Office.class);
                // A success value of 1 marks a good response; any other value shows the server's
                // errorInfo and ends the chain without requesting doctors.
                if (1 == office.success) {
                    Office.Data item = new Office.Data();
                    item.officeName = "全部";
                    item.officeId = ALL_OFFICE_ID;
                    // Inserted at index 0 so "全部" is the first row; filterByOffice recognises it
                    // by ALL_OFFICE_ID, not by its position.
                    office.data.add(0, item);
                    bindOfficeFilter(office.data);
                    // 科室请求结束后再请求医生列表
                    loadDoctors();
                } else {
                    Toast.makeText(DoctorListActivity.this, office.errorInfo, Toast.LENGTH_SHORT).show();
                    // The doctor request is never sent on this path, so the progress dialog has to
                    // be hidden here.
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) return;
                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(pageName, "error filter -> " + error.getMessage());
                hideProgress();
            }
        });
    }

    private void loadDoctors() {
        // Sends an empty parameter object; narrowing by office happens afterwards on the client,
        // in filterByOffice.
        RequestHelper.requestProcess("UNICARE_ACCOUNT_CLINIC", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) return;
                String result = response.toString();
                LogUtil.logDebug(pageName, "response list -> " + result);
                DoctorList doctorList = GsonUtil.fromJson(result, DoctorList.class);
                if (1 == doctorList.success) {
                    adapter.setDoctors(doctorList.data);
                    // Keeps the unfiltered data so that later office choices can filter it without
                    // another request.
                    DoctorListActivity.this.doctorList = doctorList.data;
                    emptyView.setShown(adapter.getItemCount() == 0);
                } else {
                    Toast.makeText(DoctorListActivity.this, doctorList.errorInfo, Toast.LENGTH_SHORT).show();
                }
                // Runs after either success value and ends the progress dialog shown in initView.
                hideProgress();
            }

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) return;
                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(pageName, "error list -> " + error.getMessage());
                hideProgress();
            }
        });
    }

    /**
     * Gives officeAdapter its rows and installs a new click listener on the filter bar, which
     * replaces the one set by the previous call. The left item opens officePopup and the right
     * item opens regionPopup, both anchored just below filterView; the checked flag is ignored.
     */
    private void bindOfficeFilter(ArrayList<Office.Data> data) {
        officeAdapter.setOffices(data);
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onLeftClick(boolean checked) {
                DoctorListActivity.this.officePopup.showAsDropDown(DoctorListActivity.this.filterView);
            }

            @Override
            public void onRightClick(boolean checked) {
                DoctorListActivity.this.regionPopup.showAsDropDown(DoctorListActivity.this.filterView);
            }
        });
    }

    /**
     * Rebuilds the visible list from doctorList without a network call. ALL_OFFICE_ID shows the
     * whole list, and any other id keeps the doctors whose officeId equals it. Example: with
     * officeIds a, b, a, choosing "a" gives two rows, "b" gives one, and an id that no doctor has
     * gives zero rows, which shows the blank page.
     */
    private void filterByOffice(String officeId) {
        if (TextUtils.equals(officeId, DoctorListActivity.ALL_OFFICE_ID)) {
            adapter.setDoctors(doctorList);
        } else {
            ArrayList<DoctorList.Data> doctors = new ArrayList<>();
            // Before the doctor request succeeds, doctorList is null, so choosing a specific
            // office yields an empty list.
            if (null != doctorList) {
                for (DoctorList.Data item : doctorList) {
                    if (officeId.equals(item.officeId)) {
                        doctors.add(item);
                    }
                }
            }
            adapter.setDoctors(doctors);
        }
        // Checked again after every filter, so the blank page follows the filtered count rather
        // than the full list.
        emptyView.setShown(adapter.getItemCount() == 0);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
    }

    @Override
    public void onRefresh() {
    }
}
