/*
 * Shows the user's medical records in a swipeable list and lets them open, add or delete entries.
 * loadData fetches the whole list with an empty request body and hands it to the adapter, showing
 * a blank-page placeholder when there are no records. Tapping a row opens RecordDetailActivity,
 * and the add button opens RecordEditActivity in add mode; either screen returning result code 255
 * triggers a full reload. Swiping a row reveals a single delete item, which calls deleteRecord to
 * remove the record on the server and then from the adapter.
 */
package com.drabera.unicare.activity.me.archive;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.RecordListAdapter;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.RecordDelete;
import com.drabera.unicare.bean.record.RecordList;
import com.drabera.unicare.widget.ListDivider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListActivity extends BaseActivity {
    /**
     * Request codes for the detail and add screens; onActivityResult reloads the list for both.
     */
    private static final int REQUEST_DETAIL = 0x1;
    private static final int REQUEST_ADD = 0x2;

    private Button addButton;
    private RecordListAdapter adapter;
    private BlankPageHelper emptyView;

    // create menu in RecyclerView
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Every row gets one right-side delete item, 48dp wide converted to pixels and as tall
            // as the row.
            int width = DensityUtil.dp2px(48, appContext);
            SwipeMenuItem deleteItem = new SwipeMenuItem(appContext)
                    .setBackgroundColor(Color.RED)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    // listen to click event of menu item
    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            int direction = menuBridge.getDirection();
            menuBridge.closeMenu(); // Close the Menu.
            // A direction of -1 selects the right-side menu, whose only item sits at position 0,
            // so that pair deletes the swiped row's adapter position. The menu is closed first,
            // whichever item was hit.
            if (direction == -1) {
                if (0 == menuPosition) deleteRecord(adapterPosition);
            }
        }
    };

    @Override
    public String getTitleText() {
        return "病历记录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_record_list;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {

    }

    @Override
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        SwipeMenuRecyclerView listView = (SwipeMenuRecyclerView) contentView.findViewById(R.id.rv_archive_list);
        addButton = (Button) contentView.findViewById(R.id.btn_record_add);
        emptyView = new BlankPageHelper("暂无病历记录", R.mipmap.me_item_record, (ViewStub) findViewById(R.id.vs_blank));
        listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        adapter = new RecordListAdapter(appContext, new RecordListAdapter.OnRecordClickListener() {
            @Override
            public void onItemClick(RecordList.Data data) {
                // The row's data object is passed under the key data with from set to 0, and the
                // detail screen's result comes back tagged REQUEST_DETAIL.
                startActivityForResult(new Intent(RecordListActivity.this, RecordDetailActivity.class)
                                .putExtra("from", 0)
                                .putExtra("data", data),
                        REQUEST_DETAIL);
            }
        });
        listView.setSwipeMenuCreator(swipeMenuCreator); // add item menu
        listView.setSwipeMenuItemClickListener(swipeItemClickListener); // set menu click listener
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));
        JSONObject jsonObject = new JSONObject();
        // The list request carries an empty JSON object. On a success code of 1 the empty or list
        // state is chosen first, then the adapter's data is replaced even when it is null or
        // empty.
        RequestHelper.requestProcess("UNICARE_ACCOUNT_MEDICALRECORDSLIST", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String respStr = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + respStr);
                    RecordList recordList = GsonUtil.fromJson(respStr, RecordList.class);
                    if (1 == recordList.success) {
                        if (recordList.data == null || recordList.data.isEmpty())
                            showEmptyState();
                        else showListState();
                        adapter.setData(recordList.data);
                    } else {
                        // On a server-reported failure the current list is left unchanged and the
                        // error text is shown.
                        Toast.makeText(RecordListActivity.this, recordList.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // addButton is the only view registered for clicks, so every click here opens the editor
        // in add mode. No EXTRA_DATA is put in the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(RecordEditActivity.EXTRA_MODE, RecordEditActivity.MODE_ADD);
        navigateForResult(RecordEditActivity.class, bundle, REQUEST_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code, such as a cancelled editor, leave the list as it is.
        if ((REQUEST_DETAIL == requestCode || REQUEST_ADD == requestCode) && 255 == resultCode) {
            loadData();
        }
    }

    /**
     * delete one record
     * @param index position index
     */
    private void deleteRecord(final int index) {
        showProgress(getString(R.string.progress_sending));
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is read from the adapter at the swiped position when the request is built.
            jsonObject.put("recordsid", adapter.getRecordId(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_DELETEMEDICALRECORD", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String respStr = response.toString();
                    LogUtil.logDebug("RecordList", "response -> " + respStr);
                    RecordDelete recordDelete = GsonUtil.fromJson(respStr, RecordDelete.class);
                    if (1 == recordDelete.success) {
                        // On success the row is removed locally rather than reloading the list,
                        // and the placeholder appears if that was the last record.
                        adapter.removeItem(index);
                        if (adapter.getItemCount() == 0) showEmptyState();
                        else showListState();
                    } else {
                        // On failure the row stays in the list and the server's error text is
                        // shown.
                        Toast.makeText(appContext, recordDelete.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug("RecordList", "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    private void showEmptyState() {
        emptyView.show();
    }

    private void showListState() {
        emptyView.hide();
    }
}
