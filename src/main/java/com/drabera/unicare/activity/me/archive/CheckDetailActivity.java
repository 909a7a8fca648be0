/*
 * Fetches and shows one examination result, identified by a reservation id. readExtras stores the
 * id, initView binds four text views, and loadData sends the id through RequestHelper under the
 * action UNICARE_ACCOUNT_EXAMINATION. Gson parses the JSON reply into CheckDetail. A success flag
 * of 1 fills the views through showDetail; any other value shows the server's error text. Once the
 * activity is finishing, both callbacks skip all their work, including hiding the progress
 * indicator.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.CheckDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDetailActivity extends BaseActivity {

  public static final String ID_KEY = "id";

  private String reservationId;

  private TextView nameView, dateView, resultView, suggestView;

  @Override public String getTitleText() {
    return "体检详情";
  }

  @Override public int getLayoutId() {
    return R.layout.layout_check_detail;
  }

  @Nullable @Override protected View createTitleButton() {
    return null;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {
    if (bundle != null) {
      reservationId = bundle.getString(CheckDetailActivity.ID_KEY);
    }
  }

  @Override public void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(false);

    nameView = (TextView) view.findViewById(R.id.tv_check_detail_name);
    dateView = (TextView) view.findViewById(R.id.tv_check_detail_date);
    resultView = (TextView) view.findViewById(R.id.tv_check_detail_result);
    suggestView = (TextView) view.findViewById(R.id.tv_check_detail_suggest);
  }

  @Override public void loadData() {
    showProgress(getString(R.string.progress_loading));
    JSONObject object = new JSONObject();
    try {
      // If reservationId is null, JSONObject.put removes the key instead of storing it, so the
      // request goes out without reservationid.
      object.put("reservationid", reservationId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestHelper.requestProcess("UNICARE_ACCOUNT_EXAMINATION", object, new RequestHelper.ResponseCallback<JSONObject>() {
      @Override public void onSuccess(JSONObject response) {
        // The reply can arrive after the user has left this screen, so isFinishing keeps the code
        // from touching a closing activity's views.
        if (!isFinishing()) {
          String responseStr = response.toString();
          LogUtil.logDebug(pageName, "response -> " + responseStr);
          // The reply is turned back into a string so Gson can map it onto the CheckDetail bean.
          // Only a success value of exactly 1 counts as success.
          CheckDetail result = GsonUtil.fromJson(responseStr, CheckDetail.class);
          if (1 == result.success) {
            showDetail(result.data);
          } else {
            Toast.makeText(appContext, result.errorInfo, Toast.LENGTH_SHORT)
                .show();
          }
          // hideProgress runs after both the success and the server-error branch, so the indicator
          // opened by showProgress closes either way.
          hideProgress();
        }
      }

      @Override public void onError(VolleyError error) {
        if (!isFinishing()) {
          Toast.makeText(CheckDetailActivity.this, getString(R.string.network_error),
              Toast.LENGTH_SHORT)
              .show();
          LogUtil.logDebug(pageName, "error -> " + error.getMessage());
          hideProgress();
        }
      }

    });
  }

  private void showDetail(CheckDetail.Data data) {
    nameView.setText(data.doctorName);
    // Only the date part of the examination time is shown, as extracted by DateUtil.getDatePart.
    dateView.setText(DateUtil.getDatePart(data.examinationTime));
    resultView.setText(data.examinationResult);
    suggestView.setText(data.examinationSuggest);
  }

  @Override public void initListeners() {

  }

  @Override protected void onViewClicked(View v) {

  }
}
