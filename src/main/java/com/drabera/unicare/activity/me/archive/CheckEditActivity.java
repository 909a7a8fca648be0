/*
 * Editing screen for an examination report. So far its only actions are toasts: the title bar's
 * save button and the add-image button each show a short message. The activity itself is
 * registered as the add-image button's click listener, so onViewClicked receives its taps.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class CheckEditActivity extends BaseActivity {

  private Button addImgButton;

  @Override protected String getTitleText() {
    return "编辑体检报告";
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_check_edit;
  }

  /**
   * Builds the save button for the title bar; initView makes it visible with
   * setTitleButtonVisible(true).
   */
  @Nullable @Override protected View createTitleButton() {
    TextView titleButton = new TextView(appContext);
    titleButton.setText("保存");
    titleButton.setBackgroundColor(ContextCompat.getColor(CheckEditActivity.this, android.R.color.holo_blue_light));
    titleButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Toast.makeText(appContext, "Save", Toast.LENGTH_SHORT)
            .show();
      }

    });
    return titleButton;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {

  }

  @Override protected void initView(View view) {
    setTitleButtonVisible(true);
    setSearchMode(false);

    addImgButton = (Button) view.findViewById(R.id.btn_check_edit_add_img);
  }

  @Override protected void loadData() {

  }

  @Override protected void initListeners() {
    addImgButton.setOnClickListener(CheckEditActivity.this);
  }

  /**
   * Only the add-image button is registered with this listener, so the clicked view is not
   * checked.
   */
  @Override protected void onViewClicked(View v) {
    Toast.makeText(appContext, "Add Img", Toast.LENGTH_SHORT)
        .show();
  }
}
