/*
 * Course screen that loads article kinds from the server and turns each kind into a tab with its
 * own page. The request starts in initView and, on success, setupTabs wires a CoursePagerAdapter
 * into the ViewPager and links the TabLayout to it. Network listening runs from onCreateView to
 * onDestroyView, and every reconnect repeats the request and rebuilds the tabs.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.PagerAdapter.CoursePagerAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.article.ArticleType;
import com.drabera.unicare.receiver.NetworkStateReceiver;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程模块
 */

public class CourseFragment extends BaseFragment implements NetworkStateReceiver.NetworkStateListener {

    /**
     * Static flag shared by all instances; newInstance and onDestroy both set it to true.
     */
    private static boolean isNewInstance;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public static CourseFragment newInstance() {
        CourseFragment fragment = new CourseFragment();
        isNewInstance = true;
        return fragment;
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
        return R.layout.fragment_course;
    }

    @Override
    public void handleArguments(Bundle args) {

    }


    /**
     * Starts the request as soon as the views are bound, so tabLayout and viewPager must be
     * assigned before loadArticleTypes runs.
     */
    @Override
    public void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_course_list);
        viewPager = (ViewPager) view.findViewById(R.id.vp_course_list);

        logMessage("load data");
        loadArticleTypes();
    }

    @Override
    public void initData() {

    }



    @Override
    public void setupListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isNewInstance = true;
    }

    public void onFragmentShow() {

    }

    /**
     * Sends an empty JSON body. Both callbacks return early if the fragment is detached or its
     * activity is gone, because they touch views and show toasts. Otherwise they end with
     * hideLoading.
     */
    private void loadArticleTypes() {
        showMessage(getString(R.string.progress_loading));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_ARTICLEKINDNUM", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                if (CourseFragment.this.isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                String responseInfo = response.toString();
                LogUtil.logDebug(TAG, "response -> " + responseInfo);
                ArticleType articlesType = GsonUtil.fromJson(responseInfo, ArticleType.class);
                // A success value of 1 builds the tabs from data; any other value shows errorInfo
                // and leaves the existing tabs as they are.
                if (1 == articlesType.success) {
                    setupTabs(articlesType.data);
                } else {
                    Toast.makeText(context, articlesType.errorInfo, Toast.LENGTH_SHORT).show();
                }

                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {

                if (CourseFragment.this.isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                hideLoading();
            }
        });
    }

    /**
     * The offscreen limit equals the number of kinds, so every page stays created after its first
     * load. For example, 5 kinds give a limit of 5. A null list gives 0, which ViewPager raises to
     * 1.
     */
    private void setupTabs(ArrayList<ArticleType.DataType> articleType) {
        viewPager.setOffscreenPageLimit(articleType == null ? 0 : articleType.size());
        // Child fragment manager because the pages are fragments nested in this one.
        // setupWithViewPager must follow setAdapter so the tabs are built from the new adapter.
        viewPager.setAdapter(new CoursePagerAdapter(getChildFragmentManager(), articleType));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        if (connected && !getActivity().isFinishing()) {
            loadArticleTypes();
        }
    }

}
