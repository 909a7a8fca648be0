/*
 * Shows the items being ordered in a list with a running total, and on a tap of the pay button
 * submits them as one order split by store. The launching Bundle supplies the mode and the item
 * list before initView hands both to the adapter. On a tap, buildOrder turns the adapter's current
 * items into a CreateOrder using collectStoreIds, calcTotal and addPrice, which is then written
 * out as JSON and sent to "UNICARE_ACCOUNT_ADDORDER". On success the items are removed from the
 * cart, the returned order ids and summed pricePay go to PayActivity, result 255 is set and the
 * screen finishes.
 */
package com.drabera.unicare.activity.me.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.OrderConfirmListAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.bean.order.CreateOrder;
import com.drabera.unicare.bean.order.DoPay;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */

public class OrderConfirmActivity extends BaseActivity {
    /**
     * Extra key for the mode, read into from by readExtras.
     */
    public static final String FROM_KEY = "from";
    /**
     * Extra key for the serialized ArrayList of BundleItem to order.
     */
    public static final String DATA_KEY = "data";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;

    /**
     * Mode from FROM_KEY, passed unchanged to the adapter; stays 0 (MODE_DEFAULT) when no extras
     * arrive.
     */
    private int from;
    /**
     * Items received under DATA_KEY; the adapter is built from this list, and after a successful
     * order these are the items removed from the cart.
     */
    private ArrayList<BundleItem> bundleItems;
    private OrderConfirmListAdapter adapter;
    private TextView priceView;
    private TextView payView;

    @Override
    public String getTitleText() {
        return "订单确认";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_order_confirm;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // With no extras, from stays 0 and bundleItems stays null, and the adapter is then built
        // with that null list.
        if (extras != null) {
            from = extras.getInt(FROM_KEY);
            // Unchecked cast of the serialized list; a missing key gives null.
            bundleItems = (ArrayList<BundleItem>) extras.getSerializable(DATA_KEY);
        }
    }

    @Override
    public void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        RecyclerView rvOrderConfirm = (RecyclerView) view.findViewById(R.id.rv_order_confirm);
        priceView = (TextView) view.findViewById(R.id.tv_order_confirm_price);
        payView = (TextView) view.findViewById(R.id.tv_order_confirm_pay);

        rvOrderConfirm.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        // The adapter reports each total change through this callback, which is the only place the
        // price label is set; the total is formatted by NumberFormatUtil.formatThousands and
        // prefixed with the yuan sign.
        adapter = new OrderConfirmListAdapter(appContext, from, bundleItems, new OrderConfirmListAdapter.TotalChangeListener() {
            @Override
            public void onTotalChanged(double totalPrice) {
                priceView.setText("￥".concat(NumberFormatUtil.formatThousands(totalPrice)));
            }
        });
        rvOrderConfirm.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        // Only payView is registered, so onViewClicked needs no view id check.
        payView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // Orders what the adapter currently holds, not bundleItems; an empty or null list stops
        // here with a toast and no request.
        ArrayList<BundleItem> bundles = adapter.getBundles();
        if (bundles == null || bundles.isEmpty()) {
            Toast.makeText(this, "订单为空", Toast.LENGTH_SHORT).show();
            return;
        }

        CreateOrder order = buildOrder(bundles);
        showProgress(getString(R.string.progress_sending));

        // 构建json
        JSONObject param = new JSONObject();
        // Keys are the server's field names, with "pricePay" on each child but "pricepay" on the
        // store order; a JSONException is only printed and whatever param holds is still sent.
        try {
            param.put("actualpay", order.actualpay);

            JSONArray orders = new JSONArray();
            for (CreateOrder.Order storeOrder : order.order) {
                JSONObject job = new JSONObject();
                job.put("storeid", storeOrder.storeid);
                job.put("priceall", storeOrder.priceall);
                job.put("pricepay", storeOrder.pricepay);
                job.put("useintegralall", storeOrder.useintegralall);

                JSONArray orderSons = new JSONArray();
                for (CreateOrder.OrderSon orderSon : storeOrder.orderson) {
                    JSONObject son = new JSONObject();
                    son.put("num", orderSon.num);
                    son.put("integer", orderSon.integer);
                    son.put("price", orderSon.price);
                    son.put("pricePay", orderSon.pricePay);
                    son.put("commodityid", orderSon.commodityid);
                    orderSons.put(son);
                }

                job.put("orderson", orderSons);
                orders.put(job);
            }

            param.put("order", orders);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_ADDORDER", param, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String response_str = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + response_str);
                    DoPay doPay = GsonUtil.fromJson(response_str, DoPay.class);

                    // A success value of 1 means the order was created; anything else shows the
                    // server's errorInfo and keeps the screen open.
                    if (1 == doPay.success) {
                        // 从购物车中移除成功的订单项
                        ShoppingCartUtil.removeFromCart(bundleItems);

                        Bundle bundle = new Bundle();
                        ArrayList<String> orderIDs = new ArrayList<String>();
                        // Summed with BigDecimal built from Double.toString, so returned prices
                        // 0.1 and 0.2 give 0.3 rather than 0.30000000000000004.
                        BigDecimal totalPrice = new BigDecimal(0);
                        for (DoPay.Data data : doPay.data) {
                            orderIDs.add(data.orderId);
                            totalPrice = totalPrice.add(new BigDecimal(Double.toString(data.pricePay)));
                        }
                        bundle.putSerializable("OrderIDs", orderIDs);
                        // The customer id is taken from the first returned order only.
                        bundle.putString("customerID", doPay.data.get(0).customerId);
                        bundle.putDouble("money", totalPrice.doubleValue());

                        hideProgress();
                        navigateTo(PayActivity.class, bundle);
                        // 255 is also the code OrderDetailActivity's onActivityResult reloads on.
                        setResult(255);
                        finish();
                    } else {
                        Toast.makeText(OrderConfirmActivity.this, doPay.errorInfo, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(OrderConfirmActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Splits the order by store: one Order per distinct storeID in first-seen order, each with one
     * OrderSon per item of that store. Example: items A (store s1, 10.0 x2), B (s2, 5.5 x1), C
     * (s1, 1.2 x3) give s1 with A and C and priceall 23.6, then s2 with B and 5.5; actualpay is
     * 29.1.
     */
    private CreateOrder buildOrder(ArrayList<BundleItem> bundles) {
        CreateOrder order = new CreateOrder();
        order.actualpay = calcTotal(bundles);

        order.order = new ArrayList<CreateOrder.Order>();
        // 拆单
        ArrayList<String> storeIDs = collectStoreIds(bundles);
        for (String storeID : storeIDs) {
            // Order and OrderSon are inner classes, so each needs an enclosing CreateOrder
            // instance; a new one is made just for that.
            CreateOrder.Order storeOrder = new CreateOrder().new Order();
            storeOrder.storeid = storeID;
            storeOrder.priceall = 0.0;
            storeOrder.pricepay = 0.0;
            storeOrder.useintegralall = 0;

            storeOrder.orderson = new ArrayList<CreateOrder.OrderSon>();
            for (BundleItem item : bundles) {
                // Each item needs a non-null storeID here; every store rescans the whole item
                // list.
                if (item.storeID.equals(storeID)) {
                    CreateOrder.OrderSon orderSon = new CreateOrder().new OrderSon();
                    orderSon.num = String.valueOf(item.amount);
                    orderSon.price = getBundlePrice(item);
                    // No discount is applied, so pricePay equals price and each store's pricepay
                    // ends equal to its priceall.
                    orderSon.pricePay = orderSon.price;

                    // 计算总价和实际支付中
                    storeOrder.priceall = addPrice(storeOrder.priceall, orderSon.price, item.amount);
                    storeOrder.pricepay = addPrice(storeOrder.pricepay, orderSon.pricePay, item.amount);

                    // Every child sends "0" here, matching useintegralall of 0 on the store order.
                    orderSon.integer = String.valueOf(0);
                    orderSon.commodityid = item.bundleID;

                    storeOrder.orderson.add(orderSon);
                }
            }

            order.order.add(storeOrder);
        }

        return order;
    }

    /**
     * Returns orderTotal + itemPrice * itemAmount in decimal arithmetic; going through
     * Double.toString keeps the printed value, so addPrice(0.1, 0.2, 1) gives 0.3.
     */
    private double addPrice(double orderTotal, double itemPrice, int itemAmount) {
        return new BigDecimal(Double.toString(orderTotal)).add(new BigDecimal(Double.toString(itemPrice)).multiply(new BigDecimal(Integer.toString(itemAmount)))).doubleValue();
    }

    /**
     * Distinct storeIDs in first-seen order, e.g. s1, s2, s1 gives [s1, s2]; List.contains makes
     * this quadratic in the item count.
     */
    private ArrayList<String> collectStoreIds(ArrayList<BundleItem> bundles) {
        ArrayList<String> storeIDs = new ArrayList<String>();
        for (BundleItem item : bundles) {
            if (!storeIDs.contains(item.storeID)) {
                storeIDs.add(item.storeID);
            }
        }

        return storeIDs;
    }

    /**
     * 取得特定产品捆绑包的单价
     *
     * @param bundle 捆绑包的ID和数量
     * @return 单价
     */
    private double getBundlePrice(BundleItem bundle) {
        // calcTotal and buildOrder both read prices through here, so a price rule changed here
        // applies to the total and to every store order alike.
        return bundle.bundlePrice;
    }

    /**
     * 计算订单总金额
     *
     * @return 订单总金额
     */
    private double calcTotal(ArrayList<BundleItem> bundles) {
        // Same price-times-amount sum that buildOrder spreads over the stores, so actualpay equals
        // the stores' priceall values added together.
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < bundles.size(); i++) {
            BundleItem bundle = bundles.get(i);
            total = total.add(new BigDecimal(Double.toString(getBundlePrice(bundle))).multiply(new BigDecimal(Integer.toString(bundle.amount))));
        }

        return total.doubleValue();
    }
}
