/*
 * Lists the user's saved addresses, fetched with one UNICARE_ACCOUNT_MYADDRESS request, in select
 * mode or manage mode. In select mode, tapping a row returns that address to the caller under
 * SELECTED_DATA_KEY with result code 255; in manage mode it opens AddAddressActivity to edit the
 * row. Swiping a row shows a right-side menu built per mode, and its clicks go to startEditAddress
 * or deleteAddress by mode and menu position. Add and edit both launch AddAddressActivity with
 * REQUEST_ADD, and a 255 result reloads the whole list through onRefresh. Deleting sends an update
 * request for the row's shippingId and, on success, removes the row locally without reloading.
 */
package com.drabera.unicare.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.AddressListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.address.Address;
import com.drabera.unicare.bean.address.AddressList;
import com.drabera.unicare.widget.ListDivider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String MODE_KEY = "mode";
    public static final String SELECTED_DATA_KEY = "selData";
    /**
     * MODE_SELECT is 0, so a screen started with no extras bundle at all opens in select mode.
     */
    public static final int MODE_SELECT = 0;
    public static final int MODE_MANAGE = 1;
    /**
     * Used for both add and edit launches; onActivityResult does not check it.
     */
    public static final int REQUEST_ADD = 0;

    private BlankPageHelper emptyView;
    private SwipeRefreshLayout refreshLayout;
    private Button addButton;

    private AddressListAdapter adapter;
    /**
     * Rows as last loaded; swipe actions index into this list by adapter position.
     */
    private ArrayList<AddressList.Data> addresses;
    private int mode;

    /**
     * 创建菜单：
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each menu button is 48 dp wide, converted to pixels for this device.
            int width = DensityUtil.dp2px(48, appContext);

            // Select mode gets edit then delete at menu positions 0 and 1; manage mode gets only
            // delete at position 0, which is why the click listener deletes regardless of position
            // outside select mode.
            if (mode == MODE_SELECT) {
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                SwipeMenuItem editItem = new SwipeMenuItem(appContext)
                        .setBackgroundColor(ContextCompat.getColor(AddressListActivity.this, R.color.color_orange))
                        .setText("编辑")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(editItem);
            }

            SwipeMenuItem deleteItem = new SwipeMenuItem(appContext)
                    .setBackgroundColor(Color.RED)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            int direction = menuBridge.getDirection();
            menuBridge.closeMenu();

            // -1: menu on the right side
            if (direction == -1) {
                // Positions follow the order in which onCreateMenu added the items.
                if (mode == MODE_SELECT) {
                    switch (menuPosition) {
                        case 0:
                            startEditAddress(adapterPosition);
                            break;
                        case 1:
                            deleteAddress(adapterPosition);
                            break;
                    }
                } else {
                    deleteAddress(adapterPosition);
                }

            }

        }

    };

    @Override
    public String getTitleText() {
        return "选择地址";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_address_list;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            // With a bundle present but no MODE_KEY the default is MODE_MANAGE, unlike the
            // no-bundle case, which leaves mode at 0.
            mode = extras.getInt(MODE_KEY, MODE_MANAGE);
        }
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        // The blank page comes from the ViewStub and is shown only when the loaded list is empty
        // or missing.
        emptyView = new BlankPageHelper("暂无地址", R.mipmap.me_item_address, (ViewStub) findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_address_list);
        addButton = (Button) rootView.findViewById(R.id.btn_address_list_add);
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.rv_address_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        adapter = new AddressListAdapter(appContext, new AddressListAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(AddressList.Data data) {
                // Select mode hands the tapped row back and ends; manage mode opens the same edit
                // form that the swipe edit item uses.
                if (mode == MODE_SELECT) {
                    setResult(255, new Intent().putExtra(SELECTED_DATA_KEY, data));
                    finish();
                } else {
                    Bundle args = new Bundle();
                    args.putSerializable("data", data);
                    args.putInt("mode", AddAddressActivity.MODE_EDIT);
                    navigateForResult(AddAddressActivity.class, args, REQUEST_ADD);
                }
            }
        });
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // The pull gesture is off; onRefresh is still called directly after a 255 result.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));

        RequestHelper.requestProcess("UNICARE_ACCOUNT_MYADDRESS", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String info = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + info);
                    AddressList list = GsonUtil.fromJson(info, AddressList.class);
                    // Only success code 1 replaces the list; other responses keep the old rows and
                    // show errorInfo, and the progress indicator is hidden either way.
                    if (1 == list.success) {
                        addresses = list.data;
                        adapter.setAddresses(addresses);

                        // A null or empty data list shows the blank page.
                        if (list.data == null || list.data.isEmpty()) {
                            emptyView.show();
                        } else {
                            emptyView.hide();
                        }
                    } else {
                        Toast.makeText(AddressListActivity.this, list.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(AddressListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // Only the add button is registered for clicks, so every click here opens an empty form in
        // add mode.
        Bundle args = new Bundle();
        args.putInt("mode", AddAddressActivity.MODE_ADD);
        navigateForResult(AddAddressActivity.class, args, REQUEST_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with result 255 triggers a full reload; every other result changes
        // nothing.
        if (255 == resultCode) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void startEditAddress(int selAddressPos) {
        Bundle args = new Bundle();
        // Passes the row itself under "data" with edit mode, the same key and mode the tap handler
        // uses in manage mode.
        args.putSerializable("data", addresses.get(selAddressPos));
        args.putInt("mode", AddAddressActivity.MODE_EDIT);
        navigateForResult(AddAddressActivity.class, args, REQUEST_ADD);
    }

    /**
     * position is final so the callback can remove the same index once the server confirms.
     */
    private void deleteAddress(final int position) {
        showProgress(getString(R.string.progress_sending));
        JSONObject object = new JSONObject();
        try {
            // Deletion is sent as an update of this address carrying status "1", not as a separate
            // delete action.
            object.put("shippingId", addresses.get(position).shippingId);
            object.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_MYADDREUPDATEBYID", object, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String info = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + info);
                    Address address = GsonUtil.fromJson(info, Address.class);
                    // Success removes the row from addresses and notifies the adapter of just that
                    // position, then shows the blank page if nothing remains.
                    if (1 == address.success) {
                        Toast.makeText(AddressListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        addresses.remove(position);
                        adapter.notifyItemRemoved(position);

                        if (adapter.getItemCount() == 0) {
                            emptyView.show();
                        } else {
                            emptyView.hide();
                        }
                    } else {
                        Toast.makeText(AddressListActivity.this, address.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(AddressListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }
}
