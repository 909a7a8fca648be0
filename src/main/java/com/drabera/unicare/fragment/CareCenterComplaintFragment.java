/*
 * Loads the signed-in user's complaints once and shows them in a divided list, with an empty-state
 * placeholder. The user id comes from preferences. If it is missing, the loading message is closed
 * and an error toast is shown without making any request. Otherwise a single request fills the
 * adapter on success, or shows the server's errorInfo or a network error.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.ComplaintListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.carecenter.ComplaintList;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class CareCenterComplaintFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ComplaintListAdapter adapter;
    private BlankPageHelper blankView;

    @Override
    protected void handleArguments(Bundle args) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_care_center_complaint;
    }

    @Override
    protected void initView(View rootView) {
        // The placeholder becomes visible only after a successful response with zero complaints.
        blankView = new BlankPageHelper("暂无投诉", -1, (ViewStub) rootView.findViewById(R.id.vs_blank));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_carecenter_complain);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The list carries two item decorations, a ListDivider and a DividerItemDecoration, and
        // both are drawn.
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));

        adapter = new ComplaintListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Opens a loading message; each path below that still has a live activity calls
        // hideLoading.
        showMessage(getString(R.string.dl_waiting));

        JSONObject object = new JSONObject();
        // Defaults to null, so a missing key and an empty value both take the error branch below.
        String userID = PreferenceHelper.getString("userID", null);

        if (TextUtils.isEmpty(userID)) {
            hideLoading();
            Toast.makeText(getActivity(), "用户数据异常", Toast.LENGTH_SHORT).show();
        } else {
            try {
                object.put("customerId", userID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestHelper.requestProcess("UNICARE_ACCOUNT_GETCOMPLAINTLIST", object, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    // A finishing or absent activity means the response is dropped with no UI
                    // work.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    hideLoading();

                    ComplaintList list = GsonUtil.fromJson(object.toString(), ComplaintList.class);

                    // success equal to 1 is the only case that updates the list; any other value
                    // shows errorInfo and leaves the list as it was.
                    if (1 == list.success) {
                        adapter.setComplaints(list.data);
                        blankView.setShown(adapter.getItemCount() == 0);
                    } else {
                        // Appending "" turns a null errorInfo into the text "null", so the toast
                        // always gets a non-null string.
                        Toast.makeText(getActivity(), list.errorInfo + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    hideLoading();

                    Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
