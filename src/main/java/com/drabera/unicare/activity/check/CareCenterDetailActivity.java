/*
 * Shows one care center's contact details, a three-page item pager and purchase controls, and
 * routes the user to the cart, order confirmation, membership and complaint screens. readExtras
 * supplies storeTitle, tabIndex and storeId. initView builds the pager with storeId and selects
 * the starting tab. loadData then fetches the store, and showCareCenter fills the header, the
 * title and the manual page. Adapters passed to registerAdapter supply the selected items for the
 * add-to-cart and settle clicks, and onSumChanged keeps the running total shown in sumView.
 */
package com.drabera.unicare.activity.check;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.me.order.OrderConfirmActivity;
import com.drabera.unicare.activity.me.order.ShoppingCartActivity;
import com.drabera.unicare.activity.me.vip.VipActivity;
import com.drabera.unicare.adapter.ListAdapter.CareCenterAdapter;
import com.drabera.unicare.adapter.PagerAdapter.CareCenterPagerAdapter;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.bean.carecenter.CareCenter;
import com.drabera.unicare.fragment.CareCenterManualFragment;
import com.drabera.unicare.widget.HomePager;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both tab changes on the radio group and price changes reported by item
 * adapters.
 */
public class CareCenterDetailActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, CareCenterAdapter.OnSumChangeListener {

    /**
     * These keys are read from the bundle passed to readExtras.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TAB = "tab";
    public static final String KEY_ID = "id";
    /**
     * These values are both pager positions and the cases selectTab handles: 0 check items, 1
     * guidance, 2 manual.
     */
    public static final int TAB_CHECK = 0;
    public static final int TAB_GUIDE = 1;
    public static final int TAB_MANUAL = 2;

    private TextView phoneView;
    private TextView addressView;
    private TextView timeView;
    private RadioGroup tabGroup;
    private HomePager viewPager;
    private String storeTitle;
    private int tabIndex;
    private View headerContainer;
    private TextView headerTitleView;
    private TextView sumView;
    private TextView addCartButton;
    private TextView settleButton;
    private TextView vipButton;
    private TextView cartCountView;
    /**
     * Running total that only onSumChanged changes, starting from zero; deltas are added, so a
     * negative delta lowers it.
     */
    private double totalPrice = 0.0;
    /**
     * While true, further add-to-cart clicks still update the cart but show no toast;
     * resetToastFlag clears it 2000 ms after it was set.
     */
    private boolean cartToastShown = false;

    private View headerInfoContainer;

    /**
     * Grows through registerAdapter and is never cleared here; an adapter registered twice
     * contributes its selected items twice.
     */
    private ArrayList<CareCenterAdapter> adapters = new ArrayList<>();

    private CareCenterPagerAdapter pagerAdapter;
    /**
     * Stays null until a response is parsed, and is assigned even when success is not 1, so
     * readers check both it and its data field.
     */
    private CareCenter careCenter;

    private String storeId;

    @Override
    public String getTitleText() {
        return storeTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_care_center;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // cartCountView is assigned here, and updateCartCount writes to it on every resume.
        View shoppingCartView = LayoutInflater.from(appContext)
                .inflate(R.layout.view_shopping_cart_icon, null);
        cartCountView = (TextView) shoppingCartView.findViewById(R.id.tv_shopping_cart_count);
        shoppingCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CareCenterDetailActivity.this.navigateTo(ShoppingCartActivity.class);
            }
        });
        return shoppingCartView;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        // Without a bundle every field keeps its default: null title, null id and tabIndex 0,
        // which is TAB_CHECK; getInt also returns 0 when the tab key is absent.
        if (savedInstanceState != null) {
            storeTitle = savedInstanceState.getString(KEY_TITLE);
            tabIndex = savedInstanceState.getInt(KEY_TAB);
            storeId = savedInstanceState.getString(KEY_ID);
        }
    }

    @Override
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(true);

        showProgress(getString(R.string.progress_loading));

        phoneView = (TextView) contentView.findViewById(R.id.tv_carecenter_phone);
        addressView = (TextView) contentView.findViewById(R.id.tv_carecenter_address);
        timeView = (TextView) contentView.findViewById(R.id.tv_carecenter_time);
        tabGroup = (RadioGroup) contentView.findViewById(R.id.rg_carecenter);
        viewPager = (HomePager) contentView.findViewById(R.id.vp_carecenter_list);
        sumView = (TextView) contentView.findViewById(R.id.tv_carecenter_sum);
        addCartButton = (TextView) contentView.findViewById(R.id.tv_carecenter_add_cart);
        settleButton = (TextView) contentView.findViewById(R.id.tv_carecenter_settle);
        vipButton = (TextView) contentView.findViewById(R.id.tv_carecenter_vip);
        headerInfoContainer = contentView.findViewById(R.id.ll_carecenter_header_info_container);
        headerTitleView = (TextView) contentView.findViewById(R.id.tv_carecenter_rv_header);
        headerContainer = contentView.findViewById(R.id.ll_carecenter_rv_header);

        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        // The adapter receives storeId, so readExtras must have run before this.
        pagerAdapter = new CareCenterPagerAdapter(fragmentManager, storeId);
        viewPager.setAdapter(pagerAdapter);
        // A tabIndex outside 0 to 2 matches no case in selectTab, so no radio button or page is
        // chosen.
        selectTab(tabIndex);
    }

    @Override
    public void loadData() {
        JSONObject params = new JSONObject();
        try {
            // With org.json, putting a null storeId removes the key rather than sending a null
            // value.
            params.put("storeid", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_STORE", params,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Responses that arrive after the screen starts closing are dropped so no
                        // views or toasts are touched.
                        if (!isFinishing()) {
                            String jsonString = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + jsonString);
                            // This is kept in a field because the click and complaint handlers
                            // read careCenter.data later; until a response arrives they fall
                            // back to the title and id from the extras.
                            careCenter = GsonUtil.fromJson(jsonString, CareCenter.class);
                            if (1 == careCenter.success) {
                                showCareCenter(careCenter);
                            } else {
                                Toast.makeText(CareCenterDetailActivity.this, careCenter.errorInfo,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Progress is hidden for both success and server-reported failure.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isFinishing()) {
                            Toast.makeText(CareCenterDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error ->" + error.getMessage());
                            hideProgress();
                        }
                    }
                });
    }

    private void showCareCenter(CareCenter careCenter) {
        phoneView.setText(careCenter.data.consumerHotline);
        addressView.setText(careCenter.data.storeAddress);

        String timeBegin = DateUtil.getTimePart(careCenter.data.businessStartTime);
        String timeEnd = DateUtil.getTimePart(careCenter.data.businessEndTime);
        // The begin and end parts are joined with " - " between them.
        String time = timeBegin.concat(" - ").concat(timeEnd);
        timeView.setText(time);

        // Replacing the title with the server's store name changes what getTitleText returns;
        // refreshTitle redraws it.
        storeTitle = careCenter.data.storeName;
        refreshTitle();

        CareCenterManualFragment manualFragment =
                (CareCenterManualFragment) pagerAdapter.getItem(TAB_MANUAL);
        // A null or empty remark becomes "", so the manual page is never given null.
        manualFragment.setManualText(TextUtils.isEmpty(careCenter.data.remark) ? "" : careCenter.data.remark);

        // Rounded background needs the measured height, so wait for layout
        headerInfoContainer.post(new Runnable() {
            @Override
            public void run() {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xAAF2F2F2);
                // Half the height gives fully rounded ends; the division is integer, so a height
                // of 45 gives a radius of 22.
                bg.setCornerRadius(headerInfoContainer.getHeight() / 2);
                headerInfoContainer.setBackgroundDrawable(bg);
            }
        });
    }

    @Override
    public void initListeners() {
        // All three buttons share this activity as their listener; onViewClicked tells them apart
        // by view id.
        addCartButton.setOnClickListener(this);
        settleButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }

    /**
     * Depends on cartCountView from createTitleButton; the badge is hidden when the cart total is
     * zero and shown with the number otherwise.
     */
    private void updateCartCount() {
        int amount = ShoppingCartUtil.getTotalAmount();
        cartCountView.setText(String.valueOf(amount));
        if (amount == 0) {
            cartCountView.setVisibility(View.GONE);
        } else {
            cartCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_carecenter_add_cart:
                ArrayList<BundleItem> addItems = new ArrayList<>();
                // Selected items are gathered from every registered adapter, so selections on both
                // item pages are added together.
                for (CareCenterAdapter adapter : adapters) {
                    addItems.addAll(adapter.getSelectedItems());
                }
                for (BundleItem bundleItem : addItems) {
                    // The server's store name is used once loaded; before that, the title from the
                    // extras is stamped on each item.
                    bundleItem.storeName = careCenter != null && careCenter.data != null ? careCenter.data.storeName : storeTitle;
                }
                if (addItems.size() == 0) {
                    Toast.makeText(this, "请选择需要添加的项目！", Toast.LENGTH_SHORT).show();
                } else {
                    ShoppingCartUtil.addToCart(addItems);
                    updateCartCount();
                    if (!cartToastShown) {
                        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                        cartToastShown = true;
                        // The delay is posted on contentView, so at most one toast appears per
                        // 2-second window.
                        contentView.postDelayed(resetToastFlag, 2000L);
                    }
                }
                break;
            case R.id.tv_carecenter_settle:
                // Collects and stamps items the same way as the add-to-cart case, but sends them
                // straight to order confirmation without touching the cart.
                ArrayList<BundleItem> settleItems = new ArrayList<>();
                for (CareCenterAdapter adapter : adapters) {
                    settleItems.addAll(adapter.getSelectedItems());
                }
                for (BundleItem bundleItem : settleItems) {
                    bundleItem.storeName = careCenter != null && careCenter.data != null ? careCenter.data.storeName : storeTitle;
                }
                if (settleItems.size() == 0) {
                    Toast.makeText(this, "请选择需要结算的项目！", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle extras = new Bundle();
                    // The list goes out as a Serializable extra under "data", with "from" set to
                    // 1.
                    extras.putInt("from", 1);
                    extras.putSerializable("data", settleItems);
                    navigateTo(OrderConfirmActivity.class, extras);
                }
                break;
            case R.id.tv_carecenter_vip:
                navigateTo(VipActivity.class);
                break;
        }
    }

    // Lets the "added" toast show again after a short delay
    private Runnable resetToastFlag = new Runnable() {
        @Override
        public void run() {
            cartToastShown = false;
        }
    };

    /**
     * The manual tab hides the purchase buttons and shows the membership button; sumView becomes
     * INVISIBLE so it keeps its space, while the GONE buttons collapse.
     */
    private void selectTab(int tab) {
        tabIndex = tab;
        switch (tab) {
            case TAB_CHECK:
                tabGroup.check(R.id.rb_carecenter_check);
                viewPager.setCurrentItem(TAB_CHECK, false);
                sumView.setVisibility(View.VISIBLE);
                addCartButton.setVisibility(View.VISIBLE);
                settleButton.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.GONE);
                break;
            case TAB_GUIDE:
                tabGroup.check(R.id.rb_carecenter_guide);
                viewPager.setCurrentItem(TAB_GUIDE, false);
                sumView.setVisibility(View.VISIBLE);
                addCartButton.setVisibility(View.VISIBLE);
                settleButton.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.GONE);
                break;
            case TAB_MANUAL:
                tabGroup.check(R.id.rb_carecenter_manual);
                viewPager.setCurrentItem(TAB_MANUAL, false);
                sumView.setVisibility(View.INVISIBLE);
                addCartButton.setVisibility(View.GONE);
                settleButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Complaint is not a real tab: it opens ComplaintActivity and then calls selectTab with
        // the previous tabIndex. That call re-checks the earlier radio button, which fires this
        // listener again with that button's id, so the header text and visibility are restored
        // too.
        switch (checkedId) {
            case R.id.rb_carecenter_check:
                selectTab(TAB_CHECK);
                headerTitleView.setText("体检项目");
                headerContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_carecenter_guide:
                selectTab(TAB_GUIDE);
                headerContainer.setVisibility(View.VISIBLE);
                headerTitleView.setText("健康指导");
                break;
            case R.id.rb_carecenter_manual:
                selectTab(TAB_MANUAL);
                headerContainer.setVisibility(View.GONE);
                break;
            case R.id.rb_carecenter_complaint:
                Bundle extras = new Bundle();
                // The store id comes from the loaded response when there is one, otherwise from
                // the extras.
                extras.putString(ComplaintActivity.KEY_ID, careCenter != null && careCenter.data != null ? careCenter.data.storeId : storeId);
                navigateTo(ComplaintActivity.class, extras);
                selectTab(tabIndex);
                break;
        }
    }

    @Override
    public void onSumChanged(double deltaPrice) {
        totalPrice = new BigDecimal(Double.toString(totalPrice))
                .add(new BigDecimal(Double.toString(deltaPrice)))
                .doubleValue();
        sumView.setText("总价 ￥".concat(NumberFormatUtil.formatThousands(totalPrice)));
    }

    /**
     * Adapters listed here are read on every add-to-cart and settle click.
     */
    public void registerAdapter(CareCenterAdapter adapter) {
        adapters.add(adapter);
    }

}
