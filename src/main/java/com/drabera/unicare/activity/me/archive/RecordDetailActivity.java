/*
 * Shows one medical record, lets the user edit it, and tells the caller whether it changed. The
 * record arrives as a Serializable in the bundle. showRecord fills in the disease, hospital and
 * doctor text and adds one Glide-loaded image view per picture URL. The title button opens
 * RecordEditActivity with REQUEST_EDIT. When that screen returns 255, the record is replaced,
 * redrawn and marked as edited. Pressing back returns 255 after an edit and 170 otherwise, and a
 * successful deleteRecord also finishes with 255.
 */
package com.drabera.unicare.activity.me.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.RecordDelete;
import com.drabera.unicare.bean.record.RecordList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends BaseActivity {

  /**
   * The edit button appears only for this origin. Because getInt gives 0 for a missing FROM_KEY, a
   * missing key also counts as FROM_LIST.
   */
  public static final int FROM_LIST = 0;
  public static final String FROM_KEY = "from", DATA_KEY = "data";
  /**
   * onActivityResult matches this request code to recognise the return from RecordEditActivity.
   */
  private static final int REQUEST_EDIT = 1;

  private int from;
  private RecordList.Data data;
  private TextView diseaseView, hospitalView, doctorView;
  private LinearLayout imageContainer;

  /**
   * This is set when an edit comes back; onBackPressed turns it into the result code 255 instead
   * of 170.
   */
  private boolean edited = false;

  @Override public String getTitleText() {
    return "病历详情";
  }

  @Override public int getLayoutId() {
    return R.layout.layout_record_detail;
  }

  @Nullable @Override protected View createTitleButton() {
    TextView button = new TextView(appContext);
    button.setHighlightColor(ContextCompat.getColor(RecordDetailActivity.this, android.R.color.transparent));
    button.setText("修改");
    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", RecordEditActivity.MODE_EDIT);
        // The record goes to the edit screen as a Gson JSON string under "data", not as a
        // Serializable, and "mode" selects edit mode.
        bundle.putString("data", new Gson().toJson(data));
        RecordDetailActivity.this.navigateForResult(RecordEditActivity.class, bundle, REQUEST_EDIT);
      }
    });
    button.setMovementMethod(LinkMovementMethod.getInstance());
    button.setTextColor(ContextCompat.getColor(RecordDetailActivity.this, R.color.color_orange));
    return button;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {
    if (bundle != null) {
      from = bundle.getInt(FROM_KEY);
      data = (RecordList.Data) bundle.getSerializable(DATA_KEY);
    }
  }

  @Override public void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(from == FROM_LIST);

    diseaseView = (TextView) view.findViewById(R.id.tv_record_detail_disease);
    hospitalView = (TextView) view.findViewById(R.id.tv_record_detail_hospital);
    doctorView = (TextView) view.findViewById(R.id.tv_record_detail_doctor);
    imageContainer = (LinearLayout) view.findViewById(R.id.ll_record_detail_img_container);
    showRecord();
  }

  private void showRecord() {
    diseaseView.setText(data.diseaseName);
    hospitalView.setText(data.hospital);
    doctorView.setText(data.doctor);
    // Removing the old views first lets showRecord run again after an edit without duplicating the
    // pictures.
    imageContainer.removeAllViews();
    LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Each image is full width with the height it wraps to, plus an 8 dp margin on every side,
    // converted to pixels for this screen.
    int margin = DensityUtil.dp2px(8, RecordDetailActivity.this);
    ivParams.setMargins(margin, margin, margin, margin);
    // recordPicture must not be null; an empty list shows no images. Each URL goes through
    // NetUtils2.toImageUrl before Glide loads it.
    for (String url : data.recordPicture) {
      ImageView iv = new ImageView(RecordDetailActivity.this);
      iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      // Glide is bound to the application context, so these loads are not tied to this activity's
      // lifecycle.
      Glide.with(appContext)
          .load(NetUtils2.toImageUrl(url))
          .into(iv);
      imageContainer.addView(iv, ivParams);
    }
  }

  @Override public void loadData() {

  }

  @Override public void initListeners() {

  }

  @Override protected void onViewClicked(View v) {

  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both the request code and result code 255 must match; any other result, such as a cancelled
    // edit, leaves the shown record unchanged. The edit screen must put the updated record as JSON
    // under "response".
    if (REQUEST_EDIT == requestCode && 255 == resultCode) {
      this.data = GsonUtil.fromJson(data.getStringExtra("response"), RecordList.Data.class);
      showRecord();
      edited = true;
    }
  }

  @Override public void onBackPressed() {
    // setResult is followed by finish, and super.onBackPressed is not called. The caller receives
    // 255 when the record changed and 170 when it did not.
    setResult(edited ? 255 : 170);
    finish();
  }

  private void deleteRecord() {
    showProgress(getString(R.string.progress_sending));
    JSONObject object = new JSONObject();
    try {
      // recordsid identifies the record the server should delete.
      object.put("recordsid", data.recordsid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestHelper.requestProcess("UNICARE_ACCOUNT_DELETEMEDICALRECORD", object, new RequestHelper.ResponseCallback<JSONObject>() {
      @Override public void onSuccess(JSONObject response) {
        if (!isFinishing()) {
          String responseStr = response.toString();
          LogUtil.logDebug("RecordList", "response -> " + responseStr);
          RecordDelete result = GsonUtil.fromJson(responseStr, RecordDelete.class);
          if (1 == result.success) {
            Toast.makeText(RecordDetailActivity.this, "删除成功", Toast.LENGTH_SHORT)
                .show();
            // A successful delete returns 255, the same code an edit produces.
            setResult(255);
            finish();
          } else {
            // When the server reports a failure, the activity stays open and only shows the error
            // text.
            Toast.makeText(appContext, result.errorInfo, Toast.LENGTH_SHORT)
                .show();
          }
          hideProgress();
        }
      }

      @Override public void onError(VolleyError error) {
        if (!isFinishing()) {
          Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT)
              .show();
          LogUtil.logDebug("RecordList", "error -> " + error.getMessage());
          hideProgress();
        }
      }

    });
  }
}
