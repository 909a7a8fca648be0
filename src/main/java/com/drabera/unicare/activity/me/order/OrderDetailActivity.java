/*
 * Shows one order's details in a mode chosen by the caller: MODE_PAYMENT and MODE_NO_PAYMENT fetch
 * the order by id from two different endpoints, while MODE_LIST displays an OrderList.Data passed
 * in the extras with no request. Only payment mode shows the bottom bar, whose buttons open
 * PayActivity for this order or cancel it through "UNICARE_ACCOUNT_OUTORDER". Per-item adapter
 * callbacks open the reserve-check and comment screens or confirm and post a refund that ends the
 * screen with RESULT_OK. detailData is set only by a successful fetch, and the pay and cancel taps
 * are ignored until it exists. A child screen started with request code 1 or 2 that returns 255
 * makes the order reload.
 */
package com.drabera.unicare.activity.me.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.common.NewCommentActivity;
import com.drabera.unicare.adapter.ListAdapter.OrderDetailAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.order.OrderCancel;
import com.drabera.unicare.bean.order.OrderDetail;
import com.drabera.unicare.bean.order.OrderList;
import com.drabera.unicare.bean.wallet.Refund;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity {
    /**
     * Extra key for the mode, one of the MODE_ constants.
     */
    public static final String MODE_KEY = "mode";
    /**
     * Extra key for the order id, read only in payment and no-payment modes.
     */
    public static final String ID_KEY = "id";
    /**
     * Extra key for the serialized OrderList.Data, read only in list mode.
     */
    public static final String DATA_KEY = "data";

    /**
     * Same value as the request code 1 used below when starting the reserve and comment screens.
     */
    public static final int REQUEST_CODE = 1;

    public static final int MODE_PAYMENT = 0;
    public static final int MODE_NO_PAYMENT = 1;
    public static final int MODE_LIST = 2;

    /**
     * Result extra set to true when a refund request has been accepted.
     */
    public static final String RESULT_REFUND_KEY = "result_refund";

    /**
     * Private alias equal to MODE_LIST (2); as a constant it is valid as a case label in the
     * switches below.
     */
    private static final int MODE_LIST_ALT = MODE_LIST;

    /**
     * Chosen in readExtras; it picks the endpoint in loadData, the bottom buttons and what the
     * adapter shows, so it must be set before initView runs.
     */
    private int mode;
    /**
     * Null until a fetch succeeds; a failed fetch leaves the previous value.
     */
    private OrderDetail.Data detailData;
    /**
     * Only set in list mode, where it replaces the network fetch.
     */
    private OrderList.Data listData;
    /**
     * Only set in payment and no-payment modes; sent as "orderid" by loadData.
     */
    private String orderId;

    private OrderDetailAdapter adapter;

    private TextView button1View;
    private TextView button2View;

    @Override
    protected String getTitleText() {
        return "订单详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_detail;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // Without extras mode stays 0, which is MODE_PAYMENT, with orderId null.
        if (extras != null) {
            mode = extras.getInt(MODE_KEY);

            // Reads only the extra the mode needs; an unknown mode reads neither, leaving orderId
            // and listData null.
            switch (mode) {
                case MODE_PAYMENT:
                case MODE_NO_PAYMENT:
                    orderId = extras.getString(ID_KEY);
                    break;

                case MODE_LIST_ALT:
                    listData = (OrderList.Data) extras.getSerializable(DATA_KEY);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        SwipeRefreshLayout layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_order_detail);
        RecyclerView rvOrderDetail = (RecyclerView) view.findViewById(R.id.rv_order_detail);
        button1View = (TextView) view.findViewById(R.id.tv_order_detail_btn1);
        button2View = (TextView) view.findViewById(R.id.tv_order_detail_btn2);
        LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.ll_order_detail_bottom);

        // Pull-to-refresh is turned off; the order reloads only through loadData, for example from
        // onActivityResult.
        layout.setEnabled(false);
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the mode as well, and its callbacks supply the ids and values for each
        // per-item action.
        adapter = new OrderDetailAdapter(this, mode, new OrderDetailAdapter.OrderDetailCallback() {
            @Override
            public void onReserve(String orderID, String reserveID, String bundleName, String applicableSex, int ifContract) {
                Intent intent = new Intent(OrderDetailActivity.this, CheckReserveActivity.class)
                        .putExtra("applicablesex", applicableSex)
                        .putExtra("ifcontract", ifContract)
                        .putExtra("orderID", orderID)
                        .putExtra("reserveID", reserveID)
                        .putExtra("bundleName", bundleName);
                // Request code 1 lets onActivityResult reload the order when this screen returns
                // 255.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onEvaluate(String productID, String productName) {
                // Opens the comment screen in bundle mode for the given product.
                Intent intent = new Intent(OrderDetailActivity.this, NewCommentActivity.class)
                        .putExtra("id", productID)
                        .putExtra("name", productName)
                        .putExtra("mode", NewCommentActivity.MODE_BUNDLE);
                // Request code 1 again, so a 255 result from the comment screen also reloads the
                // order.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onRefund(final String orderId, final String orderSonId, final String payType, final double consumeMoney) {
                // Read when the refund is offered; an absent preference gives an empty id, which
                // is still sent.
                final String customerId = PreferenceHelper.getString("userID", "");

                // payType "1" or "2" gets the whole-order refund warning, any other value a plain
                // confirmation; nothing is sent until the positive button is tapped.
                new AlertDialog.Builder(OrderDetailActivity.this)
                        .setMessage((payType.equals("1") || payType.equals("2")) ? "使用微信或支付宝付款的订单只能全订单退款，确定要退款？" : "确定要退款？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress(getString(R.string.progress_sending));

                                JSONObject param = new JSONObject();
                                try {
                                    param.put("customerId", customerId);
                                    param.put("orderId", orderId);
                                    param.put("orderSonId", orderSonId);
                                    param.put("payType", payType);
                                    // The amount comes from the adapter's callback as is; this
                                    // screen does not check it against the order.
                                    param.put("consumeMoney", consumeMoney);
                                    // The operator id sent is the stored "mobile" preference,
                                    // empty if absent.
                                    param.put("opUserId", PreferenceHelper.getString("mobile", ""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                RequestHelper.requestProcess("UNICARE_ACCOUNT_REFUND", param, new RequestHelper.ResponseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if (!isFinishing()) {
                                            String response_str = response.toString();
                                            LogUtil.logDebug(pageName, "response -> " + response_str);

                                            Refund refund = GsonUtil.fromJson(response_str, Refund.class);
                                            if (1 == refund.success) {
                                                // Not cancelable, so the screen is left only through
                                                // its OK button, which returns RESULT_OK with
                                                // RESULT_REFUND_KEY true and finishes.
                                                new AlertDialog.Builder(OrderDetailActivity.this)
                                                        .setMessage("退款申请已提交")
                                                        .setCancelable(false)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra(RESULT_REFUND_KEY, true);
                                                                setResult(RESULT_OK, intent);
                                                                finish();
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            } else {
                                                // A refused refund shows the server's errorInfo and
                                                // keeps the screen open.
                                                Toast.makeText(OrderDetailActivity.this, refund.errorInfo, Toast.LENGTH_SHORT).show();
                                            }

                                            // Reached in both outcomes, after the success dialog
                                            // is shown or the error toast.
                                            hideProgress();
                                        }
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        if (!isFinishing()) {
                                            Toast.makeText(OrderDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                            LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                            hideProgress();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
        rvOrderDetail.setAdapter(adapter);

        // 设置按钮
        switch (mode) {
            case MODE_PAYMENT:
                button1View.setText("付款");
                button2View.setText("取消订单");
                break;

            case MODE_NO_PAYMENT:
                llBottom.setVisibility(View.GONE);
                break;

            case MODE_LIST_ALT:
                llBottom.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // Progress is shown first so that every path below, including the list-mode early return,
        // can hide it.
        showProgress(getString(R.string.progress_loading));

        String url = "";
        switch (mode) {
            case MODE_PAYMENT:
                url = "UNICARE_ACCOUNT_PAYMENT";
                break;

            case MODE_NO_PAYMENT:
                url = "UNICARE_ACCOUNT_NOPAYMENT";
                break;

            // List mode already holds its data from the extras, so it goes to the adapter and the
            // method returns before any request.
            case MODE_LIST_ALT:
                adapter.setListData(listData);
                hideProgress();
                return;

            default:
                break;
        }

        JSONObject param = new JSONObject();
        try {
            // The same "orderid" parameter serves both fetch endpoints; only the endpoint name
            // differs by mode.
            param.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess(url, param, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String response_str = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + response_str);
                    OrderDetail detail = GsonUtil.fromJson(response_str, OrderDetail.class);

                    // On failure detailData is not touched, so on the first load it stays null and
                    // pay and cancel remain inert.
                    if (1 == detail.success) {
                        detailData = detail.data;
                        adapter.setDetail(detailData);
                    } else {
                        Toast.makeText(OrderDetailActivity.this, detail.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(OrderDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Both buttons share onViewClicked, which branches on view id and then on mode.
        button1View.setOnClickListener(this);
        button2View.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_order_detail_btn1:
                switch (mode) {
                    case MODE_PAYMENT:
                        // 付款
                        if (detailData == null) {
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("customerID", detailData.customerId);
                        // The amount passed is rechargeAmount, under the same keys
                        // OrderConfirmActivity sends to PayActivity, with a one-element OrderIDs
                        // list; this screen stays open.
                        bundle.putDouble("money", detailData.rechargeAmount);
                        ArrayList<String> orderIDs = new ArrayList<String>();
                        orderIDs.add(detailData.orderId);
                        bundle.putSerializable("OrderIDs", orderIDs);

                        navigateTo(PayActivity.class, bundle);
                        break;

                    case MODE_NO_PAYMENT:
                        break;

                    case MODE_LIST_ALT:
                        break;

                    default:
                        break;
                }
                break;

            case R.id.tv_order_detail_btn2:
                switch (mode) {
                    case MODE_PAYMENT:
                        // 取消订单
                        if (detailData == null) {
                            break;
                        }
                        showProgress(getString(R.string.progress_sending));

                        JSONObject param = new JSONObject();
                        try {
                            // The id sent is the one from the loaded detail, not the orderId
                            // extra.
                            param.put("orderid", detailData.orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        RequestHelper.requestProcess("UNICARE_ACCOUNT_OUTORDER", param, new RequestHelper.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (!isFinishing()) {
                                    String response_str = response.toString();
                                    LogUtil.logDebug(pageName, "response -> " + response_str);
                                    OrderCancel orderCancel = GsonUtil.fromJson(response_str, OrderCancel.class);

                                    // Progress is hidden before the outcome check, so both
                                    // branches leave it closed.
                                    hideProgress();
                                    if (1 == orderCancel.success) {
                                        Toast.makeText(OrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                        // Same 255 code OrderConfirmActivity sets on success and
                                        // that onActivityResult here reloads on.
                                        setResult(255);
                                        finish();
                                    } else {
                                        Toast.makeText(OrderDetailActivity.this, orderCancel.errorInfo, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (!isFinishing()) {
                                    Toast.makeText(OrderDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                    hideProgress();
                                }
                            }
                        });

                        break;

                    case MODE_NO_PAYMENT:
                        break;

                    case MODE_LIST_ALT:
                        break;

                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when a child started with request code 1 or 2 returns 255; in list mode
        // loadData just re-applies listData from the extras, so nothing new is fetched.
        if ((1 == requestCode || 2 == requestCode) && 255 == resultCode) {
            loadData();
        }
    }
}
