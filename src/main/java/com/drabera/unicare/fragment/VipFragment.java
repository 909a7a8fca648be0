/*
 * Shows one VIP card kind's name and price, opens its detail screen, and runs the purchase flow:
 * pick a friend, place an order, then go to payment. newInstance packs the card data and the
 * purchased flag into the arguments, and handleArguments reads them into vipData and purchased.
 * initView reads vipData, so the arguments must be handled before it runs. Tapping buy opens
 * friend selection for a result. onActivityResult then sends the buy request, and on success it
 * opens PayActivity with the new order and finishes the host activity.
 */
package com.drabera.unicare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.order.PayActivity;
import com.drabera.unicare.activity.me.vip.VipDetailActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.friend.FriendList;
import com.drabera.unicare.bean.order.VipOrder;
import com.drabera.unicare.bean.user.Vip;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vip的Fragment
 *
 * 返回参数：无
 * 传入参数：Vip类型，vip状态
 */

public class VipFragment extends BaseFragment {

    /** 数据 */
    private Vip.Data vipData;

    /** Vip状态 */
    private boolean purchased;

    /** Vip详情的Text */
    private TextView detailText;

    /** 购买Vip的Btn */
    private Button buyButton;

    /**
     * Used both as the request code for friend selection and as the result code that
     * onActivityResult requires back; any other result code is ignored.
     */
    private static final int REQUEST_CODE = 255;

    /**
     * Key for the Vip.Data in the arguments, and also the extra name under which the same data is
     * passed to VipDetailActivity.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * Key for the purchased flag in the arguments.
     */
    public static final String EXTRA_STATUS = "status";


    //Intent
    private Intent intent = new Intent();

    /**
     * 构造函数
     */
    public VipFragment() {
        // The flag stays on the shared intent field, so every launch of the detail screen through
        // that field carries FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    /**
     ***************************************************************************
     *
     * Vip的Fragment
     *
     * @data Vip类型数据
     * @status vip的状态
     *
     ***************************************************************************
     */
    public static VipFragment newInstance(Vip.Data data, boolean status) {
        // The data is stored as a Serializable and the status as a boolean; handleArguments reads
        // them back under the same two keys.
        VipFragment fragment = new VipFragment();
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_DATA, data);
        b.putBoolean(EXTRA_STATUS, status);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     ***************************************************************************
     *
     * 处理参数
     *
     ***************************************************************************
     */
    @Override
    public void handleArguments(Bundle b) {
        // With a null bundle, vipData stays null and purchased stays false, and initView would
        // then fail on vipData.kindName.
        if(null != b) {
            vipData = (Vip.Data) b.getSerializable(EXTRA_DATA);
            purchased = b.getBoolean(EXTRA_STATUS);
        }
    }


    /**
     ***************************************************************************
     *
     * 获取 Layout Resource Id
     *
     * @return Layout Resource Id
     *
     ***************************************************************************
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vip;
    }


    /**
     ***************************************************************************
     *
     * 初始化数据视图
     *
     ***************************************************************************
     */
    @Override
    public void initView(View rootView) {
        buyButton = (Button) rootView.findViewById(R.id.btn_fragment_vip_btn);
        detailText = (TextView) rootView.findViewById(R.id.tv_fragment_vip_detail);
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_fragment_vip_name);
        TextView priceText = (TextView) rootView.findViewById(R.id.tv_fragment_vip_price);
        nameText.setText(vipData.kindName);
        // The price shown is "￥" followed by kindCost as formatted by
        // NumberFormatUtil.formatThousands.
        priceText.setText("￥".concat(NumberFormatUtil.formatThousands(vipData.kindCost)));

        //判断状态
        if(purchased) {
            // An already purchased card hides the buy button, which leaves the detail text as the
            // visible way to act on this card.
            buyButton.setVisibility(View.GONE);
        }
    }


    /**
     ***************************************************************************
     *
     * 初始化数据
     *
     ***************************************************************************
     */
    @Override
    public void initData() {

    }


    /**
     ***************************************************************************
     *
     * 设置监听器
     *
     ***************************************************************************
     */
    @Override
    public void setupListeners() {
        detailText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }


    /**
     ***************************************************************************
     *
     * 处理View的被点击事件
     *
     ***************************************************************************
     */
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_vip_detail:
                // Both setClass and putExtra overwrite their earlier values, so reusing one intent
                // across repeated taps still sends the current target and only one data extra.
                intent.setClass(context, VipDetailActivity.class).putExtra(EXTRA_DATA, vipData);
                context.startActivity(intent);
                break;
            case R.id.btn_fragment_vip_btn:
                // Opens the friend list in select mode with a title; its result comes back through
                // onActivityResult under REQUEST_CODE.
                startActivityForResult(new Intent(getActivity(), FriendListActivity.class)
                        .putExtra("mode", FriendListActivity.MODE_SELECT).putExtra("title", "会员"), REQUEST_CODE);
                break;
        }
    }



    /**
     ***************************************************************************
     *
     * startActivityForResult的返回处理
     *
     ***************************************************************************
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE :
                // A selection counts only when the result code equals REQUEST_CODE; for example, a
                // cancelled selection does nothing here.
                if(REQUEST_CODE == resultCode) {
                    showMessage("正在处理…");

                    // The returned intent must hold a FriendList.Data under "selData"; its
                    // customerId is sent as friendId in the order request.
                    String customerId = ((FriendList.Data)intent.getSerializableExtra("selData")).customerId;

                    // 请求参数
                    JSONObject params = new JSONObject();
                    // A JSONException is only printed, and the request still goes out with
                    // whichever fields were already put.
                    try {
                        params.put("kindCost", vipData.kindCost);
                        params.put("cardKindId", vipData.cardKindId);
                        params.put("friendId", customerId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Places the card order under the operation name "UNICARE_ACCOUNT_BUYCARD"
                    // with the cost, card kind and chosen friend.
                    RequestHelper.requestProcess("UNICARE_ACCOUNT_BUYCARD", params, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The response may arrive after the fragment is detached or the
                            // activity is finishing; returning early skips all UI work, including
                            // hideLoading.
                            if (isDetached() || null == getActivity() || getActivity().isFinishing()) {
                                return;
                            }
                            String result = response.toString();
                            LogUtil.logDebug(TAG, "response -> " + result);
                            hideLoading();
                            // The response is parsed again from its string form into VipOrder, and
                            // a success value of 1 means the order was placed.
                            VipOrder vipOrder = GsonUtil.fromJson(result, VipOrder.class);
                            if (1 == vipOrder.success) {
                                //下单成功，转到支付页面
                                ArrayList<String> orderIDs = new ArrayList<>();
                                // PayActivity takes a list of order IDs; this flow always passes a
                                // list that holds only the new order.
                                orderIDs.add(vipOrder.data.orderId);
                                startActivity(new Intent(context, PayActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("OrderIDs", orderIDs)
                                        .putExtra("customerID", vipOrder.data.customerId)
                                        .putExtra("money", vipOrder.data.pricePay));
                                // Finishing the host activity after launching payment keeps the
                                // user from returning to this purchase screen with the back
                                // button.
                                getActivity().finish();
                            } else {
                                // Any success value other than 1 shows the server's errorInfo text
                                // as a toast.
                                Toast.makeText(context, vipOrder.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(VolleyError error) {
                            // This is the same lifecycle guard as in onSuccess, so no toast or
                            // loading change happens on a screen that is gone.
                            if (isDetached() || null == getActivity() || getActivity().isFinishing()) {
                                return;
                            }
                            hideLoading();
                            Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                        }
                    });
                }
                break;
        }
    }
}
