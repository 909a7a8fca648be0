package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.unicare.activity.check.BundleAddActivity;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.activity.check.StoreActivity;
import com.drabera.unicare.activity.me.order.OrderConfirmActivity;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.fragment.CareCenterListFragment;
import com.drabera.unicare.util.ShoppingCartUtil;

import android.app.AlertDialog;
import com.drabera.unicare.activity.check.ComplaintActivity;
import com.drabera.unicare.activity.check.ComplaintHistoryActivity;
import com.drabera.unicare.activity.me.order.MyOrderActivity;
import com.drabera.unicare.activity.me.order.PayActivity;
import com.drabera.unicare.activity.me.order.ShoppingCartActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.widget.PayDoneDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;
import android.os.Bundle;
import com.alipay.sdk.app.PayTask;
import com.drabera.unicare.activity.me.account.EditPayPasswordActivity;
import com.drabera.unicare.activity.me.order.CheckReserveActivity;
import com.drabera.unicare.activity.me.order.OrderDetailActivity;
import com.drabera.unicare.fragment.MyOrderFragment;
import com.drabera.unicare.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.robolectric.shadows.ShadowAlertDialog;
import android.widget.RatingBar;
import android.widget.Spinner;
import com.drabera.unicare.activity.common.CommentActivity;
import com.drabera.unicare.activity.common.NewCommentActivity;
import com.drabera.unicare.activity.common.OrderSelectDateActivity;
import com.drabera.unicare.activity.me.archive.CheckDetailActivity;
import com.drabera.unicare.activity.me.order.UnusedServiceActivity;
import com.drabera.unicare.activity.setting.AddressListActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Care centers, bundles, cart, orders and payment: SHOP-1 to SHOP-19. */
public class ShopTest extends AppTest {

    // SHOP-1
    @Test
    public void storeListFiltersByCityAndTextAndOpensAStore() throws Exception {
        StoreActivity stores = start(StoreActivity.class, new Intent()
                .putExtra("store_activity_title", "体检中心").putExtra("title", "体检中心详情").putExtra("tab", 0));
        RecyclerView list = stores.findViewById(R.id.rv_store);
        idleUntil(() -> count(list) == 2);
        type(stores, R.id.et_store_search, "朝阳");
        idleUntil(() -> count(list) == 1 && "北京朝阳体检中心".equals(text(shown(list, 0), R.id.tv_list_item_store_title)));

        click(stores, R.id.fl_sp_container);
        pick(2);
        idleUntil(() -> count(list) == 1 && "海口健康管理中心".equals(text(shown(list, 0), R.id.tv_list_item_store_title)));
        row(list, 0).findViewById(R.id.ll_list_item_store_container).performClick();
        Intent detail = awaitStarted(stores, CareCenterDetailActivity.class);
        assertEquals("S2", detail.getStringExtra("id"));
        assertEquals("体检中心详情", detail.getStringExtra("title"));
    }

    // SHOP-2
    @Test
    public void careCenterShowsTheStoreItsBundlesAndARunningTotal() throws Exception {
        CareCenterDetailActivity center = openCareCenter("S1", 0);
        assertEquals("010-55501234", text(center, R.id.tv_carecenter_phone));
        assertEquals("08:00 - 17:00", text(center, R.id.tv_carecenter_time));
        assertEquals("北京朝阳体检中心", text(center, R.id.tv_base_title));
        RecyclerView exams = bundleList(center, 0);
        assertEquals("基础体检套餐", text(row(exams, 0), R.id.tv_carecenter_list_name));
        check(row(exams, 0));
        check(row(exams, 1));
        assertEquals("总价 ￥680.0", text(center, R.id.tv_carecenter_sum));

        click(center, R.id.rb_carecenter_guide);
        RecyclerView guides = bundleList(center, 1);
        assertEquals("高血压健康指导", text(row(guides, 0), R.id.tv_carecenter_list_name));
        row(guides, 0).findViewById(R.id.ll_carecenter_list_item).performClick();
        Intent bundle = awaitStarted(center, BundleDetailActivity.class);
        assertEquals(6, bundle.getIntExtra("mode", -1));
        assertEquals("C4", bundle.getStringExtra("id"));

        click(center, R.id.rb_carecenter_manual);
        idleUntil(() -> "体检前一天晚上10点后请禁食。".equals(text(center, R.id.tv_carecenter_manual)));
    }

    // SHOP-3
    @Test
    public void selectedBundlesGoToTheCart() throws Exception {
        CareCenterDetailActivity center = openCareCenter("S1", 0);
        click(center, R.id.tv_carecenter_add_cart);
        awaitToast("请选择需要添加的项目！");
        check(row(bundleList(center, 0), 1));
        click(center, R.id.tv_carecenter_add_cart);
        awaitToast("添加成功");
        ArrayList<BundleItem> cart = ShoppingCartUtil.getCart();
        assertEquals(1, cart.size());
        assertEquals("C2", cart.get(0).bundleID);
        assertEquals("北京朝阳体检中心", cart.get(0).storeName);
        assertEquals(1, cart.get(0).type);
        assertEquals("1", text(center, R.id.tv_shopping_cart_count));
    }

    // SHOP-4
    @Test
    public void bundleDetailShowsTheBundleAndLeadsToCartCheckoutAndStore() throws Exception {
        BundleDetailActivity detail = openBundle(0, "C1");
        assertEquals("北京朝阳体检中心 提供", text(detail, R.id.tv_bundle_carecenter));
        RecyclerView rows = detail.findViewById(R.id.rv_bundle_list);
        assertEquals("适用性别：不限", text(row(rows, 0), R.id.tv_bundle_profile_gender));
        assertEquals("体检前空腹8小时。", text(row(rows, 2), R.id.tv_bundle_caution));
        click(detail, R.id.tv_bundle_add_cart);
        assertEquals("C1", ShoppingCartUtil.getCart().get(0).bundleID);
        click(detail, R.id.tv_bundle_settle);
        Intent confirm = awaitStarted(detail, OrderConfirmActivity.class);
        assertEquals(1, confirm.getIntExtra("from", -1));
        click(detail, R.id.tv_bundle_carecenter);
        assertEquals("S1", awaitStarted(detail, CareCenterDetailActivity.class).getStringExtra("id"));
    }

    // SHOP-5
    @Test
    public void extraCheckGroupsGoToTheCartAsAddOns() throws Exception {
        BundleDetailActivity detail = openBundle(0, "C1");
        RecyclerView rows = detail.findViewById(R.id.rv_bundle_list);
        row(rows, 1).findViewById(R.id.tv_bundle_detail_add).performClick();
        Intent intent = awaitStarted(detail, BundleAddActivity.class);
        BundleAddActivity add = start(BundleAddActivity.class, intent);
        RecyclerView groups = add.findViewById(R.id.rv_bundle_add);
        idleUntil(() -> count(groups) == 1);
        assertEquals("肝功能检查组", text(row(groups, 0), R.id.tv_bundle_add_group));
        click(add, R.id.btn_bundle_add);
        awaitToast("请选择检查项！");
        row(groups, 0).findViewById(R.id.cb_bundle_add).performClick();
        click(add, R.id.btn_bundle_add);
        awaitToast("添加成功");
        BundleItem item = ShoppingCartUtil.getCart().get(0);
        assertEquals("C3", item.bundleID);
        assertEquals(3, item.type);
        assertEquals("S1", item.storeID);
        assertEquals("北京朝阳体检中心", item.storeName);
    }

    // SHOP-6
    @Test
    public void cartKeepsTheSelectedTotalAndSettlesTheSelection() throws Exception {
        ShoppingCartUtil.addToCart(items("C1", "C3", "C5"));
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        assertEquals("￥970.0", text(cart, R.id.tv_shopping_cart_sum));
        click(cart, R.id.cb_shopping_cart_select_all);
        click(cart, R.id.tv_shopping_cart_settle);
        awaitToast("请选择要结算的商品！");
        click(cart, R.id.cb_shopping_cart_select_all);
        RecyclerView list = cart.findViewById(R.id.rv_shopping_cart);
        cartRow(list, "基础体检套餐").findViewById(R.id.tv_count_selector_add).performClick();
        assertEquals("￥1,170.0", text(cart, R.id.tv_shopping_cart_sum));
        cartRow(list, "男性全面体检").findViewById(R.id.cb_shopping_cart_item_content).performClick();
        assertEquals("￥490.0", text(cart, R.id.tv_shopping_cart_sum));
        click(cart, R.id.tv_shopping_cart_settle);
        Intent confirm = awaitStarted(cart, OrderConfirmActivity.class);
        int amount = 0;
        for (Object chosen : (ArrayList<?>) confirm.getSerializableExtra("data")) amount += ((BundleItem) chosen).amount;
        assertEquals(3, amount);
    }

    // SHOP-7, and one order per store
    @Test
    public void confirmingPlacesOneOrderPerStoreAndOpensPayment() throws Exception {
        String customerId = signIn("13905000007");
        ShoppingCartUtil.addToCart(items("C1", "C5", "C3"));
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class,
                new Intent().putExtra("from", 0).putExtra("data", ShoppingCartUtil.getCart()));
        assertEquals("￥970.0", text(confirm, R.id.tv_order_confirm_price));
        click(confirm, R.id.tv_order_confirm_pay);
        Intent pay = awaitStarted(confirm, PayActivity.class);
        ArrayList<?> orderIds = (ArrayList<?>) pay.getSerializableExtra("OrderIDs");
        assertEquals(2, orderIds.size());
        assertEquals(970.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals(customerId, pay.getStringExtra("customerID"));
        assertEquals(290.0, serverOrder(orderIds.get(0)).getDouble("rechargeAmount"), 0.001);
        assertEquals(680.0, serverOrder(orderIds.get(1)).getDouble("rechargeAmount"), 0.001);
        assertEquals(0, ShoppingCartUtil.getCart().size());
    }

    // SHOP-8
    @Test
    public void walletPaymentPaysTheOrder() throws Exception {
        String customerId = signIn("13905000008");
        walletReady(customerId, 1000);
        String orderId = placeOrder("C1");
        PayActivity pay = openPay(orderId, 200);
        click(pay, R.id.ll_pay_wallet);
        enterPassword(pay, "123456");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("￥200.0", ((TextView) done.findViewById(R.id.tv_dialog_cost)).getText().toString());
        done.findViewById(R.id.btn_dialog_done).performClick();
        assertEquals(1, awaitStarted(pay, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals(255, shadowOf(pay).getResultCode());
        assertEquals("2", serverOrder(orderId).getString("orderSonStatus"));
        assertEquals(800.0, BackendServer.walletSum(customerId), 0.001);
    }

    // SHOP-9
    @Test
    public void complaintIsFiledAndListed() throws Exception {
        signIn("13905000009");
        CareCenterDetailActivity center = openCareCenter("S1", 0);
        click(center, R.id.rb_carecenter_complaint);
        ComplaintActivity complaint = start(ComplaintActivity.class, awaitStarted(center, ComplaintActivity.class));
        click(complaint, R.id.btn_complaint_submit);
        awaitToast("请输入投诉原因");
        type(complaint, R.id.tiet_complaint, "排队太久");
        click(complaint, R.id.btn_complaint_submit);
        awaitToast("请选择投诉类型");
        click(complaint, R.id.tv_complaint_select_type);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 1, 1);
        click(complaint, R.id.btn_complaint_submit);
        idleUntil(() -> ShadowDialog.getLatestDialog() != types);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(complaint.isFinishing());

        ((ViewGroup) complaint.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        ComplaintHistoryActivity history = start(ComplaintHistoryActivity.class, awaitStarted(complaint, ComplaintHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.rv_carecenter_complain);
        assertEquals("态度不好", text(row(list, 0), R.id.tv_health_list_name));
    }

    // SHOP-10
    @Test
    public void myOrdersListUnpaidAndPaidOrdersAndLeadToPayAndDetail() throws Exception {
        walletReady(signIn("13905000010"), 1000);
        String unpaid = placeOrder("C1");
        String paid = placeOrder("C5");
        payByWallet(paid, 680);
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("mode", 0));
        RecyclerView unpaidList = orderList(orders, 0);
        idleUntil(() -> count(unpaidList) == 1);
        View row = row(unpaidList, 0);
        assertEquals("北京朝阳体检中心", text(row, R.id.tv_my_order_item_hospital));
        assertEquals("总计: ￥200.0", text(row, R.id.tv_my_order_item_total));
        row.findViewById(R.id.tv_my_order_item_pay).performClick();
        Intent pay = awaitStarted(orders, PayActivity.class);
        assertEquals(unpaid, ((ArrayList<?>) pay.getSerializableExtra("OrderIDs")).get(0));
        assertEquals(200.0, pay.getDoubleExtra("money", 0), 0.001);

        click(orders, R.id.rb_my_order_paid);
        RecyclerView paidList = orderList(orders, 1);
        idleUntil(() -> count(paidList) == 1);
        assertEquals("海口健康管理中心", text(row(paidList, 0), R.id.tv_my_order_item_hospital));
        row(paidList, 0).findViewById(R.id.ll_my_order_item).performClick();
        Intent detail = awaitStarted(orders, OrderDetailActivity.class);
        assertEquals(1, detail.getIntExtra("mode", -1));
        assertEquals(paid, detail.getStringExtra("id"));
    }

    // SHOP-11
    @Test
    public void paidOrderDetailShowsEachItemWithItsActions() throws Exception {
        walletReady(signIn("13905000011"), 1000);
        String order = placeOrder("C1", "C3");
        payByWallet(order, 290);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("mode", 1).putExtra("id", order));
        RecyclerView rows = detail.findViewById(R.id.rv_order_detail);
        idleUntil(() -> count(rows) == 3);
        View first = row(rows, 0);
        assertEquals("北京朝阳体检中心", text(first, R.id.tv_order_paid_title));
        assertEquals("基础体检套餐", text(first, R.id.tv_order_paid_commodity_name));
        assertEquals("￥200.0未使用", text(first, R.id.tv_order_paid_price));
        assertEquals("退款", text(first, R.id.tv_order_paid_right));
        assertEquals("钱包", text(row(rows, 2), R.id.tv_order_status_pay_type));
        assertEquals("-￥290.0", text(row(rows, 2), R.id.tv_order_status_pay_amount));
        first.findViewById(R.id.tv_order_paid_left).performClick();
        Intent reserve = awaitStarted(detail, CheckReserveActivity.class);
        assertEquals("基础体检套餐", reserve.getStringExtra("bundleName"));
        assertEquals(serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(0).getString("orderSonId"),
                reserve.getStringExtra("orderID"));
    }

    // SHOP-12
    @Test
    public void unpaidOrderIsCancelledFromTheList() throws Exception {
        signIn("13905000012");
        String order = placeOrder("C1");
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("mode", 0));
        RecyclerView list = orderList(orders, 0);
        idleUntil(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.tv_my_order_item_cancel).performClick();
        awaitToast("取消成功");
        assertEquals(0, count(list));
        assertEquals("0", serverOrder(order).getString("orderSonStatus"));
    }

    // SHOP-13
    @Test
    public void refundIsRequestedForAPaidItem() throws Exception {
        walletReady(signIn("13905000013"), 1000);
        String order = placeOrder("C1");
        payByWallet(order, 200);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("mode", 1).putExtra("id", order));
        RecyclerView rows = detail.findViewById(R.id.rv_order_detail);
        idleUntil(() -> count(rows) == 2);
        row(rows, 0).findViewById(R.id.tv_order_paid_right).performClick();
        assertEquals("确定要退款？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> "退款申请已提交".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("result_refund", false));
        assertEquals("3", serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(0).getString("orderSonStatus"));
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("mode", 2));
        idleUntil(() -> count(orderList(orders, 2)) == 1);
    }

    // SHOP-14
    @Test
    public void usedItemIsRatedAndItsReviewListed() throws Exception {
        walletReady(signIn("13905000024"), 1000);
        String order = placeOrder("C4");
        payByWallet(order, 300);
        BackendServer.addHealthRecord(son(order, 0), "血压平稳", "健管师");
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("mode", 1).putExtra("id", order));
        RecyclerView rows = detail.findViewById(R.id.rv_order_detail);
        idleUntil(() -> count(rows) == 2);
        assertEquals("已使用  1/5", text(row(rows, 0), R.id.tv_order_paid_usage));
        row(rows, 0).findViewById(R.id.tv_order_paid_right).performClick();
        NewCommentActivity form = start(NewCommentActivity.class, awaitStarted(detail, NewCommentActivity.class));
        click(form, R.id.btn_add_comment_submit);
        awaitToast("请评分！");
        ((RatingBar) form.findViewById(R.id.tv_add_comment_rating)).setRating(4);
        click(form, R.id.btn_add_comment_submit);
        awaitToast("请填写内容！");
        type(form, R.id.et_add_comment_content, "指导很细致");
        click(form, R.id.btn_add_comment_submit);
        awaitToast("评论成功");
        assertEquals(0xFF, shadowOf(form).getResultCode());

        CommentActivity reviews = start(CommentActivity.class, new Intent().putExtra("mode", 2).putExtra("id", "C4").putExtra("name", "高血压健康指导"));
        RecyclerView list = reviews.findViewById(R.id.rv_comment);
        assertEquals("指导很细致", text(row(list, 0), R.id.tv_comment_item_content));
    }

    // SHOP-15
    @Test
    public void unusedServicesAreFilteredAndLeadToBookingAndDetail() throws Exception {
        walletReady(signIn("13905000025"), 1000);
        String order = placeOrder("C1", "C4");
        payByWallet(order, 500);
        UnusedServiceActivity unused = start(UnusedServiceActivity.class, null);
        RecyclerView list = unused.findViewById(R.id.rv_service_unused);
        idleUntil(() -> count(list) == 1);
        assertEquals("基础体检套餐", text(row(list, 0), R.id.tv_service_unused_name));
        assertEquals("预约", text(row(list, 0), R.id.tv_service_unused_btn1));
        row(list, 0).findViewById(R.id.tv_service_unused_btn1).performClick();
        Intent reserve = awaitStarted(unused, CheckReserveActivity.class);
        assertEquals(son(order, 0), reserve.getStringExtra("orderID"));
        assertEquals("0", reserve.getStringExtra("applicablesex"));

        click(unused, R.id.rb_service_unused_health);
        idleUntil(() -> "高血压健康指导".equals(text(shown(list, 0), R.id.tv_service_unused_name)));
        assertEquals("已使用  0/5", text(row(list, 0), R.id.tv_service_unused_used));
        row(list, 0).findViewById(R.id.tv_service_unused_detail).performClick();
        Intent detail = awaitStarted(unused, OrderDetailActivity.class);
        assertEquals(1, detail.getIntExtra("mode", -1));
        assertEquals(order, detail.getStringExtra("id"));
    }

    // SHOP-16
    @Test
    public void healthCheckIsBookedWithPatientSlotAddressAndAddOn() throws Exception {
        walletReady(signIn("13905000026"), 1000);
        identityAndAddress();
        String order = placeOrder("C1", "C3");
        payByWallet(order, 290);
        CheckReserveActivity reserve = start(CheckReserveActivity.class, new Intent().putExtra("applicablesex", "0")
                .putExtra("ifcontract", 0).putExtra("orderID", son(order, 0)).putExtra("bundleName", "基础体检套餐"));
        RecyclerView addOns = reserve.findViewById(R.id.rv_check_reserve);
        idleUntil(() -> count(addOns) == 1);
        click(reserve, R.id.ll_check_reserve_time);
        awaitToast("请先选择体检人");
        click(reserve, R.id.btn_check_reserve_done);
        awaitToast("请填写完整！");

        click(reserve, R.id.ll_check_reserve_patient);
        Intent pickPatient = awaitStarted(reserve, FriendListActivity.class);
        FriendListActivity friends = start(FriendListActivity.class, pickPatient);
        row(friends.findViewById(R.id.rv_friend_list), 0).findViewById(R.id.ll_friend_item).performClick();
        shadowOf(reserve).receiveResult(pickPatient, 255, shadowOf(friends).getResultIntent());
        assertEquals("张三", text(reserve, R.id.tv_check_reserve_patient_name));

        Intent pickTime = pickSlot(reserve, -1);
        assertTrue(text(reserve, R.id.tv_check_reserve_time).endsWith("08:00~09:00"));

        click(reserve, R.id.ll_check_reserve_address);
        Intent pickAddress = awaitStarted(reserve, AddressListActivity.class);
        AddressListActivity addresses = start(AddressListActivity.class, pickAddress);
        row(addresses.findViewById(R.id.rv_address_list), 0).findViewById(R.id.ll_address_item).performClick();
        shadowOf(reserve).receiveResult(pickAddress, 255, shadowOf(addresses).getResultIntent());

        row(addOns, 0).findViewById(R.id.cb_check_reserve_item).performClick();
        click(reserve, R.id.btn_check_reserve_done);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, shadowOf(reserve).getResultCode());
        JSONArray subs = serverOrder(order).getJSONArray("orderSonInfoList");
        assertEquals(1, subs.getJSONObject(0).getInt("physicalState"));
        assertEquals(1, subs.getJSONObject(1).getInt("physicalState"));
    }

    // SHOP-17
    @Test
    public void reservationIsMovedToAnotherSlot() throws Exception {
        walletReady(signIn("13905000027"), 1000);
        String order = placeOrder("C1");
        payByWallet(order, 200);
        String reservation = book(son(order, 0), identityAndAddress());
        CheckReserveActivity reserve = openReservation(order, reservation);
        pickSlot(reserve, 1);
        click(reserve, R.id.btn_check_reserve_done);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        assertTrue(server(PROCESS, "RESERVATIONDETAIL", "{\"reservationId\":\"" + reservation + "\"}")
                .getJSONObject("data").getString("reservationSettingId").endsWith("_1"));
    }

    // SHOP-18
    @Test
    public void reservationIsCancelled() throws Exception {
        walletReady(signIn("13905000028"), 1000);
        String order = placeOrder("C1");
        payByWallet(order, 200);
        CheckReserveActivity reserve = openReservation(order, book(son(order, 0), identityAndAddress()));
        ((ViewGroup) reserve.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, shadowOf(reserve).getResultCode());
        assertEquals(2, serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(0).getInt("physicalState"));
    }

    // SHOP-19
    @Test
    public void checkResultIsReadFromTheOrder() throws Exception {
        walletReady(signIn("13905000029"), 1000);
        String order = placeOrder("C1");
        payByWallet(order, 200);
        String reservation = book(son(order, 0), identityAndAddress());
        BackendServer.completeExamination(reservation, "李医生", "各项指标正常", "保持规律运动");
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("mode", 1).putExtra("id", order));
        RecyclerView rows = detail.findViewById(R.id.rv_order_detail);
        idleUntil(() -> count(rows) == 2);
        assertEquals("体检报告", text(row(rows, 0), R.id.tv_order_paid_left));
        row(rows, 0).findViewById(R.id.tv_order_paid_left).performClick();
        CheckDetailActivity check = start(CheckDetailActivity.class, awaitStarted(detail, CheckDetailActivity.class));
        idleUntil(() -> "李医生".equals(text(check, R.id.tv_check_detail_name)));
        assertEquals("各项指标正常", text(check, R.id.tv_check_detail_result));
        assertEquals("保持规律运动", text(check, R.id.tv_check_detail_suggest));
    }

    // A reservation for the wrong sex is refused
    @Test
    public void reservationForTheWrongSexIsRefused() throws Exception {
        walletReady(signIn("13905000030"), 1000);
        identityAndAddress();
        String order = placeOrder("C2");
        payByWallet(order, 480);
        CheckReserveActivity reserve = start(CheckReserveActivity.class, new Intent().putExtra("applicablesex", "2")
                .putExtra("ifcontract", 0).putExtra("orderID", son(order, 0)).putExtra("bundleName", "女性专项体检"));
        click(reserve, R.id.ll_check_reserve_patient);
        FriendListActivity friends = start(FriendListActivity.class, awaitStarted(reserve, FriendListActivity.class));
        row(friends.findViewById(R.id.rv_friend_list), 0).findViewById(R.id.ll_friend_item).performClick();
        awaitToast("该套餐仅适用于女性用户");
        assertTrue(!friends.isFinishing());
        assertEquals("", text(reserve, R.id.tv_check_reserve_patient_name));
    }

    // The cart's totals and amounts
    @Test
    public void amountsAddUpFromCartToOrder() throws Exception {
        signIn("13905000031");
        BundleDetailActivity detail = openBundle(0, "C1");
        click(detail, R.id.tv_bundle_add_cart);
        click(detail, R.id.tv_bundle_add_cart);
        assertEquals("2", text(detail, R.id.tv_shopping_cart_count));
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        assertEquals("￥400.0", text(cart, R.id.tv_shopping_cart_sum));
        cartRow(cart.findViewById(R.id.rv_shopping_cart), "基础体检套餐").findViewById(R.id.tv_count_selector_count).performClick();
        android.support.v7.app.AlertDialog edit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.tiet_count_selector_count)).setText("3");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥600.0", text(cart, R.id.tv_shopping_cart_sum));
        click(cart, R.id.tv_shopping_cart_settle);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, awaitStarted(cart, OrderConfirmActivity.class));
        assertEquals("￥600.0", text(confirm, R.id.tv_order_confirm_price));
        click(confirm, R.id.tv_order_confirm_pay);
        Intent pay = awaitStarted(confirm, PayActivity.class);
        assertEquals(600.0, pay.getDoubleExtra("money", 0), 0.001);
        String order = (String) ((ArrayList<?>) pay.getSerializableExtra("OrderIDs")).get(0);
        assertEquals(3, serverOrder(order).getJSONArray("orderSonInfoList").length());
    }

    // A wrong wallet password
    @Test
    public void walletPaymentNeedsASetAndRightPassword() throws Exception {
        String customerId = signIn("13905000014");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order, 200);
        click(pay, R.id.ll_pay_wallet);
        assertEquals("您还没有设置支付密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        awaitStarted(pay, EditPayPasswordActivity.class);
        walletReady(customerId, 1000);
        click(pay, R.id.ll_pay_wallet);
        enterPassword(pay, "654321");
        awaitToast("支付密码错误");
        click(pay, R.id.ll_pay_wallet);
        click(pay, R.id.tv_pay_keyboard_close);
        awaitToast("取消支付");
        assertEquals("1", serverOrder(order).getString("orderSonStatus"));
        assertEquals(1000.0, BackendServer.walletSum(customerId), 0.001);
    }

    // An unpaid answer leaves the order unpaid (Alipay); paid once the services are set to pay
    @Test
    public void alipayLeavesTheOrderUnpaidUnlessTheServicesPay() throws Exception {
        signIn("13905000015");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order, 200);
        pay.findViewById(R.id.ll_pay_alipay_app).performClick();
        awaitToast("支付失败");
        assertEquals(0, awaitStarted(pay, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("1", serverOrder(order).getString("orderSonStatus"));

        BackendServer.setThirdPartyPayResult(true);
        PayTask.setPays(true);
        PayActivity again = openPay(order, 200);
        again.findViewById(R.id.ll_pay_alipay_app).performClick();
        awaitToast("支付成功");
        assertEquals(1, awaitStarted(again, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("2", serverOrder(order).getString("orderSonStatus"));
    }

    // An unpaid answer leaves the order unpaid (WeChat): the result reaches WXPayEntryActivity as the WeChat app sends it
    @Test
    public void weChatResultReachesItsEntryScreen() throws Exception {
        signIn("13905000016");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order, 200);
        pay.findViewById(R.id.ll_pay_wechat).performClick();
        idleUntil(pay::isFinishing);
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, weChatAnswer(-2));
        assertEquals(0, awaitStarted(cancelled, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("1", serverOrder(order).getString("orderSonStatus"));

        BackendServer.setThirdPartyPayResult(true);
        PayActivity again = openPay(order, 200);
        again.findViewById(R.id.ll_pay_wechat).performClick();
        idleUntil(again::isFinishing);
        assertEquals("2", serverOrder(order).getString("orderSonStatus"));
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, weChatAnswer(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_done).performClick();
        assertEquals(1, awaitStarted(paid, MyOrderActivity.class).getIntExtra("mode", -1));
    }

    // ---------------------------------------------------------------- helpers

    private static final String[][] SEED = {{"C1", "S1", "基础体检套餐", "200"}, {"C2", "S1", "女性专项体检", "480"},
            {"C3", "S1", "肝功能检查组", "90"}, {"C4", "S1", "高血压健康指导", "300"}, {"C5", "S2", "男性全面体检", "680"}};

    /** Cart items for seed bundles, one of each, as the care-center screen adds them. */
    private static ArrayList<BundleItem> items(String... ids) {
        ArrayList<BundleItem> out = new ArrayList<>();
        for (String id : ids) {
            for (String[] c : SEED) {
                if (!c[0].equals(id)) continue;
                BundleItem item = new BundleItem();
                item.bundleID = c[0];
                item.storeID = c[1];
                item.storeName = c[1].equals("S1") ? "北京朝阳体检中心" : "海口健康管理中心";
                item.bundleName = c[2];
                item.bundlePrice = Double.parseDouble(c[3]);
                item.type = 1;
                item.amount = 1;
                item.selected = true;
                out.add(item);
            }
        }
        return out;
    }

    private static View cartRow(RecyclerView list, String name) throws Exception {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.tv_shopping_cart_item_name))) return row;
        }
        throw new AssertionError("no cart row " + name);
    }

    private static final String PROCESS = "/mobile/process";

    private static String son(String order, int index) throws Exception {
        return serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(index).getString("orderSonId");
    }

    /** Sets the user's identity so the relatives picker offers them, and adds an address; returns its id. */
    private static String identityAndAddress() throws Exception {
        server(PROCESS, "USERUPDATE", "{\"name\":\"张三\",\"certificateType\":\"1\",\"certificateId\":\"110101199001011234\","
                + "\"age\":\"35\",\"gender\":\"1\",\"maritalStatus\":\"61\"}");
        return server(PROCESS, "CREATON", "{\"consignee\":\"张三\",\"mobile\":\"13900000000\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"district\":\"朝阳区\",\"address\":\"建国路1号\"}").getJSONObject("data").getString("shippingId");
    }

    /** Books the user for a sub-order on the first slot of the last open day; returns the reservation id. */
    private static String book(String orderSonId, String shippingId) throws Exception {
        JSONArray days = server(PROCESS, "RESERVATIONTIMELIST", "{\"gender\":\"1\"}").getJSONArray("data");
        String day = days.getJSONObject(days.length() - 1).getString("reservationDate");
        String slot = server(PROCESS, "RESERVATIONNUM", "{\"reservationdate\":\"" + day + "\"}")
                .getJSONArray("data").getJSONObject(0).getString("reservationSettingId");
        return server(PROCESS, "RESERVATIONADD", new JSONObject().put("friendId", BaseApp.configPrefs.getString("userID", null))
                .put("shippingId", shippingId).put("reservationSettingId", slot).put("reservationDate", day)
                .put("orderSonId", orderSonId).toString()).getJSONArray("data").getJSONObject(0).getString("reservationId");
    }

    private static CheckReserveActivity openReservation(String order, String reservation) throws Exception {
        CheckReserveActivity reserve = start(CheckReserveActivity.class, new Intent().putExtra("orderID", son(order, 0))
                .putExtra("reserveID", reservation).putExtra("bundleName", "基础体检套餐").putExtra("applicablesex", "0"));
        idleUntil(() -> "张三".equals(text(reserve, R.id.tv_check_reserve_patient_name)));
        return reserve;
    }

    /** Opens the slot picker from the booking screen, takes the given slot (or the first) and hands the result back. */
    private static Intent pickSlot(CheckReserveActivity reserve, int slot) throws Exception {
        click(reserve, R.id.ll_check_reserve_time);
        Intent pickTime = awaitStarted(reserve, OrderSelectDateActivity.class);
        OrderSelectDateActivity dates = start(OrderSelectDateActivity.class, pickTime);
        idleUntil(() -> dates.findViewById(R.id.tv_date_select_default_text).getVisibility() == View.INVISIBLE);
        if (slot >= 0) {
            ((Spinner) dates.findViewById(R.id.sp_date_select)).setSelection(slot);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        click(dates, R.id.btn_date_reserve);
        shadowOf(reserve).receiveResult(pickTime, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        return pickTime;
    }

    /** The intent the WeChat app starts the app's pay entry with, as the served SDK's handleIntent reads it. */
    private static Intent weChatAnswer(int errCode) {
        Bundle answer = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.toBundle(answer);
        String content = "weixin://pay", wx = "com.tencent.mm";
        int sdk = 638058496;
        return new Intent().putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
    }

    private static RecyclerView orderList(MyOrderActivity orders, int mode) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.getArguments().getInt("mode") == mode && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_my_order_list);
            }
        }
        return null;
    }

    /** Pays an order from the wallet through the pay token and gateway routes, as the pay screen does. */
    private static void payByWallet(String orderId, double money) throws Exception {
        String customerId = BaseApp.configPrefs.getString("userID", null);
        String rsaKey = server("/getPayToken", "TOKEN", "{\"userId\":\"" + customerId + "\"}").getJSONObject("data").getString("rsaKey");
        server("/gateway", "PAYMENT", new JSONObject().put("customerId", customerId).put("orderId", orderId)
                .put("consumeMoney", money).put("payType", "5").put("walletPassword", "123456").toString(), rsaKey);
    }

    private static PayActivity openPay(String orderId, double money) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(orderId);
        return start(PayActivity.class, new Intent().putExtra("OrderIDs", ids).putExtra("money", money)
                .putExtra("customerID", BaseApp.configPrefs.getString("userID", null)));
    }

    private static void enterPassword(PayActivity pay, String digits) {
        int[] keys = {R.id.tv_pay_keyboard_0, R.id.tv_pay_keyboard_1, R.id.tv_pay_keyboard_2, R.id.tv_pay_keyboard_3,
                R.id.tv_pay_keyboard_4, R.id.tv_pay_keyboard_5, R.id.tv_pay_keyboard_6, R.id.tv_pay_keyboard_7,
                R.id.tv_pay_keyboard_8, R.id.tv_pay_keyboard_9};
        for (char d : digits.toCharArray()) click(pay, keys[d - '0']);
        click(pay, R.id.tv_pay_keyboard_confirm);
    }

    /** Sets the wallet password 123456 (as the pay-password screen does) and tops the wallet up. */
    private static void walletReady(String customerId, double balance) throws Exception {
        server(PROCESS, "SENDVALIDCODE", "{}");
        server(PROCESS, "UPDATEWALLETPW", "{\"walletpwd\":\"123456\",\"vcode\":\""
                + BackendServer.verificationCode(BaseApp.configPrefs.getString("mobile", null)) + "\"}");
        PreferenceHelper.putInt2("profile_exist_wallet_pw", 1);
        BackendServer.creditWallet(customerId, balance);
    }

    /** Places an order for seed bundles of one store through the order route; returns its id. */
    private static String placeOrder(String... ids) throws Exception {
        JSONArray sons = new JSONArray();
        for (BundleItem item : items(ids)) {
            sons.put(new JSONObject().put("num", "1").put("price", item.bundlePrice).put("commodityid", item.bundleID));
        }
        JSONObject order = new JSONObject().put("storeid", items(ids).get(0).storeID).put("orderson", sons);
        JSONObject reply = server(PROCESS, "ADDORDER", new JSONObject().put("order", new JSONArray().put(order)).toString());
        return reply.getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    private static JSONObject serverOrder(Object orderId) throws Exception {
        return server(PROCESS, "NOPAYMENT", "{\"orderid\":\"" + orderId + "\"}").getJSONObject("data");
    }

    /** Posts one route to the stand-in as the signed-in user, in the app's envelope; fails unless it succeeds. */
    private static JSONObject server(String path, String route, String param) throws Exception {
        return server(path, route, param, "RsaKey");
    }

    private static JSONObject server(String path, String route, String param, String rsaKey) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        JSONObject envelope = new JSONObject().put("routeCode", "UNICARE_ACCOUNT_" + route)
                .put("token", BaseApp.configPrefs.getString("token", "")).put("rsaKey", rsaKey).put("paramter", new JSONObject(param));
        http.getOutputStream().write(envelope.toString().getBytes(StandardCharsets.UTF_8));
        Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
        JSONObject reply = new JSONObject(in.next());
        assertEquals(reply.toString(), 1, reply.getInt("success"));
        return reply;
    }

    private static CareCenterDetailActivity openCareCenter(String storeId, int tab) throws Exception {
        CareCenterDetailActivity center = start(CareCenterDetailActivity.class, new Intent()
                .putExtra("id", storeId).putExtra("tab", tab).putExtra("title", "体检中心详情"));
        idleUntil(() -> !text(center, R.id.tv_carecenter_phone).isEmpty() && shown(bundleList(center, tab), 0) != null);
        return center;
    }

    private static BundleDetailActivity openBundle(int mode, String id) throws Exception {
        BundleDetailActivity detail = start(BundleDetailActivity.class, new Intent().putExtra("mode", mode).putExtra("id", id));
        idleUntil(() -> text(detail, R.id.tv_bundle_carecenter).endsWith("提供"));
        return detail;
    }

    /** The bundle list of care-center tab 0 or 1. */
    private static RecyclerView bundleList(CareCenterDetailActivity center, int tab) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof CareCenterListFragment && f.getArguments().getInt("mode") == tab && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_carecenter_list);
            }
        }
        return null;
    }

    /** Presses a button of the latest (framework) alert dialog. */
    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void check(View row) throws Exception {
        row.findViewById(R.id.cb_carecenter_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks an entry in the open picker dialog and confirms it. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = findFirst(dialog.getWindow().getDecorView(), ListView.class);
        options.performItemClick(options.getChildAt(position), position, position);
        findButton(dialog.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Button findButton(View root, String label) {
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position, scrolled into view once the list has it. */
    private static View row(RecyclerView list, int position) throws Exception {
        idleUntil(() -> shown(list, position) != null);
        return shown(list, position);
    }

    private static View shown(RecyclerView list, int position) {
        if (count(list) <= position) return null;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) list.scrollToPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return root == null ? "" : ((TextView) root.findViewById(id)).getText().toString();
    }
}
