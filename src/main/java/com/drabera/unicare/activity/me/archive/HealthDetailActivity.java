/*
 * Shows one health record that the launching bundle passes in whole, so no network call is made.
 * The mode extra chooses the title: a health report or a guidance detail. loadData copies the
 * record's author, store name, date and content into four text views.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.HealthList;

public class HealthDetailActivity extends BaseActivity {

  /**
   * These are the values for MODE_KEY. readExtras uses getInt, so a missing key gives 0, which is
   * MODE_REPORT.
   */
  public static final int MODE_REPORT = 0, MODE_GUIDE = 1;
  public static final String MODE_KEY = "mode", DATA_KEY = "data";

  private int mode;
  private HealthList.Data data;

  private TextView nameView, hospitalView, dateView, resultView;

  @Override public String getTitleText() {
    String title = "";
    switch (mode) {
      case MODE_REPORT:
        title = "健康报告";
        break;
      case MODE_GUIDE:
        title = "指导详情";
        break;

      // Any other mode value leaves the title empty.
      default:
        break;
    }
    return title;
  }

  @Override public int getLayoutId() {
    return R.layout.layout_health_detail;
  }

  @Nullable @Override protected View createTitleButton() {
    return null;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {
    if (bundle != null) {
      mode = bundle.getInt(MODE_KEY);
      // The record arrives as a Serializable HealthList.Data. loadData reads its fields directly,
      // so DATA_KEY must be present.
      data = (HealthList.Data) bundle.getSerializable(DATA_KEY);
    }
  }

  @Override public void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(false);

    nameView = (TextView) view.findViewById(R.id.tv_health_detail_name);
    hospitalView = (TextView) view.findViewById(R.id.tv_health_detail_hospital);
    dateView = (TextView) view.findViewById(R.id.tv_health_detail_date);
    resultView = (TextView) view.findViewById(R.id.tv_health_detail_result);
  }

  @Override public void loadData() {
    nameView.setText(data.createByName);
    hospitalView.setText(data.storeName);
    // Only the date part of createOn is shown.
    dateView.setText(DateUtil.getDatePart(data.createOn));
    resultView.setText(data.recordContent);
  }

  @Override public void initListeners() {

  }

  @Override protected void onViewClicked(View v) {

  }

}
