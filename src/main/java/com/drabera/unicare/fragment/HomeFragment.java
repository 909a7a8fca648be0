/*
 * Builds the home screen from four independent server requests: recommended commodity bundles,
 * banners, the doctor schedule and the first page of articles. On success, each request hands its
 * data to the matching setter of one HomeAdapter. loadData fires all four at once whenever the
 * page becomes visible or the network comes back. Each callback reports to onLoadFinished with the
 * round number it was started in, and the loading message shown in initView is hidden once four
 * reports of the current round arrive. The fragment listens to NetworkStateReceiver only between
 * onCreateView and onDestroyView, so reconnects trigger reloads only while a view exists.
 */
package com.drabera.unicare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.me.order.UnusedServiceActivity;
import com.drabera.unicare.adapter.ListAdapter.HomeAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.article.ArticleList;
import com.drabera.unicare.bean.home.HomeBanner;
import com.drabera.unicare.bean.home.HomeBundle;
import com.drabera.unicare.bean.home.HomeCalendar;
import com.drabera.unicare.receiver.NetworkStateReceiver;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NetworkStateReceiver.NetworkStateListener {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Held per HomeFragment instance. loadData resets it to 0, and each request of the current
     * round adds one whether it succeeds or fails.
     */
    private int loadedCount = 0;

    /**
     * Incremented at the start of every loadData and captured by that round's callbacks. A reply
     * whose captured round no longer matches is not counted, so a slow reply from an earlier round
     * cannot complete a newer one.
     */
    private int loadRound = 0;

    private LinearLayout notifyLayout;
    private RecyclerView recyclerView;
    /**
     * Kept across view recreation: it is created only when null, while the RecyclerView and the
     * adapter are rebuilt in each initView.
     */
    private LinearLayoutManager layoutManager;
    private HomeAdapter adapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is built and removed in onDestroyView, which ties the
        // listener to the view's lifetime.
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
        return R.layout.fragment_home;
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initView(View contentView) {
        notifyLayout = (LinearLayout) contentView.findViewById(R.id.ll_home_home_notify);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_home_home);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_home_home);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL));
        // A fresh adapter is made for each view; the load callbacks write into whichever adapter
        // is current when they arrive.
        adapter = new HomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_standard_orange));
        // Pull-to-refresh is off and onRefresh is empty, so reloading happens only through
        // visibility and reconnects.
        refreshLayout.setEnabled(false);

        // The loading message stays until onLoadFinished counts the fourth reply of the current
        // round.
        showMessage(getString(R.string.progress_loading));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtil.logDebug(TAG, "-> is Visible");
            // Every change to visible triggers a full reload of all four sections, not only the
            // first one.
            loadData();
        }
    }

    private void loadData() {
        // Example: round 1 has two replies in when a reconnect calls loadData. The count goes back
        // to 0 and loadRound becomes 2. A late round-1 reply carries 1 and is ignored by
        // onLoadFinished(int), so only the four round-2 replies bring the count to 4.
        loadedCount = 0;
        final int round = ++loadRound;
        JSONObject jsonBundle = new JSONObject();
        RequestHelper.requestProcess("UNICARE_ACCOUNT_COMMODITYRECOMMEND", jsonBundle, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // If the fragment is detached or its activity is gone or finishing, the guard
                // skips both the UI update and the completion report.
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(TAG, "response home bundle -> " + result);
                    HomeBundle bundle = GsonUtil.fromJson(result, HomeBundle.class);
                    // A success value other than 1 shows the server's errorInfo and leaves the
                    // adapter's bundles unchanged; either way the reply is counted.
                    if (1 == bundle.success) {
                        // Data from an earlier round still reaches the adapter here; the round
                        // check affects only the completion count.
                        adapter.setBundles(bundle.data);
                    } else {
                        Toast.makeText(context, bundle.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    onLoadFinished(round);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(TAG, "error home bundle -> " + error.getMessage());
                    onLoadFinished(round);
                }
            }
        });
        JSONObject jsonBanner = new JSONObject();
        RequestHelper.requestProcess("UNICARE_ACCOUNT_BANNERLIST", jsonBanner,new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(TAG, "response home banner -> " + result);
                    HomeBanner banner = GsonUtil.fromJson(result, HomeBanner.class);
                    if (1 == banner.success) {
                        adapter.setBanners(banner.data);
                        if (banner.data != null && banner.data.size() > 0) {
                            // The notify strip is hidden when the first banner's isGroup is 0 and
                            // shown for any other value. With a null or empty list, its visibility
                            // is left unchanged.
                            notifyLayout.setVisibility(banner.data.get(0).isGroup == 0 ? View.GONE : View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, banner.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    onLoadFinished(round);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(TAG, "error home banner -> " + error.getMessage());
                    onLoadFinished(round);
                }
            }
        });
        JSONObject jsonMcv = new JSONObject();
        RequestHelper.requestProcess("UNICARE_ACCOUNT_APPDOCTORLISTSHOWNOW", jsonMcv,new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(TAG, "response home mcv -> " + result);
                    HomeCalendar homeCalendar = GsonUtil.fromJson(result, HomeCalendar.class);
                    if (1 == homeCalendar.success) {
                        adapter.setCalendars(homeCalendar.data);
                    } else {
                        Toast.makeText(context, homeCalendar.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    onLoadFinished(round);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(TAG, "error home mcv -> " + error.getMessage());
                    onLoadFinished(round);
                }
            }
        });
        JSONObject jsonArticle = new JSONObject();
        try {
            // Asks for page 1 with five articles per page. The page number is sent as a string and
            // the page size as a number.
            jsonArticle.put("currentpage", "1");
            jsonArticle.put("pagesize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_ARTICLELIST", jsonArticle,new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(TAG, "response home article -> " + result);
                    ArticleList articles = GsonUtil.fromJson(result, ArticleList.class);
                    if (1 == articles.success) {
                        adapter.setArticles(articles.data);
                    } else {
                        Toast.makeText(context, articles.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    onLoadFinished(round);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(TAG, "error home article -> " + error.getMessage());
                    onLoadFinished(round);
                }
            }
        });
    }

    // the loading indicator is hidden once all four requests have finished
    private void onLoadFinished() {
        // The increment and the check of the count happen together under the fragment's monitor.
        synchronized (this) {
            loadedCount++;
            LogUtil.logDebug(TAG, "load complete -> " + loadedCount);
            // The exact comparison with 4 matches the four requests in loadData; adding or
            // removing a request means changing this number.
            if (4 == loadedCount) {
                LogUtil.logDebug(TAG, "load complete -> All Done");
                hideLoading();
            }
        }
    }

    private void onLoadFinished(int round) {
        // Replies from a superseded round are dropped here, before they can touch loadedCount.
        if (round == loadRound) {
            onLoadFinished();
        }
    }

    @Override
    public void setupListeners() {
        // Only the notify strip is registered, so onViewClicked opens UnusedServiceActivity
        // without checking the view id.
        notifyLayout.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        startActivity(new Intent().setClass(getActivity(), UnusedServiceActivity.class));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void scrollToTop() {
        // layoutManager is null only before the first initView, so a call made earlier does
        // nothing.
        if (layoutManager != null) {
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // A reconnect starts a new round of all four requests; losing the connection only asks the
        // adapter to rebind its current items.
        if (connected) {
            loadData();
        } else {
            // The check covers a network callback that arrives between registration in
            // onCreateView and adapter creation in initView.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
