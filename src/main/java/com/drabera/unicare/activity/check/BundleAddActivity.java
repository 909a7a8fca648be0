/*
 * Lets the user add extra check items to the cart for a commodity. It reads the commodity id and
 * store id and name from the extras, fetches the item groups with the commodity id, and shows them
 * through BundleAddListAdapter. On confirm, the adapter's selected items, stamped with the store
 * id and name, are added through ShoppingCartUtil. The cart badge in the title button is refreshed
 * after adding, on creation and on resume. addingFlag and a two-second runnable keep rapid taps
 * from repeating the success toast.
 */
package com.drabera.unicare.activity.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.order.ShoppingCartActivity;
import com.drabera.unicare.adapter.ListAdapter.BundleAddListAdapter;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleAddGroup;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.widget.ListDivider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleAddActivity extends BaseActivity {

    /**
     * Extra keys; BundleDetailActivity fills all three from its selected commodity and store.
     */
    public static final String EXTRA_ID = "mId";
    public static final String EXTRA_STORE_ID = "storeID";
    public static final String EXTRA_STORE_NAME = "storeName";
    public static final String EXTRA_DATA = "data";

    /**
     * Sent to the server as "commodityid" to fetch the groups to show.
     */
    private String commodityId;
    private RecyclerView listView;
    private Button confirmButton;
    private BundleAddListAdapter adapter;
    private TextView cartCountView;
    /**
     * Passed to the adapter so every selected item carries the store it was added from.
     */
    private String storeId, storeName;

    @Override
    protected String getTitleText() {
        return "添加体检项目";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bundle_add;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // cartCountView is only assigned here, and updateCartCount writes into it.
        View cartButton = LayoutInflater.from(appContext).inflate(R.layout.view_shopping_cart_icon, null);
        cartCountView = (TextView) cartButton.findViewById(R.id.tv_shopping_cart_count);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(ShoppingCartActivity.class);
            }
        });
        return cartButton;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            commodityId = extras.getString(EXTRA_ID);
            storeId = extras.getString(EXTRA_STORE_ID);
            storeName = extras.getString(EXTRA_STORE_NAME);
        }
    }

    @Override
    protected void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(true);
        // Hidden again by both the success and the error callback of loadData.
        showProgress(getString(R.string.progress_loading));

        listView = (RecyclerView) view.findViewById(R.id.rv_bundle_add);
        confirmButton = (Button) view.findViewById(R.id.btn_bundle_add);

        listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));

        // Adapter
        adapter = new BundleAddListAdapter(appContext);
        listView.setAdapter(adapter);

        updateCartCount();
    }

    @Override
    protected void loadData() {
        JSONObject request = new JSONObject();
        try {
            // A JSONException from put is only printed; the request is still sent.
            request.put("commodityid", commodityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_COMMODITYTEAM", request, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + result);
                    BundleAddGroup add = GsonUtil.fromJson(result, BundleAddGroup.class);
                    if (1 == add.success) {
                        // The list shows whatever add.data holds; on failure the previous items
                        // stay and errorInfo is shown.
                        adapter.setItems(add.data);
                    } else {
                        Toast.makeText(BundleAddActivity.this, add.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(BundleAddActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    /* -----------------------------------------------------------------------------
     * --------------- Bind BaseActivity Method ---------------
     ----------------------------------------------------------------------------- */
    @Override
    protected void initListeners() {
        // The confirm button is the only view this class registers, so onViewClicked does not
        // check view ids.
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // confirm add
        ArrayList<BundleItem> items = adapter.getSelectedBundles(storeId, storeName);
        // Both a null and an empty selection only prompt the user to choose an item.
        if (items == null || items.size() == 0) {
            Toast.makeText(this, "请选择检查项！", Toast.LENGTH_SHORT).show();
        } else {
            // Items are added even while the toast is suppressed; only the message is throttled.
            ShoppingCartUtil.addToCart(items);
            updateCartCount();
            // 短时间内只提示一次
            if (!addingFlag) {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                addingFlag = true;
                // After 2000 ms the flag clears; taps within that window add to the cart silently.
                contentView.postDelayed(resetAddingRunnable, 2000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed in ShoppingCartActivity, which the title button opens.
        updateCartCount();
    }

    /**
     * Set when the success toast is shown and cleared by resetAddingRunnable.
     */
    private boolean addingFlag = false;
    private Runnable resetAddingRunnable = new Runnable() {
        @Override
        public void run() {
            addingFlag = false;
        }
    };

    private void updateCartCount() {
        // Total amount across the cart; a count of 0 hides the badge instead of showing "0".
        int count = ShoppingCartUtil.getTotalAmount();
        cartCountView.setText(String.valueOf(count));
        if (count == 0) {
            cartCountView.setVisibility(View.GONE);
        } else {
            cartCountView.setVisibility(View.VISIBLE);
        }
    }

}
