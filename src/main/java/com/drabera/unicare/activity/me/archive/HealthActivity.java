/*
 * Shows health guidance records, either for one order or for all of the user's orders. The order
 * id from the extras decides the request. With an id, UNICARE_ACCOUNT_HEALTHRECORDLIST is sent
 * with ordersonid; without one, UNICARE_ACCOUNT_HEALTHRECORDLISTALL is sent with an empty body. A
 * successful reply goes to HealthConsultListAdapter, and the blank page follows the adapter's item
 * count. A failure shows the server message or a network-error toast.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.HealthConsultListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.HealthList;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

  public static final String ORDER_ID_KEY = "orderID";

  private String orderId;
  private RecyclerView recyclerView;

  private HealthConsultListAdapter adapter;

  private BlankPageHelper emptyView;

  @Override public String getTitleText() {
    return "健康指导";
  }

  @Override public int getLayoutId() {
    return R.layout.layout_health;
  }

  @Nullable @Override protected View createTitleButton() {
    return null;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {
    if (bundle != null) {
      orderId = bundle.getString(ORDER_ID_KEY);
    }
  }

  @Override public void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(false);

    // vs_blank is looked up in the view passed to initView.
    emptyView = new BlankPageHelper("暂无健康指导", R.mipmap.me_item_health,
        (ViewStub) view.findViewById(R.id.vs_blank));

    recyclerView = (RecyclerView) view.findViewById(R.id.rv_health);
    recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL,
        false));
    recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));

    adapter = new HealthConsultListAdapter(appContext);
    recyclerView.setAdapter(adapter);
  }

  @Override public void loadData() {
    showProgress(getString(R.string.progress_loading));
    // Example: an orderId of null or "" selects the ALL action with the body {}, while an orderId
    // of "A1" selects the per-order action with {"ordersonid":"A1"}. TextUtils.isEmpty treats null
    // and the empty string the same way.
    String actionName = TextUtils.isEmpty(orderId)
        ? "UNICARE_ACCOUNT_HEALTHRECORDLISTALL" : "UNICARE_ACCOUNT_HEALTHRECORDLIST";
    JSONObject object = new JSONObject();
    // This repeats the check above, so ordersonid is sent only together with the per-order action.
    if (!TextUtils.isEmpty(orderId)) {
      try {
        object.put("ordersonid", orderId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    RequestHelper.requestProcess(actionName, object, new RequestHelper.ResponseCallback<JSONObject>() {
      @Override public void onSuccess(JSONObject response) {
        if (!isFinishing()) {
          String responseStr = response.toString();
          LogUtil.logDebug(pageName, "response -> " + responseStr);
          HealthList result = GsonUtil.fromJson(responseStr, HealthList.class);
          if (1 == result.success) {
            adapter.setData(result.data);
            // The blank page follows the adapter's count after setData, not the raw reply, so a
            // null or empty list both lead to whatever count the adapter then reports.
            emptyView.setShown(adapter.getItemCount() == 0);
          } else {
            // On a server-side failure the adapter and the blank page keep their previous state.
            Toast.makeText(HealthActivity.this, result.errorInfo, Toast.LENGTH_SHORT)
                .show();
          }
          hideProgress();
        }
      }

      @Override public void onError(VolleyError error) {
        if (!isFinishing()) {
          Toast.makeText(HealthActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
              .show();
          LogUtil.logDebug(pageName, "error -> " + error.getMessage());
          // The progress indicator closes in every branch that runs while the activity is still
          // alive.
          hideProgress();
        }
      }

    });
  }

  @Override public void initListeners() {
  }

  @Override protected void onViewClicked(View v) {

  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

  }

}
