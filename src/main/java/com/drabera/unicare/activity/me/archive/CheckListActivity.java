/*
 * Lists the user's examination reports and opens the edit screen from an add button. initView
 * builds a vertical RecyclerView with a divider and a CheckListAdapter, plus a blank page shown
 * through a ViewStub. loadData requests UNICARE_ACCOUNT_EXAMINATIONLIST, turns the blank page on
 * or off, and passes the list to the adapter. The add button's clicks reach onViewClicked through
 * the activity's own click listener.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.CheckListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.CheckList;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONObject;

public class CheckListActivity extends BaseActivity {

  private Button addButton;
  private BlankPageHelper emptyView;
  private CheckListAdapter adapter;

  @Override public String getTitleText() {
    return "体检报告";
  }

  @Override public int getLayoutId() {
    return R.layout.layout_check_list;
  }

  @Nullable @Override protected View createTitleButton() {
    return null;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {

  }

  @Override public void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(false);

    addButton = (Button) view.findViewById(R.id.btn_check_list_add);
    // BlankPageHelper puts the "no reports" message and the report icon into the vs_blank
    // ViewStub.
    emptyView = new BlankPageHelper("暂无体检报告", R.mipmap.me_item_report,
        (ViewStub) findViewById(R.id.vs_blank));
    RecyclerView listView = (RecyclerView) view.findViewById(R.id.rv_archive_list);
    listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL,
        false));
    listView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
    adapter = new CheckListAdapter(appContext);
    listView.setAdapter(adapter);
  }

  @Override public void loadData() {
    showProgress(getString(R.string.progress_loading));
    JSONObject object = new JSONObject();
    // This action sends no parameters; the JSON body is empty.
    RequestHelper.requestProcess("UNICARE_ACCOUNT_EXAMINATIONLIST", object, new RequestHelper.ResponseCallback<JSONObject>() {
      @Override public void onSuccess(JSONObject response) {
        if (!isFinishing()) {
          String responseStr = response.toString();
          LogUtil.logDebug(pageName, "response -> " + responseStr);
          CheckList result = GsonUtil.fromJson(responseStr, CheckList.class);
          if (1 == result.success) {
            // A null list and an empty list both count as empty and show the blank page. The
            // adapter still receives the value, even when it is null.
            if (result.data == null || result.data.isEmpty()) {
              showEmptyView();
            } else {
              hideEmptyView();
            }
            // setData runs on every successful reply and replaces whatever the adapter held
            // before.
            adapter.setData(result.data);
          } else {
            // On a server-side failure the list and the blank page keep their previous state.
            Toast.makeText(CheckListActivity.this, result.errorInfo, Toast.LENGTH_SHORT)
                .show();
          }
          hideProgress();
        }
      }

      @Override public void onError(VolleyError error) {
        if (!isFinishing()) {
          Toast.makeText(CheckListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
              .show();
          LogUtil.logDebug(pageName, "error -> " + error.getMessage());
          hideProgress();
        }
      }

    });
  }

  @Override public void initListeners() {
    addButton.setOnClickListener(CheckListActivity.this);
  }

  /**
   * addButton is the only view wired to this handler, so any click here opens CheckEditActivity.
   */
  @Override protected void onViewClicked(View v) {
    navigateTo(CheckEditActivity.class);
  }

  private void showEmptyView() {
    emptyView.show();
  }

  private void hideEmptyView() {
    emptyView.hide();
  }

}
