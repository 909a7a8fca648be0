/*
 * Lists the user's orders for one mode, unpaid, paid or refund, chosen from the fragment's
 * arguments, and reloads after detail or pay screens return a matching result. Unpaid and paid
 * orders come from one endpoint with a type id; refunds come from another. Row actions from the
 * adapter open the detail or pay screen or send a delete request and remove the row. The attached
 * and loading flags let the loading message appear even when a load starts before the fragment is
 * attached.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.me.order.OrderDetailActivity;
import com.drabera.unicare.activity.me.order.PayActivity;
import com.drabera.unicare.adapter.ListAdapter.MyOrderListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.order.OrderCancel;
import com.drabera.unicare.bean.order.OrderList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment {
    public static final String ARG_MODE = "mode";
    /**
     * MODE_UNPAID and MODE_PAID map to request type ids by adding one, so their order matters to
     * loadOrders.
     */
    public static final int    MODE_UNPAID = 0, MODE_PAID = 1, MODE_REFUND = 2;
    public static final int    REQUEST_CODE = 1;

    private SwipeRefreshLayout refreshLayout;
    private TextView           payAllView;
    private RecyclerView       recyclerView;
    private int                mode;
    /**
     * firstLoad limits the visibility-triggered load to once per instance lifetime; attached
     * records that onAttach has run; loading marks a load in progress so onAttach can show its
     * message late.
     */
    private boolean            firstLoad = true, attached = false, loading = false;
    private BlankPageHelper    blankView;

    private MyOrderListAdapter adapter;

    public static MyOrderFragment newInstance(int mode){
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Only the mode is read; a missing key yields 0, the unpaid mode.
        mode = bundle.getInt(ARG_MODE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void initView(View rootView) {
        // Shows the empty-page text and image in the view stub whenever the adapter has no items.
        blankView = new BlankPageHelper("暂无订单", R.mipmap.me_myorder, (ViewStub) rootView.findViewById(R.id.vs_blank));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_order_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_my_order_content);
        payAllView = (TextView) rootView.findViewById(R.id.tv_my_order_pay_all);
        FrameLayout unpaidLayout = (FrameLayout) rootView.findViewById(R.id.fl_my_order_unpaid);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The adapter gets the mode as it stands when the view is built, and reports row actions
        // back through this listener.
        adapter = new MyOrderListAdapter(context, mode, new MyOrderListAdapter.OrderActionListener() {
            @Override
            public void onStatusAction(int viewMode, String orderId) {
                // Opens order detail for a result so a matching result code triggers a reload.
                startActivityForResult(new Intent(getContext(), OrderDetailActivity.class).putExtra("id", orderId).putExtra("mode", viewMode), REQUEST_CODE);
            }

            @Override
            public void onSettleOrders(ArrayList<String> orders, String customerId, double total) {
                // Passes the selected order ids, the customer id and the total to the pay screen,
                // which is also started for a result.
                startActivityForResult(new Intent(getContext(), PayActivity.class)
                        .putExtra("OrderIDs", orders)
                        .putExtra("customerID", customerId)
                        .putExtra("money", total), REQUEST_CODE);
            }

            @Override
            public void onDeleteOrder(final int position, String orderId) {
                // Shows a sending message that both callbacks hide once the request finishes.
                showMessage(getString(R.string.progress_sending));

                JSONObject parameter = new JSONObject();
                try {
                    parameter.put("orderid", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestHelper.requestProcess("UNICARE_ACCOUNT_OUTORDER", parameter, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isDetached() && context != null && !getActivity().isFinishing()) {
                            String json = response.toString();
                            LogUtil.logDebug(TAG, "response -> " + json);

                            OrderCancel orderCancel = GsonUtil.fromJson(json, OrderCancel.class);
                            // On success the row at the position captured when the delete was
                            // requested is removed, then the blank page is shown if that was the
                            // last order; on failure the server's error text is toasted.
                            if (1 == orderCancel.success) {
                                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                adapter.removeOrder(position);
                                blankView.setShown(adapter.getItemCount() == 0);
                            } else {
                                Toast.makeText(context, orderCancel.errorInfo, Toast.LENGTH_SHORT).show();
                            }

                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isDetached() && context != null && !getActivity().isFinishing()) {
                            Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(TAG, "error -> " + error.getMessage());

                            hideLoading();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is switched off, so the colour only matters if it is enabled later; the
        // unpaid footer stays hidden.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_standard_orange));
        refreshLayout.setEnabled(false); // do not allow to pull down refresh...
        unpaidLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // A load that started before attach could not show its message, so it is shown now.
        if (loading) {
            showMessage(getString(R.string.progress_loading));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Arguments are read here before the first visible load so mode is set when loadOrders
        // picks an endpoint.
        if (isVisibleToUser && firstLoad) {
            handleArguments(getArguments());
            firstLoad = false;

            loadOrders();
        }
    }

    private void loadOrders() {
        // Marks the load before showing the message so onAttach can show it if attach has not
        // happened yet.
        loading = true;
        if (attached) {
            showMessage(getString(R.string.progress_loading));
        }

        switch (mode) {
        case MODE_UNPAID:
        case MODE_PAID:
            JSONObject parameter = new JSONObject();
            try {
                // Type id is mode plus one: unpaid (0) sends "1", paid (1) sends "2".
                parameter.put("typeid", String.valueOf(mode + 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestHelper.requestProcess("UNICARE_ACCOUNT_OBLIGATION", parameter, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (!isDetached() && context != null && getActivity() != null && !getActivity().isFinishing()) {
                        String json = response.toString();
                        LogUtil.logDebug(TAG, "response -> " + json);

                        OrderList orderList = GsonUtil.fromJson(json, OrderList.class);
                        if (1 == orderList.success) {
                            adapter.setOrders(orderList.data);
                            blankView.setShown(adapter.getItemCount() == 0);
                        } else {
                            Toast.makeText(context, orderList.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                        // Clearing loading here keeps a later onAttach from showing a message for
                        // a finished load.
                        loading = false;
                        hideLoading();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!isDetached() && context != null && getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                        loading = false;
                        hideLoading();
                    }
                }
            });
            break;

        case MODE_REFUND:
            // Refunds use their own endpoint with an empty parameter object.
            RequestHelper.requestProcess("UNICARE_ACCOUNT_REFUNDLIST", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (!isDetached() && context != null && getActivity() != null && !getActivity().isFinishing()) {
                        String json = response.toString();
                        LogUtil.logDebug(TAG, "response -> " + json);

                        OrderList orderList = GsonUtil.fromJson(json, OrderList.class);
                        if (1 == orderList.success) {
                            adapter.setOrders(orderList.data);
                            blankView.setShown(adapter.getItemCount() == 0);
                        } else {
                            Toast.makeText(context, orderList.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                        hideLoading();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!isDetached() && context != null && getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                        hideLoading();
                    }
                }
            });
            break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        // No refresh listener is set, matching the disabled pull-to-refresh.
        refreshLayout.setOnRefreshListener(null);
        payAllView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // Only the pay-all label is registered, so every click here shows a short toast.
        Toast.makeText(context, "Pay All", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag makes the next visibility after destruction load again.
        firstLoad = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads every time the fragment starts, in addition to the first visibility load.
        loadOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for this fragment's request code with result code 255; other results leave
        // the list as is.
        if (255 == resultCode && REQUEST_CODE == requestCode) {
            loadOrders();
        }
    }
}
