/*
 * Drives the wallet, points, gift card and membership screens through Robolectric against a
 * backend whose state the tests set and read directly. Each test signs in a distinct user, seeds
 * balances or cards through BackendServer or a backend call, and starts the activity with the
 * extras its caller would pass. It then clicks and types, waits on the looper for rows, dialogs or
 * toasts, and checks text, started intents and backend sums. Where one screen launches another for
 * a result, the test starts the child itself and feeds its result code back to the parent with
 * receiveResult.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.activity.me.order.PayActivity;
import com.drabera.unicare.activity.me.vip.OpenVipActivity;
import com.drabera.unicare.activity.me.vip.VipActivity;
import com.drabera.unicare.activity.me.vip.VipDetailActivity;
import com.drabera.unicare.activity.me.vip.VipOrderActivity;
import com.drabera.unicare.activity.me.wallet.BindCardActivity;
import com.drabera.unicare.activity.me.wallet.CardDetailActivity;
import com.drabera.unicare.activity.me.wallet.CardListActivity;
import com.drabera.unicare.activity.me.wallet.ChargeActivity;
import com.drabera.unicare.activity.me.wallet.ScoreManualActivity;
import com.drabera.unicare.activity.me.wallet.WalletActivity;
import com.drabera.unicare.activity.me.wallet.WithdrawlActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The wallet, points and gift card jobs, and the rules they rest on. */
public class WalletTest extends AppTest {
    /**
     * Passed as the "vip" extra wherever the centre should list the card kinds; the member test
     * instead passes a card name plus an "id".
     */
    private static final String NO_VIP = "$#@%_NO_VIP_%@#$";

    @Test
    public void walletShowsBalanceAndFiltersEntries() throws Exception {
        String me = signIn("13908000011");
        // 100 in and a 30 withdrawal leave 70 across two entries, which is why 70 is also passed
        // as the starting number.
        BackendServer.creditWallet(me, 100);
        call("WITHDRAW", "{\"amount\":30,\"account\":\"6222000011\"}");
        WalletActivity wallet = wallet(0, 70);
        assertEquals("70.0", text(wallet, R.id.tv_wallet_number));
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_list);
        idleUntil(() -> rows.getChildCount() == 2);
        click(wallet, R.id.rb_wallet_out);
        // Waiting on both the adapter count and the laid-out children means the row read next
        // reflects the out filter, not the earlier layout.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        // Entries carry a sign and one decimal, so the 30 withdrawal reads "-30.0", matching the
        // "70.0" balance style.
        assertEquals("-30.0", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_wallet_item_title)).getText().toString());
        click(wallet, R.id.rb_wallet_in);
        idleUntil(() -> find(rows, "+100.0") != null);
    }

    @Test
    public void pointsListTheirEntriesAndRules() throws Exception {
        String me = signIn("13908000012");
        // A paid subscription of 90 gives exactly one points entry, shown as a whole "90" with no
        // decimal, unlike wallet amounts.
        paidSub(me, "C3", 90);
        WalletActivity points = wallet(1, 90);
        assertEquals("积分", text(points, R.id.tv_base_title));
        // Points mode hides the top-up and withdraw buttons.
        assertEquals(View.GONE, points.findViewById(R.id.ll_wallet_btngroup).getVisibility());
        RecyclerView rows = points.findViewById(R.id.rv_wallet_list);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("90", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_wallet_item_number)).getText().toString());
        click(points, R.id.rb_wallet_out);
        // With no outgoing point entries, the out filter leaves the list empty.
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        click(points, R.id.tv_wallet_manual);
        start(ScoreManualActivity.class, awaitStarted(points, ScoreManualActivity.class));
    }

    @Test
    public void topUpCreditsTheWalletOnlyWhenPaid() throws Exception {
        String me = signIn("13908000013");
        WalletActivity wallet = wallet(0, 0);
        // The unpaid round goes first, so the 50 asserted after the paid round shows that a failed
        // payment added nothing.
        for (boolean paid : new boolean[]{false, true}) {
            // Both the backend's third-party result and the PayTask stub are set, so the client's
            // payment outcome and the server's agree in each round.
            BackendServer.setThirdPartyPayResult(paid);
            PayTask.setPays(paid);
            click(wallet, R.id.btn_wallet_buy);
            Intent chargeIntent = awaitStarted(wallet, ChargeActivity.class);
            ChargeActivity charge = start(ChargeActivity.class, chargeIntent);
            type(charge, R.id.tiet_charge, "50");
            click(charge, R.id.ll_pay_alipay_app);
            idleUntil(charge::isFinishing);
            awaitToast(paid ? "支付成功" : "支付失败");
            assertEquals(paid ? 50 : 0, BackendServer.walletSum(me), 0.001);
            // Handing the charge screen's result back to the wallet is what lets its balance move
            // to "50.0" after the loop.
            shadowOf(wallet).receiveResult(chargeIntent, shadowOf(charge).getResultCode(), null);
        }
        idleUntil(() -> "50.0".equals(text(wallet, R.id.tv_wallet_number)));
    }

    @Test
    public void withdrawalIsSubmitted() throws Exception {
        String me = signIn("13908000014");
        BackendServer.creditWallet(me, 100);
        WalletActivity wallet = wallet(0, 100);
        click(wallet, R.id.rb_wallet_out);
        click(wallet, R.id.btn_wallet_withdrawl);
        Intent withdrawIntent = awaitStarted(wallet, WithdrawlActivity.class);
        WithdrawlActivity withdraw = start(WithdrawlActivity.class, withdrawIntent);
        type(withdraw, R.id.tiet_withdrawl_number, "40");
        type(withdraw, R.id.tiet_withdrawl_card, "6222000014");
        click(withdraw, R.id.btn_withdrawl_submit);
        // Submitting shows a confirmation dialog; the screen finishes only after it is dismissed.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idleUntil(withdraw::isFinishing);
        // 100 minus the 40 withdrawn leaves 60 on the backend before the wallet screen is
        // refreshed.
        assertEquals(60, BackendServer.walletSum(me), 0.001);
        shadowOf(wallet).receiveResult(withdrawIntent, shadowOf(withdraw).getResultCode(), null);
        idleUntil(() -> "60.0".equals(text(wallet, R.id.tv_wallet_number)));
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_list);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // After the result the filter is back on all, showing both entries, and the out filter
        // then narrows them to the single "-40.0".
        assertTrue(((RadioButton) wallet.findViewById(R.id.rb_wallet_all)).isChecked());
        click(wallet, R.id.rb_wallet_out);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && find(rows, "-40.0") != null);
    }

    // Rule: ten million or more shows its digits, in the balance and in the entries
    @Test
    public void largeAmountsShowTheirDigits() throws Exception {
        String me = signIn("13908000020");
        // 12345678 is above ten million, so the balance reads "12,345,678" with grouping, while
        // the entry reads "+12345678" with neither grouping nor ".0".
        BackendServer.creditWallet(me, 12345678);
        WalletActivity wallet = wallet(0, 12345678);
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_list);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("12,345,678", text(wallet, R.id.tv_wallet_number));
        assertEquals("+12345678", text(rows.getChildAt(0), R.id.tv_wallet_item_title));
    }

    @Test
    public void amountsAboveTheBalanceOrBadlyWrittenAreRefused() throws Exception {
        String me = signIn("13908000015");
        BackendServer.creditWallet(me, 20);
        // The "money" extra gives the screen its balance of 20.0; without it the over-balance
        // check below would have nothing to compare against.
        WithdrawlActivity withdraw = start(WithdrawlActivity.class, new Intent().putExtra("money", 20.0));
        type(withdraw, R.id.tiet_withdrawl_card, "6222000015");
        type(withdraw, R.id.tiet_withdrawl_number, "20.5");
        click(withdraw, R.id.btn_withdrawl_submit);
        // The toast is read at once, with no waiting, so the over-balance check happens on the
        // client before any request: 20.5 exceeds 20.
        assertEquals("提现金额不能大于钱包余额！", ShadowToast.getTextOfLatestToast());
        // Three decimals, zero, and a trailing point each show the hint and disable submit, while
        // "12.34", with two decimals, re-enables it.
        for (String bad : new String[]{"12.345", "0.00", "12."}) {
            type(withdraw, R.id.tiet_withdrawl_number, bad);
            assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_withdrawl_hint).getVisibility());
            assertFalse(withdraw.findViewById(R.id.btn_withdrawl_submit).isClickable());
        }
        type(withdraw, R.id.tiet_withdrawl_number, "12.34");
        assertTrue(withdraw.findViewById(R.id.btn_withdrawl_submit).isClickable());
        ChargeActivity charge = start(ChargeActivity.class, null);
        type(charge, R.id.tiet_charge, "0.00");
        click(charge, R.id.ll_pay_alipay_app);
        // An amount of 0.00 on the charge screen is refused by a toast, the screen stays open, and
        // the balance stays at 20.
        awaitToast("请输入有效金额！");
        assertFalse(charge.isFinishing());
        assertEquals(20, BackendServer.walletSum(me), 0.001);
    }

    @Test
    public void cardListShowsBoundCardsAndOffersBinding() throws Exception {
        signIn("13908000016");
        // Binding through the backend call gives the list one card, whose status text is checked
        // below.
        call("BOUNDCARD", "{\"cardNum\":\"88880081\"}");
        CardListActivity list = start(CardListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_card_list);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("待使用", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_card_list_usage)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.ll_card_list_item).performClick();
        // A row click opens the detail with the card's id; the "绑定新礼卡" entry, found by its text,
        // opens the bind screen.
        assertNotNull(awaitStarted(list, CardDetailActivity.class).getStringExtra("id"));
        find(list.findViewById(R.id.fl_base_content), "绑定新礼卡").performClick();
        assertNotNull(awaitStarted(list, BindCardActivity.class));
    }

    @Test
    public void cardDetailShowsItsItemsAndStore() throws Exception {
        signIn("13908000017");
        // The bind reply's data.cardId is the id the detail screen is opened with.
        String cardId = call("BOUNDCARD", "{\"cardNum\":\"88880082\"}").getJSONObject("data").getString("cardId");
        CardDetailActivity detail = start(CardDetailActivity.class, new Intent().putExtra("id", cardId));
        RecyclerView rows = detail.findViewById(R.id.rv_card_detail_list);
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("礼卡价值：500.0元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_card_detail_price)).getText().toString());
        // Descends from the first row's bundle container through its first child to the first
        // item; clicking it opens BundleDetailActivity with mode 4.
        View bundle = ((ViewGroup) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_card_detail_bundle)).getChildAt(0)).getChildAt(0);
        bundle.performClick();
        assertEquals(4, awaitStarted(detail, BundleDetailActivity.class).getIntExtra("mode", -1));
        click(detail, R.id.tv_card_detail_carecenter);
        // The care centre link carries the card's store id, "S1" here.
        assertEquals("S1", awaitStarted(detail, CareCenterDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void bindingACardOpensItsDetail() throws Exception {
        signIn("13908000018");
        BindCardActivity bind = start(BindCardActivity.class, null);
        type(bind, R.id.tiet_bind, "88880003");
        click(bind, R.id.btn_bind_submit);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        // Cancelling the success dialog, rather than dismissing it, is what moves on to the detail
        // of the card just bound.
        done.cancel();
        Intent next = awaitStarted(bind, CardDetailActivity.class);
        // The detail's id must equal the first card the backend now lists for this user.
        assertEquals(call("MYCARDLIST", "{}").getJSONArray("data").getJSONObject(0).getString("cardId"), next.getStringExtra("id"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void unknownOrEmptyCardNumberIsRefused() throws Exception {
        signIn("13908000019");
        BindCardActivity bind = start(BindCardActivity.class, null);
        click(bind, R.id.btn_bind_submit);
        // An empty number is refused on the client, so its toast is read directly; an unknown
        // number's toast follows the server reply and is awaited.
        assertEquals("请输入卡号！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.tiet_bind, "99999999");
        click(bind, R.id.btn_bind_submit);
        awaitToast("卡号不存在");
        // Neither refusal leaves a card bound.
        assertEquals(0, call("MYCARDLIST", "{}").getJSONArray("data").length());
    }

    @Test
    public void memberCentreShowsCardKindsOrTheMembersOwnCard() throws Exception {
        signIn("13908000021");
        VipActivity centre = start(VipActivity.class, new Intent().putExtra("vip", NO_VIP));
        ViewPager pager = centre.findViewById(R.id.vp_vip);
        idleUntil(() -> pager.getChildCount() > 0);
        // The kind list has two pages, and the indicator holds one child per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(find(pager, "银卡会员"));
        pager.setCurrentItem(1);
        assertEquals(2, ((ViewGroup) centre.findViewById(R.id.ll_vip_indicator)).getChildCount());
        // Given a card name and id, the centre shows that member's own card and hides the buy
        // button.
        VipActivity member = start(VipActivity.class, new Intent().putExtra("vip", "金卡会员").putExtra("id", "K2"));
        idleUntil(() -> member.findViewById(R.id.tv_fragment_vip_name) != null);
        assertEquals("金卡会员", text(member, R.id.tv_fragment_vip_name));
        assertEquals(View.GONE, member.findViewById(R.id.btn_fragment_vip_btn).getVisibility());
    }

    @Test
    public void membershipCardDescription() throws Exception {
        signIn("13908000022");
        VipActivity centre = start(VipActivity.class, new Intent().putExtra("vip", NO_VIP));
        ViewPager pager = centre.findViewById(R.id.vp_vip);
        idleUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.tv_fragment_vip_detail).performClick();
        VipDetailActivity detail = start(VipDetailActivity.class, awaitStarted(centre, VipDetailActivity.class));
        assertEquals("银卡会员说明", text(detail, R.id.tv_base_title));
        // The first kind's description page is titled with the card name and shows its rights and
        // validity text.
        assertEquals("赠送积分999分，购买产品享受95%优惠。", text(detail, R.id.tv_vip_detail_rights));
        assertEquals("有  效  期：12个月", text(detail, R.id.tv_vip_detail_valid));
    }

    @Test
    public void buyingACardOrdersItForTheChosenPersonAndOpensPayment() throws Exception {
        String me = signIn("13908000023");
        // The profile is filled in first; the person list then holds one entry to pick.
        call("USERUPDATE", "{\"name\":\"周八\",\"certificateId\":\"110101199001010018\",\"age\":30}");
        VipActivity centre = start(VipActivity.class, new Intent().putExtra("vip", NO_VIP));
        ViewPager pager = centre.findViewById(R.id.vp_vip);
        idleUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.btn_fragment_vip_btn).performClick();
        Intent pick = awaitStarted(centre, FriendListActivity.class);
        FriendListActivity friends = start(FriendListActivity.class, pick);
        RecyclerView rows = friends.findViewById(R.id.rv_friend_list);
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.ll_friend_item).performClick();
        // The picker's result code and intent are handed back to the centre, which then orders the
        // card and opens payment.
        shadowOf(centre).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        Intent pay = awaitStarted(centre, PayActivity.class);
        // The payment carries the signed-in user's id, the card price of 999, and one order id,
        // and the centre finishes.
        assertEquals(me, pay.getStringExtra("customerID"));
        assertEquals(999, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals(1, pay.getStringArrayListExtra("OrderIDs").size());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void openVipPagesLeadToPayment() throws Exception {
        signIn("13908000024");
        OpenVipActivity open = start(OpenVipActivity.class, null);
        assertEquals("购买会员", text(open, R.id.tv_base_title));
        VipOrderActivity order = start(VipOrderActivity.class, null);
        RecyclerView rows = order.findViewById(R.id.rv_vip_order_confirm);
        // The order confirmation lists three rows before its pay link leads to PayActivity.
        idleUntil(() -> rows.getChildCount() == 3);
        click(order, R.id.tv_vip_order_confirm_pay);
        assertNotNull(awaitStarted(order, PayActivity.class));
    }

    /** Opens the wallet (mode 0) or points (mode 1) as the 我的 tab does. */
    private static WalletActivity wallet(int mode, double number) {
        // The "number" extra is the figure the screen starts from, so callers pass what the
        // backend holds, e.g. 70 after 100 in and 30 out.
        return start(WalletActivity.class, new Intent().putExtra("mode", mode).putExtra("number", number));
    }
}
