/*
 * Loads the user's unused service orders from the server and lists them, split into two views
 * chosen by a radio group. loadData sends the "UNICARE_ACCOUNT_ORDERPAYFO" request and keeps a
 * successful response in unusedList. applyFilter then picks a subset by commodity type, so
 * switching the radio button re-filters the cached list without another request. Tapping reserve
 * on a row opens CheckReserveActivity with request code 1, and a result code of 255 from it
 * triggers a fresh load.
 */
package com.drabera.unicare.activity.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.UnusedServiceListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.OrderStatusUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.order.UnusedList;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 待使用服务
 */
public class UnusedServiceActivity extends BaseActivity {

    public static final String MODE_KEY = "mode";

    public static final int FILTER_ALL = 0;

    public static final int FILTER_HEALTH = 1;

    private BlankPageHelper emptyView;

    private RadioGroup filterGroup;

    private RecyclerView recyclerView;

    private UnusedServiceListAdapter listAdapter;

    /**
     * Current filter, one of FILTER_ALL or FILTER_HEALTH, or any other value, which shows the
     * unfiltered list.
     */
    private int filterMode;

    /**
     * Last successful response; stays null until the first load succeeds.
     */
    private UnusedList unusedList;

    private static final int DEFAULT_MODE = FILTER_HEALTH;

    @Override
    protected String getTitleText() {
        return "待使用服务";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_service_unused;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key gives -1, which applyFilter treats as unfiltered through its default
            // branch.
            filterMode = savedInstanceState.getInt(MODE_KEY, -1);
        }
    }

    @Override
    protected void initView(View root) {
        setBackButtonVisible(false);
        setTitleButtonVisible(false);

        emptyView = new BlankPageHelper("暂无待使用服务", -1, (ViewStub) root.findViewById(R.id.vs_blank));
        filterGroup = (RadioGroup) root.findViewById(R.id.rg_service_unused);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_service_unused);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_service_unused);

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        // Forwards the row's order, reservation, bundle, sex and contract values as extras, and
        // uses request code 1, the one onActivityResult checks.
        listAdapter = new UnusedServiceListAdapter(this, new UnusedServiceListAdapter.OnServiceActionListener() {
            @Override
            public void onReserve(String orderId, String reserveId, String bundleName, String applicableSex, int ifContract) {
                Intent intent = new Intent(UnusedServiceActivity.this, CheckReserveActivity.class);
                intent.putExtra("applicablesex", applicableSex)
                        .putExtra("ifcontract", ifContract)
                        .putExtra("orderID", orderId)
                        .putExtra("reserveID", reserveId)
                        .putExtra("bundleName", bundleName);
                startActivityForResult(intent, 1);
            }
        });
        recyclerView.setAdapter(listAdapter);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_standard_orange));
        // Pull-to-refresh is turned off; only its colour is set.
        swipeRefreshLayout.setEnabled(false);

        // basic view operate
        filterGroup.check(R.id.rb_service_unused_check); // 默认勾选项
        // Matches the button checked just above, so the first filtered result uses FILTER_ALL.
        filterMode = FILTER_ALL;
    }

    @Override
    protected void loadData() {
        // The progress indicator is hidden in both callbacks, but only while the activity is not
        // finishing.
        showProgress(getString(R.string.progress_loading));

        RequestHelper.requestProcess("UNICARE_ACCOUNT_ORDERPAYFO",
                new JSONObject(),
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Once the activity is finishing, the response is ignored and no UI is
                        // touched.
                        if (!isFinishing()) {
                            String jsonResponse = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + jsonResponse);
                            UnusedList result = GsonUtil.fromJson(jsonResponse, UnusedList.class);
                            // A success value of 1 replaces the cached list and refreshes the
                            // view; otherwise errorInfo is toasted and the previously shown list
                            // stays.
                            if (1 == result.success) {
                                unusedList = result;
                                applyFilter();
                            } else {
                                Toast.makeText(appContext, result.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isFinishing()) {
                            Toast.makeText(UnusedServiceActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                            hideProgress();
                        }
                    }
                });
    }

    private void applyFilter() {
        // Guards against a radio change arriving before any data has loaded, and against a cached
        // result that failed.
        if (unusedList == null || unusedList.success == 0) {
            return;
        }

        // 按所选类型过滤数据
        ArrayList<UnusedList.Data> data;
        // FILTER_ALL passes commodity types "1" and "2" to filterByCommodityType, FILTER_HEALTH
        // passes only "4", and any other mode, such as the -1 from readExtras, shows
        // unusedList.data unchanged.
        switch (filterMode) {
            case FILTER_ALL:
                data = OrderStatusUtil.filterByCommodityType(unusedList.data, "1", "2");
                break;
            case FILTER_HEALTH:
                data =  OrderStatusUtil.filterByCommodityType(unusedList.data, "4");
                break;
            default:
                data = unusedList.data;
                break;
        }

        // 刷新 View
        listAdapter.setData(data);
        // The blank page reflects the filtered count, so it can appear even while the other filter
        // still has items.
        emptyView.setShown(listAdapter.getItemCount() == 0);
        // Jumps back to the top, since the previous scroll position belongs to the old data.
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void initListeners() {
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognised id leaves filterMode unchanged, yet the list is still
                // re-filtered.
                switch (checkedId) {
                    case R.id.rb_service_unused_check:
                        filterMode = FILTER_ALL;
                        break;
                    case R.id.rb_service_unused_health:
                        filterMode = FILTER_HEALTH;
                        break;
                    default:
                        break;
                }
                applyFilter();
            }
        });
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refetches the list when the reservation screen started with request code 1 returns
        // result code 255.
        if (1 == requestCode && 255 == resultCode) {
            loadData();
        }
    }
}
