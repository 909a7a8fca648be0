/*
 * Shows the list of registration records and lets the user cancel one or open the
 * doctor-reservation screen to change it. loadData posts the list request and fills the adapter,
 * showing the blank page when nothing comes back. The list is reloaded after a successful cancel
 * and when the reservation screen returns result 255. Cancelling first asks for confirmation, then
 * posts an update flagged with delete 1. Each request shows a progress dialog and hides it in both
 * callbacks, skipping all work once the screen is finishing.
 */
package com.drabera.unicare.activity.me.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.common.ReserveDoctorDateSelectActivity;
import com.drabera.unicare.adapter.ListAdapter.RegisterHistoryListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.doctor.RegisterUpdate;
import com.drabera.unicare.bean.order.RegisterList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的挂号
 */
public class RegisterHistoryActivity extends BaseActivity {

    /******************************************* startActivityForResult ****************************************/
    private static final int requestReserve = 1;//专家预约

    @Override
    protected String getTitleText() {
        return "挂号记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_register_history;
    }
    /**********************************************************************************************************/

    @Override
    @Nullable
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
    /*暂无*/
    }

    /**
     * Wraps the blank-page stub; loadData shows it only when the adapter ends up with zero items.
     */
    private BlankPageHelper emptyView;

    @Override
    protected void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        emptyView = new BlankPageHelper("暂无挂号记录", -1,
                (ViewStub) rootView.findViewById(R.id.vs_blank));
    /*swipe*/
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_register_history);
    /*recycler*/
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_register_history);
        // A vertical list that is not reversed, so records appear in the order the server returns
        // them.
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        adapter = new RegisterHistoryListAdapter(appContext, new RegisterHistoryListAdapter.OnRegisterActionListener() {
            @Override
            public void onItemClick(RegisterList.Data itemData) {
                // Opens the reservation screen in mode 2, prefilled with the record's registration
                // id, doctor id, day and start and end times. Its result comes back to
                // onActivityResult under requestReserve.
                startActivityForResult(new Intent(RegisterHistoryActivity.this, ReserveDoctorDateSelectActivity.class)
                        .putExtra("title", "专家预约")
                        .putExtra("resID", itemData.registrationid)
                        .putExtra("id", itemData.doctorId)
                        .putExtra("arg_default_date", itemData.timeDay)
                        .putExtra("arg_default_end_time", itemData.timeEnd)
                        .putExtra("arg_default_start_time", itemData.timeStart)
                        .putExtra("mode", 2),
                        requestReserve);
            }

            @Override
            public void onCancel(final String registrationId) {
                // The cancel request is sent only from the 是 button; 否 just closes the dialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RegisterHistoryActivity.this);
                dialogBuilder.setMessage("确定取消挂号？");
                dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {//确定
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//弹出确认取消的窗口
                        showProgress(getString(R.string.progress_sending));
                        String requestKey = "UNICARE_ACCOUNT_REGISTRATIONUPDATETIME";
                        JSONObject body = new JSONObject();
                        try {
                            body.put("registrationid", registrationId);
                            // A cancel uses the registration update-time request key, with delete
                            // sent as the string 1 alongside the registration id.
                            body.put("delete", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestHelper.requestProcess(requestKey, body, new RequestHelper.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (!isFinishing()) {
                                    String rspStr = response.toString();
                                    LogUtil.logDebug(pageName, "response -> " + rspStr);
                                    RegisterUpdate registerUpdate =
                                            GsonUtil.fromJson(rspStr, RegisterUpdate.class);
                                    // On success the whole list is fetched again instead of
                                    // removing the row locally, so the view always matches the
                                    // server.
                                    if (1 == registerUpdate.success) {
                                        Toast.makeText(RegisterHistoryActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
                                        loadData();//刷新列表
                                    } else {
                                        // On failure the server's errorInfo is shown and the list
                                        // stays as it was.
                                        Toast.makeText(RegisterHistoryActivity.this, registerUpdate.errorInfo, Toast.LENGTH_SHORT).show();
                                    }
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (!isFinishing()) {
                                    Toast.makeText(RegisterHistoryActivity.this,
                                            getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                    hideProgress();
                                }
                            }
                        });
                    }
                });
                dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {//取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.create().show();
            }
        });
        recyclerView.setAdapter(adapter);
        swipe.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_standard_orange));
        // The pull-to-refresh gesture is turned off; the list reloads only through loadData.
        swipe.setEnabled(false);
    }


    @Override
    protected void loadData() {
        // The progress dialog opens before the request, and each callback closes it unless the
        // screen is already finishing.
        showProgress(getString(R.string.progress_loading));
        String requestKey = "UNICARE_ACCOUNT_REGISTRATIONLIST";
        JSONObject body = new JSONObject();
        // The request is sent with an empty body.
        RequestHelper.requestProcess(requestKey, body, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String rspStr = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + rspStr);
                    RegisterList registerList = GsonUtil.fromJson(rspStr, RegisterList.class);
                    if (1 == registerList.success) {
                        // On success the adapter's data is replaced and the blank page follows the
                        // new item count. On failure the old rows and blank state stay, and only
                        // errorInfo is shown.
                        adapter.setData(registerList.data);
                        emptyView.setShown(0 == adapter.getItemCount());
                    } else {
                        Toast.makeText(RegisterHistoryActivity.this, registerList.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(RegisterHistoryActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    /*暂无*/
    }

    @Override
    protected void onViewClicked(View clickedView) {
    /*暂无*/
    }

    /********************************************** RegisterHistoryListAdapter **************************************************************/
    private RegisterHistoryListAdapter adapter;
    private RecyclerView recyclerView;

    /********************************************** startActivityForResult ********************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestReserve: {
                // Only result 255 from the reservation screen reloads the list; other result codes
                // and request codes do nothing.
                if (255 == resultCode) {
                    loadData();//刷新列表
                }
                break;
            }
        }
    }
}
