/*
 * Fills one list of care-center bundles for a store: physical-exam items or health-guide items,
 * chosen by mode. Mode and store id come from the arguments set by newInstance. Mode picks both
 * the empty-state text and the request function id. The host must be a CareCenterDetailActivity,
 * because the adapter is registered with it and reports sum changes to it. Data is requested once
 * in initData and shown through showBundles.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.adapter.ListAdapter.CareCenterAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.carecenter.BundleList;
import com.drabera.unicare.widget.ListDivider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CareCenterListFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read in handleArguments.
     */
    public static final String KEY_MODE = "mode";
    public static final String KEY_ID = "id";

    /**
     * Any other mode value gets generic empty text and no function id.
     */
    public static final int MODE_PHYSICAL_EXAM = 0;
    public static final int MODE_HEALTH_GUIDE = 1;

    private int mode;
    private CareCenterAdapter adapter;
    private String storeId;
    private BlankPageHelper blankView;

    public static CareCenterListFragment newInstance(int mode, String id) {
        CareCenterListFragment fragment = new CareCenterListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putString(KEY_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArguments(Bundle args) {
        // getInt returns 0 when the key is missing, which selects MODE_PHYSICAL_EXAM.
        mode = args.getInt(KEY_MODE);
        storeId = args.getString(KEY_ID);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_carecenter_list;
    }

    @Override
    public void initView(View rootView) {
        String emptyText;

        if (mode == MODE_PHYSICAL_EXAM) {
            emptyText = "暂无体检项目";
        } else if (mode == MODE_HEALTH_GUIDE) {
            emptyText = "暂无健康指导";
        } else {
            emptyText = "暂无内容";
        }

        blankView = new BlankPageHelper(emptyText, -1, (ViewStub) rootView.findViewById(R.id.vs_blank));

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_carecenter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL));

        adapter = new CareCenterAdapter(context, mode);
        // Both casts throw ClassCastException unless the host is a CareCenterDetailActivity, which
        // then receives sum changes from this adapter and a reference to it.
        adapter.setOnSumChangeListener((CareCenterDetailActivity) getActivity());
        ((CareCenterDetailActivity) getActivity()).registerAdapter(adapter);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        showMessage(getString(R.string.progress_loading));

        String functionID = "";

        // Only the two known modes set a function id; an unknown mode leaves it unset.
        switch (mode) {
            case MODE_PHYSICAL_EXAM:
                functionID = "UNICARE_ACCOUNT_PHYSICAL";
                break;
            case MODE_HEALTH_GUIDE:
                functionID = "UNICARE_ACCOUNT_PHYJIANGUAN";
                break;
        }

        JSONObject object = new JSONObject();

        try {
            // With org.json, putting a null store id removes the key, so the request then carries
            // no storeid.
            object.put("storeid", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess(functionID, object, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                String response = object.toString();

                // The mode is added to the tag so logs from the two lists can be told apart.
                LogUtil.logDebug(TAG + "/" + String.valueOf(mode), "response -> " + response);

                BundleList list = GsonUtil.fromJson(response, BundleList.class);

                // success equal to 1 fills the list; any other value shows errorInfo and leaves
                // the list unchanged.
                if (1 == list.success) {
                    showBundles(list.data);
                } else {
                    Toast.makeText(context, list.errorInfo, Toast.LENGTH_SHORT).show();
                }

                // Closes the loading message from initData after both the success and the
                // error-code outcomes.
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(TAG, "error -> " + error.getMessage());

                hideLoading();
            }
        });
    }

    /**
     * Replaces the adapter's data and shows the placeholder when the result has no items.
     */
    private void showBundles(ArrayList<BundleList.Data> data) {
        adapter.setData(data);
        blankView.setShown(adapter.getItemCount() == 0);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
