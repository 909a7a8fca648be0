/*
 * Shows the doctor list in a RecyclerView, fetched from the server and optionally filtered by
 * department through two dropdown popups under a FilterView. The current department is kept in one
 * field that each reload (first visible, pull to refresh, network back, department picked) reads
 * or rewrites. A single static instance is handed out by getInstance and cleared in onDestroy.
 * Network listening runs from onCreateView to onDestroyView. Chat message listening runs from
 * onStart to onStop, and incoming messages only redraw the existing rows.
 */
package com.drabera.unicare.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.drabera.unicare.adapter.ListAdapter.ConsultListAdapter;
import com.drabera.unicare.adapter.ListAdapter.DoctorListFilterAdapter3;
import com.drabera.unicare.adapter.ListAdapter.DoctorListFilterAdapter4;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.doctor.ConsultList;
import com.drabera.unicare.receiver.NetworkStateReceiver;
import com.drabera.unicare.widget.FilterView;
import com.drabera.unicare.widget.ListDivider;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表
 */

public class ConsultFragment extends BaseFragment implements NetworkStateReceiver.NetworkStateListener, EMMessageListener {

    /**
     * Static so getInstance can return the same fragment; onDestroy sets it back to null so the
     * next call builds a fresh one.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConsultFragment instance;
    public static final int DEFAULT_TYPE = 1;

    /**
     * Set to false on the first visible load, so later visibility changes do not fetch again;
     * onDestroy sets it back to true.
     */
    private boolean firstLoad = true; //首次加载默认科室
    private BlankPageHelper emptyView;
    private RecyclerView consultList;
    private ConsultListAdapter listAdapter;
    /**
     * Department id of the last request; empty means no filter. It starts empty, so the first load
     * asks for all doctors.
     */
    private String department = "";
    private SwipeRefreshLayout refreshLayout;

    private FilterView filterView;
    private PopupWindow departmentPopup;
    private PopupWindow districtPopup;

    /**
     * Lazily creates the shared instance. Two callers get the same object until onDestroy clears
     * it.
     */
    public static ConsultFragment getInstance() {
        if (instance == null) {
            instance = new ConsultFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NetworkStateReceiver.addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkStateReceiver.removeListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_doctor_list;
    }

    @Override
    public void handleArguments(Bundle args) {

    }


    /**
     * Depends on initView having already created listAdapter; calling this before initView would
     * fail on a null adapter.
     */
    @Override
    public void onStart() {
        super.onStart();
        //添加消息监听
        EMClient.getInstance().chatManager().addMessageListener(this);
        // Redraws rows that may be stale after the screen was hidden, for example after messages
        // arrived while the listener was removed.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        //移除消息监听
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * Must run before onStart and setupListeners, which use listAdapter, refreshLayout, filterView
     * and the popups created here.
     */
    @Override
    public void initView(View view) {
        emptyView = new BlankPageHelper("暂无医师", -1, (ViewStub) view.findViewById(R.id.vs_blank));
        consultList = (RecyclerView) view.findViewById(R.id.rv_home_consult);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_home_consult);
        filterView = (FilterView) view.findViewById(R.id.fv_home_consult);

        consultList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listAdapter = new ConsultListAdapter(context);
        consultList.setAdapter(listAdapter);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_orange));
        refreshLayout.setEnabled(true);
        initFilterPopups();
    }

    /**
     * Builds both popups from the same layout file, each with its own RecyclerView and adapter.
     * The left FilterView slot is tied to departments and the right one to districts. Each popup's
     * dismiss listener resets its own FilterView side.
     */
    private void initFilterPopups() {
        filterView.setValues("科室", "地区");

        //科室选择
        View departmentView = LayoutInflater.from(context).inflate(R.layout.view_doctor_list_filter_district, null);
        RecyclerView departmentList = (RecyclerView) departmentView.findViewById(R.id.rv_doctor_filter_district);
        departmentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        departmentList.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL));
        departmentList.setItemAnimator(null);
        // Picking a department sets the left label, reloads the list and closes the popup. Id 0
        // maps to an empty id, so the request has no department key: id 0 gives "" (all doctors),
        // and id 12 gives {"departments":"12"}.
        departmentList.setAdapter(new DoctorListFilterAdapter4(context, new DoctorListFilterAdapter4.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int id, String title) {
                filterView.setValue(0, title);
                String departmentId = id == 0 ? "" : String.valueOf(id);
                loadDoctorList(departmentId);
                departmentPopup.dismiss();
            }
        }));
        // The views are inflated but not yet measured, so the constructor sizes are replaced right
        // after by full width and the DensityUtil value for 240. Passing true makes the popup
        // focusable, so the back key closes it.
        departmentPopup = new PopupWindow(departmentView, departmentView.getMeasuredWidth(), departmentView.getMeasuredHeight(), true);
        departmentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        departmentPopup.setHeight(DensityUtil.dp2px(240, context));
        // A background drawable, together with setOutsideTouchable, lets a touch outside the popup
        // close it and so trigger the dismiss listener.
        departmentPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        departmentPopup.setOutsideTouchable(true);
        departmentPopup.setClippingEnabled(true);
        departmentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterView.resetLeft();
            }
        });

        //地区选择
        View districtView = LayoutInflater.from(context).inflate(R.layout.view_doctor_list_filter_district, null);
        RecyclerView districtList = (RecyclerView) districtView.findViewById(R.id.rv_doctor_filter_district);
        districtList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        districtList.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL));
        districtList.setItemAnimator(null);
        // Picking a district only sets the right-hand label and closes the popup. The doctor list
        // is not reloaded here.
        districtList.setAdapter(new DoctorListFilterAdapter3(context, new DoctorListFilterAdapter3.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String district) {
                filterView.setValue(1, district);
                districtPopup.dismiss();
            }
        }));
        districtPopup = new PopupWindow(districtView, districtView.getMeasuredWidth(), districtView.getMeasuredHeight(), true);
        districtPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        districtPopup.setHeight(DensityUtil.dp2px(240, context));
        districtPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        districtPopup.setOutsideTouchable(true);
        districtPopup.setClippingEnabled(true);
        districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterView.resetRight();
            }
        });
    }

    /**
     * A ViewPager adapter calls this when the page becomes visible. Only the first visible call
     * loads data, so returning to the tab keeps the current list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstLoad && department != null) {
                firstLoad = false;
                loadDoctorList(department);
            }
            LogUtil.logDebug(TAG, "-> is Visible");
        }
    }

    /**
     * Saves departmentId first, so later refreshes and network reconnects repeat the same filter.
     * Shows the loading message, then posts the request. Either callback ends with hideLoading
     * unless the activity has gone away.
     */
    private void loadDoctorList(String departmentId) {
        department = departmentId;
        showMessage(getString(R.string.progress_loading));
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(departmentId)) {
                jsonObject.put("departments", departmentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_APPDOCTORLIST", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                // The response can arrive after the user leaves the screen; touching views or
                // showing toasts on a finishing activity is skipped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                String resultInfo = response.toString();
                LogUtil.logDebug(TAG, "response -> " + resultInfo);
                ConsultList doctorList = GsonUtil.fromJson(resultInfo, ConsultList.class);
                // A success value of 1 means a usable list. The adapter gets the data even when it
                // is null or empty, and the blank page is shown in that case. Any other value
                // shows the server's errorInfo text.
                if (1 == doctorList.success) {
                    listAdapter.setConsults(doctorList.data);
                    if (doctorList.data == null || doctorList.data.isEmpty()) {
                        emptyView.show();
                    } else {
                        emptyView.hide();
                    }
                } else {
                    Toast.makeText(context, doctorList.errorInfo, Toast.LENGTH_SHORT).show();
                }

                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                hideLoading();
            }
        });
    }

    @Override
    public void initData() {

    }



    @Override
    public void setupListeners() {
        // Both dropdowns open directly below the FilterView; the isHide flag passed by the
        // FilterView is not consulted.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        //打开筛选条件
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onLeftClick(boolean isHide) {
                departmentPopup.showAsDropDown(filterView);
            }

            @Override
            public void onRightClick(boolean isHide) {
                districtPopup.showAsDropDown(filterView);
            }
        });
    }

    @Override
    protected void onViewClicked(View view) {

    }

    /**
     * Reloads with the current department. The swipe spinner is stopped at once, so the progress
     * shown by loadDoctorList is the only indicator while the request runs.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            if (department != null) {
                loadDoctorList(department);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Resetting both static-facing fields means a recreated fragment loads again on its first
     * visible call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        firstLoad = true;
        instance = null;
    }

    /**
     * Hyphenate delivers these callbacks off the UI thread, so the adapter refresh is posted to
     * the UI thread.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        //收到普通消息，刷新列表
        if (!getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
        
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        
    }

    /**
     * When the connection returns, the list is fetched again with the last department, or with no
     * filter if none was chosen.
     */
    @Override
    public void onNetworkStateChanged(boolean connected) {
        if (connected) {
            loadDoctorList(department);
        }
    }

}
