/*
 * Robolectric tests drive the shop screens against a local BackendServer: care-center list and
 * detail, bundle detail, cart, order confirmation, payment, order lists, booking, complaints and
 * reviews. Each test checks what the screens show and the order state the server reports back.
 * State is set up by the helpers at the bottom: items builds cart entries from fixed name and
 * price tables, placeOrder and paidOrder create orders through server calls, and serverOrder reads
 * an order back. A screen that a tested screen starts is caught with awaitStarted, then started on
 * its own, and any result it gives is handed back with receiveResult. paidOrder pays with wallet
 * password 123456, so tests that use it call shopper first.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.check.*;
import com.drabera.unicare.activity.common.*;
import com.drabera.unicare.activity.me.account.EditPayPasswordActivity;
import com.drabera.unicare.activity.me.archive.CheckDetailActivity;
import com.drabera.unicare.activity.me.order.*;
import com.drabera.unicare.activity.setting.AddressListActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.fragment.CareCenterListFragment;
import com.drabera.unicare.fragment.MyOrderFragment;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.widget.PayDoneDialog;
import com.drabera.unicare.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Care centers, bundles, cart, orders and payment, then the rules they rest on. */
public class ShopTest extends AppTest {
    /**
     * Name of store S1. items gives it to C1 through C4, and the screens are expected to show it
     * wherever those bundles or their orders appear.
     */
    private static final String S1 = "北京朝阳体检中心";

    @Test
    public void storeListFiltersByTextAndCityAndOpensAStore() throws Exception {
        // The list starts unfiltered with two stores. Typing a district narrows it to S1. Picking
        // another city then swaps the result for the store S2, whose row opens its detail page.
        StoreActivity stores = start(StoreActivity.class, new Intent()
                .putExtra("store_activity_title", "体检中心").putExtra("title", "体检中心详情").putExtra("tab", 0));
        RecyclerView list = stores.findViewById(R.id.rv_store);
        // The list loads asynchronously, so the test waits for the row count rather than asserting
        // straight away.
        idleUntil(() -> count(list) == 2);
        type(stores, R.id.et_store_search, "朝阳");
        idleUntil(() -> count(list) == 1 && S1.equals(text(shown(list, 0), R.id.tv_list_item_store_title)));
        click(stores, R.id.fl_sp_container);
        // The label is matched exactly, including its two leading spaces.
        pick("  海口"); // the label as the city picker shows it
        idleUntil(() -> count(list) == 1 && "海口健康管理中心".equals(text(shown(list, 0), R.id.tv_list_item_store_title)));
        row(list, 0).findViewById(R.id.ll_list_item_store_container).performClick();
        assertEquals("S2", awaitStarted(stores, CareCenterDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void careCenterShowsTheStoreItsBundlesAndARunningTotal() throws Exception {
        // The total is built by ticking rows of the exams list (mode 0). Row 1 is C2 at 480, as
        // the cart test shows, so row 0 adds the remaining 200, giving 680.
        CareCenterDetailActivity center = openCareCenter();
        assertEquals("010-55501234", text(center, R.id.tv_carecenter_phone));
        RecyclerView exams = bundleList(center, 0);
        tick(row(exams, 0));
        tick(row(exams, 1));
        assertEquals("总价 ￥680.0", text(center, R.id.tv_carecenter_sum));
        click(center, R.id.rb_carecenter_guide);
        // The guide tab shows the mode-1 list. Its first row opens a bundle detail whose second
        // row is expected to carry the follow-up-count label.
        row(bundleList(center, 1), 0).findViewById(R.id.ll_carecenter_list_item).performClick();
        BundleDetailActivity guide = start(BundleDetailActivity.class, awaitStarted(center, BundleDetailActivity.class));
        RecyclerView rows = guide.findViewById(R.id.rv_bundle_list);
        idleUntil(() -> "随访次数".equals(text(shown(rows, 1), R.id.tv_phy_detail_name)));
        click(center, R.id.rb_carecenter_manual);
        idleUntil(() -> "体检前一天晚上10点后请禁食。".equals(text(center, R.id.tv_carecenter_manual)));
    }

    @Test
    public void selectedBundlesGoToTheCart() throws Exception {
        CareCenterDetailActivity center = openCareCenter();
        // Adding with nothing ticked must give the warning toast and leave the cart empty. After
        // row 1 is ticked, the cart holds only C2, with S1's name and a badge of 1.
        click(center, R.id.tv_carecenter_add_cart);
        awaitToast("请选择需要添加的项目！");
        tick(row(bundleList(center, 0), 1));
        click(center, R.id.tv_carecenter_add_cart);
        awaitToast("添加成功");
        BundleItem item = ShoppingCartUtil.getCart().get(0);
        assertEquals("C2", item.bundleID);
        assertEquals(S1, item.storeName);
        assertEquals("1", text(center, R.id.tv_shopping_cart_count));
    }

    @Test
    public void bundleDetailShowsTheBundleAndLeadsToCartCheckoutAndStore() throws Exception {
        // Opens C1 and checks that the provider line is the store name plus the " 提供" suffix that
        // openBundle waits for.
        BundleDetailActivity detail = openBundle("C1");
        assertEquals(S1 + " 提供", text(detail, R.id.tv_bundle_carecenter));
        RecyclerView rows = detail.findViewById(R.id.rv_bundle_list);
        assertEquals("适用性别：不限", text(row(rows, 0), R.id.tv_bundle_profile_gender));
        click(detail, R.id.tv_bundle_add_cart);
        assertEquals("C1", ShoppingCartUtil.getCart().get(0).bundleID);
        // Settling from the bundle screen starts OrderConfirmActivity with "from" set to 1. The
        // cart screen's own settle path is tested separately.
        click(detail, R.id.tv_bundle_settle);
        assertEquals(1, awaitStarted(detail, OrderConfirmActivity.class).getIntExtra("from", -1));
        click(detail, R.id.tv_bundle_carecenter);
        assertEquals("S1", awaitStarted(detail, CareCenterDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void extraCheckGroupsGoToTheCartAsAddOns() throws Exception {
        BundleDetailActivity detail = openBundle("C1");
        // Row 1 of the bundle detail has the add button that opens the add-on picker for extra
        // check groups.
        row(detail.findViewById(R.id.rv_bundle_list), 1).findViewById(R.id.tv_bundle_detail_add).performClick();
        BundleAddActivity add = start(BundleAddActivity.class, awaitStarted(detail, BundleAddActivity.class));
        RecyclerView groups = add.findViewById(R.id.rv_bundle_add);
        assertEquals("肝功能检查组", text(row(groups, 0), R.id.tv_bundle_add_group));
        // Submitting with no group ticked must give the warning toast. Once the first group is
        // ticked, the cart gets C3 with type 3, under S1's store name.
        click(add, R.id.btn_bundle_add);
        awaitToast("请选择检查项！");
        row(groups, 0).findViewById(R.id.cb_bundle_add).performClick();
        click(add, R.id.btn_bundle_add);
        awaitToast("添加成功");
        BundleItem item = ShoppingCartUtil.getCart().get(0);
        assertEquals("C3", item.bundleID);
        assertEquals(3, item.type);
        assertEquals(S1, item.storeName);
    }

    @Test
    public void cartKeepsTheSelectedTotalAndSettlesTheSelection() throws Exception {
        // Seeds C1 200 + C3 90 + C5 680 = 970. Deselecting all and settling must refuse with a
        // toast. Reselecting and adding one C1 gives 970 + 200 = 1170, shown with a thousands
        // separator. Unticking C5 removes 680, leaving 490.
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
        int amount = 0;
        // The settled list should hold only the still-selected rows: C1 with amount 2 and C3 with
        // amount 1, so the amounts sum to 3.
        for (Object item : (ArrayList<?>) awaitStarted(cart, OrderConfirmActivity.class).getSerializableExtra("data")) {
            amount += ((BundleItem) item).amount;
        }
        assertEquals(3, amount);
    }

    // Rule: one order per store
    @Test
    public void confirmingPlacesOneOrderPerStoreAndOpensPayment() throws Exception {
        // signIn alone is enough here because the test stops at the pay screen and never spends
        // from the wallet.
        signIn("13905000007");
        // C1 and C3 belong to S1 and C5 to S2, so two orders are expected. The first is 200 + 90 =
        // 290, the second is 680, and the pay screen gets the sum, 970.
        ShoppingCartUtil.addToCart(items("C1", "C5", "C3"));
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class,
                new Intent().putExtra("from", 0).putExtra("data", ShoppingCartUtil.getCart()));
        assertEquals("￥970.0", text(confirm, R.id.tv_order_confirm_price));
        click(confirm, R.id.tv_order_confirm_pay);
        Intent pay = awaitStarted(confirm, PayActivity.class);
        ArrayList<?> orderIds = (ArrayList<?>) pay.getSerializableExtra("OrderIDs");
        assertEquals(2, orderIds.size());
        assertEquals(970.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals(290.0, serverOrder(orderIds.get(0)).getDouble("rechargeAmount"), 0.001);
        assertEquals(680.0, serverOrder(orderIds.get(1)).getDouble("rechargeAmount"), 0.001);
        // After a successful confirmation the cart must be empty.
        assertEquals(0, ShoppingCartUtil.getCart().size());
    }

    @Test
    public void walletPaymentPaysTheOrder() throws Exception {
        // shopper leaves a wallet of 1000 with password 123456. Paying the 200 order should leave
        // 800 and move the order's status from "1" to "2".
        String customerId = shopper("13905000008");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order);
        click(pay, R.id.ll_pay_wallet);
        enterPassword(pay, "123456");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("￥200.0", text(done.findViewById(android.R.id.content), R.id.tv_dialog_cost));
        done.findViewById(R.id.btn_dialog_done).performClick();
        // The done dialog's button opens the order list in mode 1, the paid tab in the other
        // tests.
        assertEquals(1, awaitStarted(pay, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("2", serverOrder(order).getString("orderSonStatus"));
        assertEquals(800.0, BackendServer.walletSum(customerId), 0.001);
    }

    @Test
    public void complaintIsFiledAndListed() throws Exception {
        signIn("13905000009");
        CareCenterDetailActivity center = openCareCenter();
        click(center, R.id.rb_carecenter_complaint);
        ComplaintActivity complaint = start(ComplaintActivity.class, awaitStarted(center, ComplaintActivity.class));
        // Validation order: reason first, then type. Each missing field gives its own toast before
        // anything is sent.
        click(complaint, R.id.btn_complaint_submit);
        awaitToast("请输入投诉原因");
        type(complaint, R.id.tiet_complaint, "排队太久");
        click(complaint, R.id.btn_complaint_submit);
        awaitToast("请选择投诉类型");
        click(complaint, R.id.tv_complaint_select_type);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second complaint type (position 1), which the history list later shows as its
        // type label.
        types.getListView().performItemClick(null, 1, 1);
        click(complaint, R.id.btn_complaint_submit);
        // Submitting raises a new dialog. Waiting until it replaces the type picker makes sure the
        // next press hits the confirmation and not the picker.
        idleUntil(() -> ShadowDialog.getLatestDialog() != types);
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // After that confirmation the form finishes. The first child of its base button container
        // still opens the complaint history, which lists the filed complaint.
        assertTrue(complaint.isFinishing());
        ((ViewGroup) complaint.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        ComplaintHistoryActivity history = start(ComplaintHistoryActivity.class, awaitStarted(complaint, ComplaintHistoryActivity.class));
        View listed = row(history.findViewById(R.id.rv_carecenter_complain), 0);
        assertEquals("态度不好", text(listed, R.id.tv_health_list_name));
        assertEquals("排队太久", text(listed, R.id.tv_health_list_content));
    }

    // Rule: with no store reply to read (here the server refuses it) the complaint tab still opens this store's page
    @Test
    public void complaintTabOpensWithoutTheStoresReply() throws Exception {
        // Store S9 is refused by the server, so the page shows an error toast. The complaint tab
        // must still start ComplaintActivity with that id.
        CareCenterDetailActivity center = start(CareCenterDetailActivity.class,
                new Intent().putExtra("id", "S9").putExtra("tab", 0).putExtra("title", "体检中心详情"));
        awaitToast("店铺信息不正确");
        click(center, R.id.rb_carecenter_complaint);
        assertEquals("S9", awaitStarted(center, ComplaintActivity.class).getStringExtra(ComplaintActivity.KEY_ID));
    }

    @Test
    public void myOrdersListUnpaidAndPaidOrdersAndLeadToPayAndDetail() throws Exception {
        shopper("13905000010");
        // One unpaid C1 order at S1 and one paid C5 order at S2, so each tab of the order list has
        // exactly one row to check.
        String unpaid = placeOrder("C1");
        String paid = paidOrder("C5");
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("mode", 0));
        // Mode 0 is the unpaid tab. Its pay button opens PayActivity with that order's id as the
        // only entry.
        View row = row(orderList(orders, 0), 0);
        assertEquals(S1, text(row, R.id.tv_my_order_item_hospital));
        assertEquals("总计: ￥200.0", text(row, R.id.tv_my_order_item_total));
        row.findViewById(R.id.tv_my_order_item_pay).performClick();
        Intent pay = awaitStarted(orders, PayActivity.class);
        assertEquals(unpaid, ((ArrayList<?>) pay.getSerializableExtra("OrderIDs")).get(0));
        click(orders, R.id.rb_my_order_paid);
        // After switching to the paid tab, its row opens OrderDetailActivity with the paid order's
        // id.
        row = row(orderList(orders, 1), 0);
        assertEquals("海口健康管理中心", text(row, R.id.tv_my_order_item_hospital));
        row.findViewById(R.id.ll_my_order_item).performClick();
        Intent detail = awaitStarted(orders, OrderDetailActivity.class);
        assertEquals(paid, detail.getStringExtra("id"));
    }

    @Test
    public void paidOrderDetailShowsEachItemWithItsActions() throws Exception {
        shopper("13905000011");
        // A paid C1 + C3 order. Row 0 is the C1 item: price with an unused marker and a refund
        // action on the right. Row 2 shows the payment type.
        String order = paidOrder("C1", "C3");
        OrderDetailActivity detail = openPaidDetail(order);
        RecyclerView rows = detail.findViewById(R.id.rv_order_detail);
        View first = row(rows, 0);
        assertEquals(S1, text(first, R.id.tv_order_paid_title));
        assertEquals("基础体检套餐", text(first, R.id.tv_order_paid_commodity_name));
        assertEquals("￥200.0未使用", text(first, R.id.tv_order_paid_price));
        assertEquals("退款", text(first, R.id.tv_order_paid_right));
        assertEquals("钱包", text(row(rows, 2), R.id.tv_order_status_pay_type));
        // The left action of an unused item opens booking for that item's sub-order, the first one
        // in the server's list.
        first.findViewById(R.id.tv_order_paid_left).performClick();
        Intent reserve = awaitStarted(detail, CheckReserveActivity.class);
        assertEquals(son(order, 0), reserve.getStringExtra("orderID"));
    }

    @Test
    public void unpaidOrderIsCancelledFromTheList() throws Exception {
        signIn("13905000012");
        String order = placeOrder("C1");
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("mode", 0));
        RecyclerView list = orderList(orders, 0);
        // Cancelling removes the row from the unpaid list, and the server status becomes "0".
        row(list, 0).findViewById(R.id.tv_my_order_item_cancel).performClick();
        awaitToast("取消成功");
        assertEquals(0, count(list));
        assertEquals("0", serverOrder(order).getString("orderSonStatus"));
    }

    @Test
    public void refundIsRequestedForAPaidItem() throws Exception {
        shopper("13905000013");
        String order = paidOrder("C1");
        OrderDetailActivity detail = openPaidDetail(order);
        // Refund takes two dialogs: a confirmation, then a notice once the request is accepted.
        // Only after the second press is the result intent flagged with result_refund.
        row(detail.findViewById(R.id.rv_order_detail), 0).findViewById(R.id.tv_order_paid_right).performClick();
        assertEquals("确定要退款？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> "退款申请已提交".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("result_refund", false));
        // The refund marks the sub-order "3", and the refund tab (mode 2) then lists the item by
        // name.
        assertEquals("3", serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(0).getString("orderSonStatus"));
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("mode", 2));
        assertEquals("基础体检套餐", text(row(orderList(orders, 2), 0), R.id.tv_order_line_name));
    }

    @Test
    public void usedItemIsRatedAndItsReviewListed() throws Exception {
        shopper("13905000024");
        // C4 is a multi-use service. One health record against its sub-order makes the detail show
        // one of five uses, and the right action becomes rating.
        String order = paidOrder("C4");
        BackendServer.addHealthRecord(son(order, 0), "血压平稳", "健管师");
        OrderDetailActivity detail = openPaidDetail(order);
        View row = row(detail.findViewById(R.id.rv_order_detail), 0);
        assertEquals("已使用  1/5", text(row, R.id.tv_order_paid_usage));
        row.findViewById(R.id.tv_order_paid_right).performClick();
        NewCommentActivity form = start(NewCommentActivity.class, awaitStarted(detail, NewCommentActivity.class));
        // Validation order: rating, then content. Each missing one gives its own toast, and the
        // form sets result code 0xFF only on success.
        click(form, R.id.btn_add_comment_submit);
        awaitToast("请评分！");
        ((RatingBar) form.findViewById(R.id.tv_add_comment_rating)).setRating(4);
        click(form, R.id.btn_add_comment_submit);
        awaitToast("请填写内容！");
        type(form, R.id.et_add_comment_content, "指导很细致");
        click(form, R.id.btn_add_comment_submit);
        awaitToast("评论成功");
        assertEquals(0xFF, shadowOf(form).getResultCode());
        // The review list for C4 (mode 2) must show the new review's text first.
        CommentActivity reviews = start(CommentActivity.class,
                new Intent().putExtra("mode", 2).putExtra("id", "C4").putExtra("name", "高血压健康指导"));
        assertEquals("指导很细致", text(row(reviews.findViewById(R.id.rv_comment), 0), R.id.tv_comment_item_content));
    }

    @Test
    public void unusedServicesAreFilteredAndLeadToBookingAndDetail() throws Exception {
        shopper("13905000025");
        // Paying C1 and C4 together gives the unused-services screen two kinds. The default tab
        // lists only the check-up, whose first button books it. The health tab lists the C4
        // service, whose detail button opens the order detail in mode 1.
        String order = paidOrder("C1", "C4");
        UnusedServiceActivity unused = start(UnusedServiceActivity.class, null);
        RecyclerView list = unused.findViewById(R.id.rv_service_unused);
        idleUntil(() -> count(list) == 1);
        assertEquals("基础体检套餐", text(row(list, 0), R.id.tv_service_unused_name));
        assertEquals("预约", text(row(list, 0), R.id.tv_service_unused_btn1));
        row(list, 0).findViewById(R.id.tv_service_unused_btn1).performClick();
        Intent reserve = awaitStarted(unused, CheckReserveActivity.class);
        assertEquals(son(order, 0), reserve.getStringExtra("orderID"));
        click(unused, R.id.rb_service_unused_health);
        idleUntil(() -> "高血压健康指导".equals(text(shown(list, 0), R.id.tv_service_unused_name)));
        row(list, 0).findViewById(R.id.tv_service_unused_detail).performClick();
        Intent detail = awaitStarted(unused, OrderDetailActivity.class);
        assertEquals(1, detail.getIntExtra("mode", -1));
        assertEquals(order, detail.getStringExtra("id"));
    }

    @Test
    public void healthCheckIsBookedWithPatientSlotAddressAndAddOn() throws Exception {
        shopper("13905000026");
        identityAndAddress();
        String order = paidOrder("C1", "C3");
        // Starts booking for the C1 sub-order with no sex restriction. The add-on list should
        // offer the one extra item, the C3 group bought in the same order.
        CheckReserveActivity reserve = start(CheckReserveActivity.class, new Intent().putExtra("applicablesex", "0")
                .putExtra("ifcontract", 0).putExtra("orderID", son(order, 0)).putExtra("bundleName", "基础体检套餐"));
        RecyclerView addOns = reserve.findViewById(R.id.rv_check_reserve);
        idleUntil(() -> count(addOns) == 1);
        // Choosing a time before a patient, or submitting an empty form, gives its own toast and
        // goes no further.
        click(reserve, R.id.ll_check_reserve_time);
        awaitToast("请先选择体检人");
        click(reserve, R.id.btn_check_reserve_done);
        awaitToast("请填写完整！");
        click(reserve, R.id.ll_check_reserve_patient);
        pickFrom(reserve, FriendListActivity.class, R.id.rv_friend_list, R.id.ll_friend_item);
        assertEquals("张三", text(reserve, R.id.tv_check_reserve_patient_name));
        // A slot of -1 keeps the picker's preselected slot, which is expected to be the
        // 08:00~09:00 one.
        pickSlot(reserve, -1);
        assertTrue(text(reserve, R.id.tv_check_reserve_time).endsWith("08:00~09:00"));
        click(reserve, R.id.ll_check_reserve_address);
        pickFrom(reserve, AddressListActivity.class, R.id.rv_address_list, R.id.ll_address_item);
        // Ticking the add-on books it along with the bundle, so both sub-orders end with
        // physicalState 1.
        row(addOns, 0).findViewById(R.id.cb_check_reserve_item).performClick();
        click(reserve, R.id.btn_check_reserve_done);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_done).performClick();
        // The done button's handler may post work, so the looper is idled before the activity
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, shadowOf(reserve).getResultCode());
        JSONArray subs = serverOrder(order).getJSONArray("orderSonInfoList");
        assertEquals(1, subs.getJSONObject(0).getInt("physicalState"));
        assertEquals(1, subs.getJSONObject(1).getInt("physicalState"));
    }

    @Test
    public void reservationIsMovedToAnotherSlot() throws Exception {
        shopper("13905000027");
        String order = paidOrder("C1");
        // book reserves the first slot of the last open day. Reopening the reservation and
        // choosing spinner position 1 must save a setting id ending in "_1".
        String reservation = book(son(order, 0), identityAndAddress());
        CheckReserveActivity reserve = openReservation(order, reservation);
        pickSlot(reserve, 1);
        click(reserve, R.id.btn_check_reserve_done);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        assertTrue(call("RESERVATIONDETAIL", "{\"reservationId\":\"" + reservation + "\"}")
                .getJSONObject("data").getString("reservationSettingId").endsWith("_1"));
    }

    @Test
    public void reservationIsCancelled() throws Exception {
        shopper("13905000028");
        String order = paidOrder("C1");
        // The first child of the base button container cancels the reservation. It asks for
        // confirmation in a support-library AlertDialog.
        CheckReserveActivity reserve = openReservation(order, book(son(order, 0), identityAndAddress()));
        ((ViewGroup) reserve.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(255, shadowOf(reserve).getResultCode());
        // After cancelling, the screen returns 255 and the sub-order's physicalState becomes 2,
        // unlike the 1 set by booking.
        assertEquals(2, serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(0).getInt("physicalState"));
    }

    @Test
    public void checkResultIsReadFromTheOrder() throws Exception {
        shopper("13905000029");
        String order = paidOrder("C1");
        // A booked and completed examination turns the left action of the item into the report
        // link. The report screen shows the doctor, result and suggestion given here.
        BackendServer.completeExamination(book(son(order, 0), identityAndAddress()), "李医生", "各项指标正常", "保持规律运动");
        OrderDetailActivity detail = openPaidDetail(order);
        View row = row(detail.findViewById(R.id.rv_order_detail), 0);
        assertEquals("体检报告", text(row, R.id.tv_order_paid_left));
        row.findViewById(R.id.tv_order_paid_left).performClick();
        CheckDetailActivity check = start(CheckDetailActivity.class, awaitStarted(detail, CheckDetailActivity.class));
        idleUntil(() -> "李医生".equals(text(check, R.id.tv_check_detail_name)));
        assertEquals("各项指标正常", text(check, R.id.tv_check_detail_result));
        assertEquals("保持规律运动", text(check, R.id.tv_check_detail_suggest));
    }

    // Rule: the cart's totals and amounts; the count field takes digits only
    @Test
    public void amountsAddUpFromCartToOrder() throws Exception {
        signIn("13905000031");
        BundleDetailActivity detail = openBundle("C1");
        // Two adds of C1 show a badge of 2 and a cart sum of 2 × 200 = 400.
        click(detail, R.id.tv_bundle_add_cart);
        click(detail, R.id.tv_bundle_add_cart);
        assertEquals("2", text(detail, R.id.tv_shopping_cart_count));
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        assertEquals("￥400.0", text(cart, R.id.tv_shopping_cart_sum));
        cartRow(cart.findViewById(R.id.rv_shopping_cart), "基础体检套餐").findViewById(R.id.tv_count_selector_count).performClick();
        // The count dialog's field is cleared, then gets a letter key and a digit key. Only the
        // digit is expected to be taken, so the amount becomes 3 and the sum 3 × 200 = 600.
        TextView field = ShadowDialog.getLatestDialog().findViewById(R.id.tiet_count_selector_count);
        field.setText("");
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_3}) {
            field.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("￥600.0", text(cart, R.id.tv_shopping_cart_sum));
        // The 600 carries through confirmation to the pay screen. The single order holds three
        // sub-orders, one for each unit of C1.
        click(cart, R.id.tv_shopping_cart_settle);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, awaitStarted(cart, OrderConfirmActivity.class));
        assertEquals("￥600.0", text(confirm, R.id.tv_order_confirm_price));
        click(confirm, R.id.tv_order_confirm_pay);
        Intent pay = awaitStarted(confirm, PayActivity.class);
        assertEquals(600.0, pay.getDoubleExtra("money", 0), 0.001);
        Object order = ((ArrayList<?>) pay.getSerializableExtra("OrderIDs")).get(0);
        assertEquals(3, serverOrder(order).getJSONArray("orderSonInfoList").length());
    }

    // Rule: an emptied count field keeps the amount, and minus stops at the floor in the dialog and the row
    @Test
    public void countFieldEmptiedKeepsTheAmountAndMinusNeverGoesBelowZero() throws Exception {
        ShoppingCartUtil.addToCart(items("C1"));
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        RecyclerView list = cart.findViewById(R.id.rv_shopping_cart);
        // Confirming the dialog with an empty field must leave the amount at 1, so the sum stays
        // 200.
        cartRow(list, "基础体检套餐").findViewById(R.id.tv_count_selector_count).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tiet_count_selector_count)).setText("");
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("￥200.0", text(cart, R.id.tv_shopping_cart_sum));
        cartRow(list, "基础体检套餐").findViewById(R.id.tv_count_selector_count).performClick();
        // The field is set to 0 and minus is pressed in the dialog, then minus is pressed again on
        // the row. Neither press may go below zero, so the sum ends at 0.0.
        Dialog count = ShadowDialog.getLatestDialog();
        ((TextView) count.findViewById(R.id.tiet_count_selector_count)).setText("0");
        count.findViewById(R.id.tv_count_selector_minus).performClick();
        press(count, AlertDialog.BUTTON_POSITIVE);
        cartRow(list, "基础体检套餐").findViewById(R.id.tv_count_selector_minus).performClick();
        assertEquals("￥0.0", text(cart, R.id.tv_shopping_cart_sum));
    }

    // Rule: a wrong wallet password (and none set, or the keyboard closed) pays nothing
    @Test
    public void walletPaymentNeedsASetAndRightPassword() throws Exception {
        // signIn alone leaves no wallet password, so the wallet option first warns. Its negative
        // button leads to EditPayPasswordActivity.
        String customerId = signIn("13905000014");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order);
        click(pay, R.id.ll_pay_wallet);
        assertEquals("您还没有设置支付密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        awaitStarted(pay, EditPayPasswordActivity.class);
        // With the password set, a wrong one gives a toast, and closing the keypad cancels. The
        // order stays "1" and the wallet keeps its 1000.
        walletReady(customerId);
        click(pay, R.id.ll_pay_wallet);
        enterPassword(pay, "654321");
        awaitToast("支付密码错误");
        click(pay, R.id.ll_pay_wallet);
        click(pay, R.id.tv_pay_keyboard_close);
        awaitToast("取消支付");
        assertEquals("1", serverOrder(order).getString("orderSonStatus"));
        assertEquals(1000.0, BackendServer.walletSum(customerId), 0.001);
    }

    // Rule: an unpaid answer leaves the order unpaid (Alipay); it is paid once the services are set to pay
    @Test
    public void alipayLeavesTheOrderUnpaidUnlessTheServicesPay() throws Exception {
        signIn("13905000015");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order);
        // Neither the backend's third-party result nor PayTask.setPays has been switched on yet,
        // so this attempt must fail and land on the unpaid tab (mode 0).
        pay.findViewById(R.id.ll_pay_alipay_app).performClick();
        awaitToast("支付失败");
        assertEquals(0, awaitStarted(pay, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("1", serverOrder(order).getString("orderSonStatus"));
        // Both switches are turned on before a fresh pay screen is opened. The same order then
        // pays, lands on mode 1 and becomes "2".
        BackendServer.setThirdPartyPayResult(true);
        PayTask.setPays(true);
        PayActivity again = openPay(order);
        again.findViewById(R.id.ll_pay_alipay_app).performClick();
        awaitToast("支付成功");
        assertEquals(1, awaitStarted(again, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("2", serverOrder(order).getString("orderSonStatus"));
    }

    // Rule: an unpaid answer leaves the order unpaid (WeChat, whose answer reaches WXPayEntryActivity as the WeChat app sends it)
    @Test
    public void weChatLeavesTheOrderUnpaidUnlessTheGatewayPays() throws Exception {
        signIn("13905000016");
        String order = placeOrder("C1");
        PayActivity pay = openPay(order);
        // Choosing WeChat finishes the pay screen. The app's answer arrives later as a separate
        // start of WXPayEntryActivity, built here by weChatAnswer.
        pay.findViewById(R.id.ll_pay_wechat).performClick();
        idleUntil(pay::isFinishing);
        // An answer with errCode -2 leads to the unpaid tab and leaves the order "1".
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, weChatAnswer(-2));
        assertEquals(0, awaitStarted(cancelled, MyOrderActivity.class).getIntExtra("mode", -1));
        assertEquals("1", serverOrder(order).getString("orderSonStatus"));
        // With the backend reporting third-party payment, the order is already "2" when the second
        // pay screen finishes, before any answer arrives. The errCode 0 answer then only shows the
        // done dialog, which opens the paid tab.
        BackendServer.setThirdPartyPayResult(true);
        PayActivity again = openPay(order);
        again.findViewById(R.id.ll_pay_wechat).performClick();
        idleUntil(again::isFinishing);
        assertEquals("2", serverOrder(order).getString("orderSonStatus"));
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, weChatAnswer(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_done).performClick();
        assertEquals(1, awaitStarted(paid, MyOrderActivity.class).getIntExtra("mode", -1));
    }

    // Rule: a reservation for the wrong sex is refused
    @Test
    public void reservationForTheWrongSexIsRefused() throws Exception {
        shopper("13905000030");
        identityAndAddress();
        String order = paidOrder("C2");
        // Booking a bundle with applicablesex "2". identityAndAddress set the user's gender to
        // "1", so picking the user must give the restriction toast and leave the relatives list
        // open.
        CheckReserveActivity reserve = start(CheckReserveActivity.class, new Intent().putExtra("applicablesex", "2")
                .putExtra("ifcontract", 0).putExtra("orderID", son(order, 0)).putExtra("bundleName", "女性专项体检"));
        click(reserve, R.id.ll_check_reserve_patient);
        FriendListActivity friends = start(FriendListActivity.class, awaitStarted(reserve, FriendListActivity.class));
        row(friends.findViewById(R.id.rv_friend_list), 0).findViewById(R.id.ll_friend_item).performClick();
        awaitToast("该套餐仅适用于女性用户");
        assertFalse(friends.isFinishing());
    }

    // ---------------------------------------------------------------- screens

    private static CareCenterDetailActivity openCareCenter() throws Exception {
        // Waits for both the store's phone and the first row of the exams list, so callers can
        // read and tick rows straight away.
        CareCenterDetailActivity center = start(CareCenterDetailActivity.class,
                new Intent().putExtra("id", "S1").putExtra("tab", 0).putExtra("title", "体检中心详情"));
        idleUntil(() -> !text(center, R.id.tv_carecenter_phone).isEmpty() && shown(bundleList(center, 0), 0) != null);
        return center;
    }

    private static RecyclerView bundleList(CareCenterDetailActivity center, int mode) {
        return fragmentList(center, CareCenterListFragment.class, mode, R.id.rv_carecenter_list);
    }

    private static RecyclerView orderList(MyOrderActivity orders, int mode) {
        return fragmentList(orders, MyOrderFragment.class, mode, R.id.rv_my_order_list);
    }

    /**
     * Finds the list inside the support fragment of the given class whose "mode" argument matches
     * and whose view exists. It returns null when no such fragment has been created yet, for
     * example before its tab is opened. Every fragment of the given class must carry arguments.
     */
    private static RecyclerView fragmentList(Activity host, Class<?> type, int mode, int listId) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("mode") == mode && f.getView() != null) {
                return f.getView().findViewById(listId);
            }
        }
        return null;
    }

    private static BundleDetailActivity openBundle(String id) throws Exception {
        // The wait on the " 提供" suffix marks that the bundle and its store have loaded.
        BundleDetailActivity detail = start(BundleDetailActivity.class, new Intent().putExtra("mode", 0).putExtra("id", id));
        idleUntil(() -> text(detail, R.id.tv_bundle_carecenter).endsWith("提供"));
        return detail;
    }

    private static OrderDetailActivity openPaidDetail(String order) {
        // Returns as soon as the activity starts. Callers read rows right away, so they rely on
        // the detail having loaded during start.
        return start(OrderDetailActivity.class, new Intent().putExtra("mode", 1).putExtra("id", order));
    }

    /**
     * Starts the pay screen for one order. The amount comes from the server's rechargeAmount and
     * the customer id from the stored prefs, as a real caller would pass them.
     */
    private static PayActivity openPay(String order) throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(order);
        return start(PayActivity.class, new Intent().putExtra("OrderIDs", ids)
                .putExtra("money", serverOrder(order).getDouble("rechargeAmount")).putExtra("customerID", userId()));
    }

    private static void enterPassword(PayActivity pay, String digits) throws Exception {
        // Each character is turned into the id tv_pay_keyboard_<char> through getIdentifier, so
        // the string may hold only keys the keypad has. For any other character the lookup yields
        // no id and the click cannot hit a key.
        for (char d : digits.toCharArray()) {
            click(pay, pay.getResources().getIdentifier("tv_pay_keyboard_" + d, "id", pay.getPackageName()));
        }
        click(pay, R.id.tv_pay_keyboard_confirm);
    }

    private static CheckReserveActivity openReservation(String order, String reservation) throws Exception {
        // Reopens an existing reservation by passing reserveID. It waits until the saved patient
        // name is filled in, which marks that the reservation has loaded.
        CheckReserveActivity reserve = start(CheckReserveActivity.class, new Intent().putExtra("orderID", son(order, 0))
                .putExtra("reserveID", reservation).putExtra("bundleName", "基础体检套餐").putExtra("applicablesex", "0"));
        idleUntil(() -> "张三".equals(text(reserve, R.id.tv_check_reserve_patient_name)));
        return reserve;
    }

    /** Opens the slot picker from the booking screen, takes a slot (-1: the one it offers) and hands it back. */
    private static void pickSlot(CheckReserveActivity reserve, int slot) throws Exception {
        click(reserve, R.id.ll_check_reserve_time);
        Intent request = awaitStarted(reserve, OrderSelectDateActivity.class);
        OrderSelectDateActivity dates = start(OrderSelectDateActivity.class, request);
        // The default text turns invisible once the available days have loaded.
        idleUntil(() -> dates.findViewById(R.id.tv_date_select_default_text).getVisibility() == View.INVISIBLE);
        if (slot >= 0) {
            ((Spinner) dates.findViewById(R.id.sp_date_select)).setSelection(slot);
            // Idling for 100 ms lets the spinner's selection be handled before the reserve button
            // is clicked.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        click(dates, R.id.btn_date_reserve);
        // The picker was started separately from the booking screen, so its result is delivered to
        // the booking screen by hand, using the original request intent.
        shadowOf(reserve).receiveResult(request, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
    }

    /** Picks the first row of the list screen the booking screen opened, and hands the choice back. */
    private static void pickFrom(Activity caller, Class<? extends Activity> picker, int listId, int rowId) throws Exception {
        Intent request = awaitStarted(caller, picker);
        Activity list = start(picker, request);
        row(list.findViewById(listId), 0).findViewById(rowId).performClick();
        // The result code is always 255 here, whatever the list screen set; only its result intent
        // is taken from it.
        shadowOf(caller).receiveResult(request, 255, shadowOf(list).getResultIntent());
    }

    /** The intent the WeChat app starts the app's pay entry with, as the served SDK's handleIntent reads it. */
    private static Intent weChatAnswer(int errCode) {
        // PayResp.toBundle writes the code into the extras that the WeChat SDK reads back. The
        // extras with the _mmessage_ prefix give the message's content, SDK version and package.
        Bundle answer = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.toBundle(answer);
        String content = "weixin://pay", wx = "com.tencent.mm";
        int sdk = 638058496;
        // The checksum is computed from the same content, version and package values that are put
        // beside it. Changing any of the three means recomputing the checksum from the new values.
        return new Intent().putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
    }

    // ---------------------------------------------------------------- views

    private static void tick(View row) {
        // Ticking posts the total's update to the main looper, so it is idled before callers read
        // the sum.
        row.findViewById(R.id.cb_carecenter_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cartRow(RecyclerView list, String name) throws Exception {
        // Rows are found by name rather than position, because the cart's row order is not fixed
        // by these tests. It throws when no row matches.
        for (int i = 0; i < count(list); i++) {
            if (name.equals(text(row(list, i), R.id.tv_shopping_cart_item_name))) return row(list, i);
        }
        throw new AssertionError("no cart row " + name);
    }

    // ---------------------------------------------------------------- state, through the stand-in's routes

    private static final String[] NAMES = {"", "基础体检套餐", "女性专项体检", "肝功能检查组", "高血压健康指导", "男性全面体检"};
    /**
     * Prices run in parallel with NAMES and are indexed by the digit of the bundle id. Index 0 is
     * unused padding so that C1 maps to 200 and C5 to 680.
     */
    private static final int[] PRICES = {0, 200, 480, 90, 300, 680};

    /** Cart items for seed bundles C1 to C5, one of each, as the care-center screen adds them. */
    private static ArrayList<BundleItem> items(String... ids) {
        ArrayList<BundleItem> out = new ArrayList<>();
        for (String id : ids) {
            // Only the character after the prefix is read, so ids must be a letter followed by one
            // digit from 1 to 5. Any other digit goes outside the tables.
            int k = id.charAt(1) - '0';
            BundleItem item = new BundleItem();
            item.bundleID = id;
            // C5 is the only bundle at store S2; all others belong to S1. This split decides how
            // many orders confirmation creates.
            item.storeID = k == 5 ? "S2" : "S1";
            item.storeName = k == 5 ? "海口健康管理中心" : S1;
            item.bundleName = NAMES[k];
            item.bundlePrice = PRICES[k];
            // Each entry starts as type 1, amount 1 and selected, like a fresh add from the
            // care-center screen.
            item.type = item.amount = 1;
            item.selected = true;
            out.add(item);
        }
        return out;
    }

    private static String userId() {
        // Returns null when nobody is signed in. openPay and the order helpers then send a null
        // user id.
        return BaseApp.configPrefs.getString("userID", null);
    }

    /** Signs in with a wallet password 123456 and 1000 in the wallet; returns the customerId. */
    private static String shopper(String mobile) throws Exception {
        // The wallet must be ready before paidOrder or any wallet payment, which expect the
        // password 123456.
        String customerId = signIn(mobile);
        walletReady(customerId);
        return customerId;
    }

    /** Sets the wallet password 123456 on the server, tops the wallet up with 1000, and lets Home read USERINFO. */
    private static void walletReady(String customerId) throws Exception {
        // The code must be requested before it is read, and it is looked up by the mobile number
        // stored at sign-in.
        call("SENDVALIDCODE", "{}");
        String code = BackendServer.verificationCode(BaseApp.configPrefs.getString("mobile", null));
        call("UPDATEWALLETPW", "{\"walletpwd\":\"123456\",\"vcode\":\"" + code + "\"}");
        BackendServer.creditWallet(customerId, 1000);
        // Opening HomeActivity makes the app load the user info. The wait on
        // profile_exist_wallet_pw makes sure the pay screen will see that a password exists.
        open(HomeActivity.class, null);
        idleUntil(() -> PreferenceHelper.getInt("profile_exist_wallet_pw", 0) == 1);
    }

    /** Places an order for seed bundles of one store; returns its id. */
    private static String placeOrder(String... ids) throws Exception {
        // Each bundle becomes one line with num "1" at its seed price. The store id comes from the
        // first item, so all ids must belong to one store.
        JSONArray sons = new JSONArray();
        for (BundleItem item : items(ids)) {
            sons.put(new JSONObject().put("num", "1").put("price", item.bundlePrice).put("commodityid", item.bundleID));
        }
        JSONObject order = new JSONObject().put("storeid", items(ids).get(0).storeID).put("orderson", sons);
        // The request can carry several orders, but only one is sent, so only the first returned
        // orderId is read.
        return call("ADDORDER", new JSONObject().put("order", new JSONArray().put(order)).toString())
                .getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    /** Places an order and pays it from the wallet through the pay token and gateway, as the pay screen does. */
    private static String paidOrder(String... ids) throws Exception {
        String order = placeOrder(ids);
        // Fetches an rsaKey from /getPayToken, then sends PAYMENT to /gateway under that key with
        // payType "5". The consumed amount equals the order's rechargeAmount, and the password
        // must match what walletReady set.
        String rsaKey = call("/getPayToken", "RsaKey", "TOKEN", "{\"userId\":\"" + userId() + "\"}").getJSONObject("data").getString("rsaKey");
        call("/gateway", rsaKey, "PAYMENT", new JSONObject().put("customerId", userId()).put("orderId", order).put("payType", "5")
                .put("consumeMoney", serverOrder(order).getDouble("rechargeAmount")).put("walletPassword", "123456").toString());
        return order;
    }

    private static JSONObject serverOrder(Object order) throws Exception {
        // Takes Object because order ids read back from intent extras are untyped. Tests read both
        // status fields and the sub-order list from this response.
        return call("NOPAYMENT", "{\"orderid\":\"" + order + "\"}").getJSONObject("data");
    }

    private static String son(String order, int index) throws Exception {
        // Sub-orders are taken in the server's list order, and tests rely on index 0 being the
        // first bundle passed to placeOrder.
        return serverOrder(order).getJSONArray("orderSonInfoList").getJSONObject(index).getString("orderSonId");
    }

    /** Sets the user's identity so the relatives picker offers them, and adds an address; returns its id. */
    private static String identityAndAddress() throws Exception {
        // Gender "1" is what the wrong-sex test relies on, and the name set here is the one the
        // booking screens show for the patient.
        call("USERUPDATE", "{\"name\":\"张三\",\"certificateType\":\"1\",\"certificateId\":\"110101199001011234\","
                + "\"age\":\"35\",\"gender\":\"1\",\"maritalStatus\":\"61\"}");
        return call("CREATON", "{\"consignee\":\"张三\",\"mobile\":\"13900000000\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"district\":\"朝阳区\",\"address\":\"建国路1号\"}").getJSONObject("data").getString("shippingId");
    }

    /** Books the user for a sub-order on the first slot of the last open day; returns the reservation id. */
    private static String book(String orderSonId, String shippingId) throws Exception {
        // Takes the last open day and the first slot listed for that day. The booking is made for
        // the user themself, using the given address.
        JSONArray days = call("RESERVATIONTIMELIST", "{\"gender\":\"1\"}").getJSONArray("data");
        String day = days.getJSONObject(days.length() - 1).getString("reservationDate");
        String slot = call("RESERVATIONNUM", "{\"reservationdate\":\"" + day + "\"}")
                .getJSONArray("data").getJSONObject(0).getString("reservationSettingId");
        return call("RESERVATIONADD", new JSONObject().put("friendId", userId()).put("shippingId", shippingId)
                .put("reservationSettingId", slot).put("reservationDate", day).put("orderSonId", orderSonId).toString())
                .getJSONArray("data").getJSONObject(0).getString("reservationId");
    }
}
