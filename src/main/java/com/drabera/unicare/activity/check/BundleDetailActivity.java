/*
 * Shows one commodity's detail for a given mode: the mode picks which bottom buttons appear, which
 * API is called and which response type is parsed. The chosen showBundleDetail overload fills the
 * adapter, the title, the orange underlined store name and the price. It also fills selectedItem,
 * the single item that add-to-cart, settle and the adapter's add-items click later use. Clicks go
 * through onViewClicked: the store name opens the care center, and the bottom buttons add to cart,
 * go to order confirmation or go to reservation. As in BundleAddActivity, the cart badge refreshes
 * on resume and after adding, and addingFlag limits the success toast to once per two seconds.
 */
package com.drabera.unicare.activity.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.order.OrderConfirmActivity;
import com.drabera.unicare.activity.me.order.ShoppingCartActivity;
import com.drabera.unicare.activity.me.order.UnusedServiceActivity;
import com.drabera.unicare.adapter.ListAdapter.BundleAdapter;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleDetail;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.bean.carecenter.PhyDetail;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.ShoppingCartUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleDetailActivity extends BaseActivity {

    /**
     * Extra keys; EXTRA_MODE is required when extras are present, and EXTRA_ID is sent as
     * "commodityid".
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_ID = "id";

    /**
     * The values are only compared, never computed. DETAIL, RESERVE and CHECK use the plain detail
     * API; PHY and PHY_JG use the JG API and PhyDetail.
     */
    public static final int MODE_DETAIL = 0;
    public static final int MODE_RESERVE = 2;
    public static final int MODE_CHECK = 4;
    public static final int MODE_PHY = 6;
    public static final int MODE_PHY_JG = 7;

    private BundleAdapter adapter;

    /**
     * Assigned in initView; storeNameView is looked up on contentView, the rest on the activity.
     */
    private TextView storeNameView, priceView, addCartView, settleView, reserveView, cartCountView;

    private int mode;
    /**
     * Replaced by the commodity name once details load, then pushed to the bar with refreshTitle.
     */
    private String title = "套餐详情";
    private String commodityId;

    // 默认套餐
    private BundleItem selectedItem = new BundleItem();
    // 加入购物车提示防抖
    private boolean addingFlag = false;

    @Override
    public String getTitleText() {
        // Returns the current field, so it shows "套餐详情" until the load replaces it.
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bundle;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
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
            // -1 as default marks a missing mode and throws. With null extras the check is skipped
            // and mode stays 0, which is MODE_DETAIL.
            mode = extras.getInt(EXTRA_MODE, -1);
            if (-1 == mode) {
                throw new IllegalArgumentException("must have a mode argument!");
            }
            commodityId = extras.getString(EXTRA_ID);
        }
    }

    @Override
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(true);

        storeNameView = (TextView) contentView.findViewById(R.id.tv_bundle_carecenter);
        priceView = (TextView) findViewById(R.id.tv_bundle_price);
        addCartView = (TextView) findViewById(R.id.tv_bundle_add_cart);
        settleView = (TextView) findViewById(R.id.tv_bundle_settle);
        reserveView = (TextView) findViewById(R.id.tv_bundle_reserve);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bundle_bottom);

        RecyclerView bundleList = (RecyclerView) findViewById(R.id.rv_bundle_list);

        showProgress(getString(R.string.progress_loading));

        // 根据 EXTRA_MODE 隐藏bottom items
        switch (mode) {
            // DETAIL and PHY hide reserve; RESERVE and CHECK hide add-cart and settle; PHY_JG
            // hides the whole bottom bar. Any other value leaves every button visible.
            case MODE_DETAIL:
            case MODE_PHY:
                reserveView.setVisibility(View.GONE);
                break;
            case MODE_RESERVE:
            case MODE_CHECK:
                addCartView.setVisibility(View.GONE);
                settleView.setVisibility(View.GONE);
                break;
            case MODE_PHY_JG:
                bottomLayout.setVisibility(View.GONE);
                break;
        }

        // 套餐详情列表
        bundleList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));

        // Opens the add-items page for the clicked id, passing the store from selectedItem;
        // storeID and storeName stay unset until a detail response has been shown.
        adapter = new BundleAdapter(this, mode, new BundleAdapter.OnCommodityClickListener() {
            @Override
            public void onCommodityClick(String id) {
                startActivity(new Intent(appContext, BundleAddActivity.class)
                        .putExtra(BundleAddActivity.EXTRA_ID, id)
                        .putExtra(BundleAddActivity.EXTRA_STORE_ID, selectedItem.storeID)
                        .putExtra(BundleAddActivity.EXTRA_STORE_NAME, selectedItem.storeName));
            }
        });
        bundleList.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        String api;
        // The same mode test picks the response type in onSuccess, so the API and the parser stay
        // in step.
        if (MODE_PHY == mode || MODE_PHY_JG == mode) {
            api = "UNICARE_ACCOUNT_COMMODITYDETAILSJG";
        } else {
            api = "UNICARE_ACCOUNT_COMMODITYDETAILS";
        }

        JSONObject request = new JSONObject();
        try {
            request.put("commodityid", commodityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess(api, request, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String result = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + result);
                    // A mode outside these five cases parses nothing but still hides the progress.
                    switch (mode) {
                        case MODE_DETAIL:
                        case MODE_RESERVE:
                        case MODE_CHECK:
                            // 套餐详情
                            BundleDetail detail = GsonUtil.fromJson(result, BundleDetail.class);
                            if (1 == detail.success) {
                                // 渲染列表
                                showBundleDetail(detail.data);
                            } else {
                                Toast.makeText(BundleDetailActivity.this, detail.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case MODE_PHY:
                        case MODE_PHY_JG:
                            PhyDetail phyDetail = GsonUtil.fromJson(result, PhyDetail.class);
                            if (1 == phyDetail.success) {
                                // 渲染列表
                                showBundleDetail(phyDetail.data);
                            } else {
                                Toast.makeText(BundleDetailActivity.this, phyDetail.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(BundleDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Overload for PhyDetail responses; it matches the BundleDetail overload except that it calls
     * setPhyDetail and sets type to 2.
     */
    private void showBundleDetail(PhyDetail.Data data) {
        adapter.setPhyDetail(data);

        title = data.commodityName;
        refreshTitle();

        // The whole store name is coloured orange and underlined, followed by " 提供". Clicking it
        // reaches the tv_bundle_carecenter case of onViewClicked.
        SpannableString storeName = new SpannableString(data.storeName);
        storeName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_orange)),
                0, storeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        storeName.setSpan(new UnderlineSpan(), 0, storeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        storeNameView.setText(TextUtils.concat(storeName, " 提供"));
        storeNameView.setOnClickListener(this);

        // The price is prefixed with "￥" and formatted by NumberFormatUtil.formatThousands.
        priceView.setText("￥".concat(NumberFormatUtil.formatThousands(data.price)));
        // 默认的 selectedItem
        selectedItem.type = 2;
        selectedItem.selected = true;
        selectedItem.amount = 1;
        selectedItem.bundleID = data.commodityId;
        selectedItem.bundleName = data.commodityName;
        selectedItem.bundlePrice = data.price;
        selectedItem.storeID = data.storeId;
        selectedItem.storeName = data.storeName;
    }

    /**
     * Overload for BundleDetail responses, used in DETAIL, RESERVE and CHECK modes; it sets type
     * to 1.
     */
    private void showBundleDetail(BundleDetail.Data data) {
        adapter.setBundleDetail(data);

        title = data.commodityName;
        refreshTitle();

        SpannableString storeName = new SpannableString(data.storeName);
        storeName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_orange)),
                0, storeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        storeName.setSpan(new UnderlineSpan(), 0, storeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        storeNameView.setText(TextUtils.concat(storeName, " 提供"));
        storeNameView.setOnClickListener(this);

        priceView.setText("￥".concat(NumberFormatUtil.formatThousands(data.price)));
        // 默认的 selectedItem
        selectedItem.type = 1;
        selectedItem.selected = true;
        selectedItem.amount = 1;
        selectedItem.bundleID = data.commodityId;
        selectedItem.bundleName = data.commodityName;
        selectedItem.bundlePrice = data.price;
        selectedItem.storeID = data.storeId;
        selectedItem.storeName = data.storeName;
    }

    /* -----------------------------------------------------------------------------
     * --------------- Bind BaseActivity Method ---------------
     ----------------------------------------------------------------------------- */
    @Override
    public void initListeners() {
        // The store name view is registered later, in showBundleDetail, so it only responds once
        // data has loaded.
        addCartView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        reserveView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bundle_carecenter:
                // navigate to care center detail
                Bundle storeExtra = new Bundle();
                // The store id comes from selectedItem, which showBundleDetail set.
                storeExtra.putString(CareCenterDetailActivity.KEY_ID, selectedItem.storeID);
                navigateTo(CareCenterDetailActivity.class, storeExtra);
                break;
            case R.id.tv_bundle_add_cart:
                // add to shopping cart
                ArrayList<BundleItem> items = new ArrayList<>();
                // Each tap adds the same selectedItem instance, wrapped in a one-element list.
                items.add(selectedItem);
                ShoppingCartUtil.addToCart(items);
                updateCartCount();
                // 短时间内只提示一次
                if (!addingFlag) {
                    // Shown at most once per 2000 ms window; adds inside the window still happen
                    // silently.
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    addingFlag = true;
                    contentView.postDelayed(resetAddingRunnable, 2000);
                }
                break;
            case R.id.tv_bundle_settle:
                //　navigate to 确认订单
                Bundle orderExtra = new Bundle();
                ArrayList<BundleItem> orderList = new ArrayList<>();
                orderList.add(selectedItem);
                // OrderConfirmActivity receives "from" = 1 and the one-item list under "data".
                orderExtra.putInt("from", 1);
                orderExtra.putSerializable("data", orderList);
                navigateTo(OrderConfirmActivity.class, orderExtra);
                break;
            case R.id.tv_bundle_reserve:
                // navigate to 预约服务
                Intent intent = new Intent(this, UnusedServiceActivity.class);
                // CHECK sends FILTER_ALL and PHY_JG sends FILTER_HEALTH; other modes start
                // UnusedServiceActivity without a "mode" extra.
                if (MODE_CHECK == mode) {
                    intent.putExtra("mode", UnusedServiceActivity.FILTER_ALL);
                } else if (MODE_PHY_JG == mode) {
                    intent.putExtra("mode", UnusedServiceActivity.FILTER_HEALTH);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Overridden with an empty body and no super call, so returned results are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge after returning from the cart or from other pages that may change
        // it.
        updateCartCount();
    }

    /**
     * Clears addingFlag so the next add after the window shows the toast again.
     */
    private Runnable resetAddingRunnable = new Runnable() {
        @Override
        public void run() {
            addingFlag = false;
        }
    };

    private void updateCartCount() {
        // A count of 0 hides the badge; any other count is shown as text.
        int count = ShoppingCartUtil.getTotalAmount();
        cartCountView.setText(String.valueOf(count));
        if (count == 0) {
            cartCountView.setVisibility(View.GONE);
        } else {
            cartCountView.setVisibility(View.VISIBLE);
        }
    }

}
