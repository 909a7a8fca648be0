/*
 * Shows the user reviews for either a doctor or a commodity, chosen by the mode extra. loadData
 * shows progress, requests the matching list, fills CommentListAdapter and shows the blank page
 * when the list is empty. In doctor mode it also asks whether the current user may review, and the
 * title "+" button uses that state to either refuse with a toast or open NewCommentActivity for a
 * result. Result code 255 from that screen reloads the list and the state.
 */
package com.drabera.unicare.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.CommentListAdapter;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleCommentList;
import com.drabera.unicare.bean.doctor.DoctorComment;
import com.drabera.unicare.bean.doctor.DoctorCommentStatus;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String MODE_EXTRA = "mode";
    public static final String ID_EXTRA = "id";
    public static final String NAME_EXTRA = "name";
    public static final int MODE_DOCTOR = 1;
    /**
     * ChatActivity and the "+" button also pass this value when they open NewCommentActivity.
     */
    public static final int MODE_COMMODITY = 2;
    /**
     * Request code for NewCommentActivity; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_COMMENT = 0;

    private SwipeRefreshLayout refreshLayout;
    private CommentListAdapter commentAdapter;
    private RecyclerView recyclerView;
    private TextView addButton;
    private BlankPageHelper blankView;

    private String targetId, targetName;
    private int mode;
    /**
     * Starts at 0, so the "+" button refuses until a state query succeeds.
     */
    private int evaluationState = 0;

    @Override
    public String getTitleText() {
        return "用户点评";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // Reads mode, which is 0 unless readExtras has already set it; only MODE_DOCTOR gets a
        // button, and every other value returns null.
        switch (mode) {
            case MODE_DOCTOR:
                addButton = new TextView(appContext);
                addButton.setText(" + ");
                addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
                int padding = DensityUtil.dp2px(4, appContext);
                addButton.setPadding(padding, padding, padding, padding);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: evaluationState 1, or any value other than 0 and 2, opens
                        // NewCommentActivity in commodity mode with this doctor's id and name.
                        if(evaluationState == 2){
                            // 已结案并且已评论
                            Toast.makeText(CommentActivity.this, "您已对上次咨询评价", Toast.LENGTH_SHORT).show();
                        } else if(evaluationState == 0){
                            // 未发起咨询或未结案，不能评论
                            Toast.makeText(CommentActivity.this, "未发起咨询或医生尚未结案, 您暂不能评价", Toast.LENGTH_SHORT).show();
                        } else {
                            // 需要评论
                            Bundle bundle = new Bundle();
                            bundle.putString(ID_EXTRA, targetId);
                            bundle.putString(NAME_EXTRA, targetName);
                            bundle.putInt(MODE_EXTRA, MODE_COMMODITY);
                            navigateForResult(NewCommentActivity.class, bundle, REQUEST_COMMENT);
                        }
                    }
                });
                return addButton;
            default:
                return null;
        }
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // With null extras, targetId and targetName stay null and mode stays 0, which matches no
        // case in loadData, so no request is sent.
        if (extras != null) {
            targetId = extras.getString(ID_EXTRA);
            targetName = extras.getString(NAME_EXTRA);
            mode = extras.getInt(MODE_EXTRA);
        }
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(true);
        blankView = new BlankPageHelper("暂无评论", -1, (ViewStub) rootView.findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_comment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        // The adapter receives mode, which readExtras set before this point.
        commentAdapter = new CommentListAdapter(appContext, mode);
        recyclerView.setAdapter(commentAdapter);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // Swipe-to-refresh starts disabled, although the refresh listener is still attached in
        // initListeners.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void loadData() {
        // Each mode sends one list request; only doctor mode also queries the review state.
        // hideProgress runs only while the activity is not finishing.
        showProgress(getString(R.string.progress_loading));
        switch (mode) {
            case MODE_DOCTOR:
                JSONObject params = new JSONObject();
                try {
                    params.put("doctorId", targetId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess("UNICARE_ACCOUNT_DOCTOREVALUATELIST", params, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            String json = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + json);
                            DoctorComment doctorComment = GsonUtil.fromJson(json, DoctorComment.class);
                            if (1 == doctorComment.success) {
                                commentAdapter.setDoctorComments(doctorComment.data);
                                // After the list is replaced, the blank page shows exactly when
                                // the adapter has no items.
                                blankView.setShown(commentAdapter.getItemCount() == 0);
                            } else {
                                Toast.makeText(CommentActivity.this, doctorComment.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (!isFinishing()) {
                            Toast.makeText(CommentActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + volleyError.getMessage());
                            hideProgress();
                        }
                    }
                });
                // 检查该用户是否评论过该医生
                loadEvaluationState();
                break;
            case MODE_COMMODITY:
                JSONObject params1 = new JSONObject();
                try {
                    // Commodity mode sends the id under "commodityid" instead of "doctorId".
                    params1.put("commodityid", targetId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess("UNICARE_ACCOUNT_EVALUATELIST", params1, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isFinishing()) {
                            String json = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + json);
                            BundleCommentList bundleComment = GsonUtil.fromJson(json, BundleCommentList.class);
                            if (1 == bundleComment.success) {
                                commentAdapter.setBundleComments(bundleComment.data);
                                blankView.setShown(commentAdapter.getItemCount() == 0);
                            } else {
                                Toast.makeText(CommentActivity.this, bundleComment.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (!isFinishing()) {
                            Toast.makeText(CommentActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + volleyError.getMessage());
                            hideProgress();
                        }
                    }
                });
                break;
        }

    }

    /**
     * 检查当前用户对该医生的评论状态
     */
    private void loadEvaluationState() {
        // 发送请求, 获取该用户是否对该医生评论
        JSONObject json = new JSONObject();
        try {
            // Queries by the stored user id and this doctor.
            json.put("customerId", PreferenceHelper.getString("userID", ""));
            json.put("doctorId", targetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(null);
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SELECTEVALUATION", json, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    hideProgress();
                    DoctorCommentStatus status = GsonUtil.fromJson(response.toString(), DoctorCommentStatus.class);
                    // The server value replaces evaluationState only when success is 1 and data is
                    // present; otherwise the previous value stays and errorInfo is shown.
                    if (status.success == 1 && status.data != null) {
                        evaluationState = status.data.evaluationState; // 1为可评价但未评价, 2为已评价, 0为未发起咨询
                    } else {
                        Toast.makeText(CommentActivity.this, "查询评论状态失败：" + status.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (!isFinishing()) {
                    hideProgress();
                    Toast.makeText(CommentActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 255 for REQUEST_COMMENT reloads. In doctor mode loadData already
        // queries the state, so the state is fetched twice on this path.
        if (255 == resultCode && requestCode == REQUEST_COMMENT) {
            loadData();
            loadEvaluationState();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the whole list for the current mode.
        loadData();
    }

}
