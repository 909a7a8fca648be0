/*
 * Drives HomeActivity under Robolectric against the local BackendServer, opening home in each test
 * with its own phone number through openHome, then checking the home list sections, the 我的 tab and
 * the message centre. Each click is followed by awaitStarted, which returns the Intent fired for
 * the expected screen class so its extras can be read. Where the next screen's content matters,
 * that Intent is passed to start to build the screen. The push helper feeds a message through the
 * push SDK and runs the resulting service by hand, which the red-dot test uses to raise unread
 * messages.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.MsgCenterActivity;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.activity.check.DoctorDetailActivity;
import com.drabera.unicare.activity.check.HospitalListActivity;
import com.drabera.unicare.activity.check.StoreActivity;
import com.drabera.unicare.activity.course.BannerDetailActivity;
import com.drabera.unicare.activity.me.FavoriteActivity;
import com.drabera.unicare.activity.me.account.AccountActivity;
import com.drabera.unicare.activity.me.archive.CheckListActivity;
import com.drabera.unicare.activity.me.archive.HealthActivity;
import com.drabera.unicare.activity.me.archive.RecordListActivity;
import com.drabera.unicare.activity.me.consult.ConsultDocListActivity;
import com.drabera.unicare.activity.me.order.MyOrderActivity;
import com.drabera.unicare.activity.me.order.RegisterHistoryActivity;
import com.drabera.unicare.activity.me.order.UnusedServiceActivity;
import com.drabera.unicare.activity.me.vip.VipActivity;
import com.drabera.unicare.activity.me.wallet.BindCardActivity;
import com.drabera.unicare.activity.me.wallet.CardListActivity;
import com.drabera.unicare.activity.me.wallet.WalletActivity;
import com.drabera.unicare.activity.setting.AddressListActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.activity.setting.SettingsActivity;
import com.drabera.unicare.adapter.ListAdapter.HomeAdapter;
import com.drabera.unicare.adapter.ViewHolder.HomeBundleHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeVpHolder;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.message.lib.UnicareUmengMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The home jobs, the 我的 menu, and the message centre. */
public class HomeTest extends AppTest {

    /** A push message comes in: the SDK starts the app's message service, which rebroadcasts it. */
    private static void push(HomeActivity home) {
        // Hands the SDK an empty UMessage; the SDK side is expected to start the app's message
        // service, which Robolectric records rather than runs.
        PushAgent.deliverTestMessage(home, new UMessage());
        // Pulls the service Intent that Robolectric queued when the service was started.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        // Runs the service's intent handling synchronously on the test thread, so the rebroadcast
        // has happened by the time push returns.
        Robolectric.buildIntentService(UnicareUmengMessageService.class, service).handleIntent();
    }

    @Test
    public void homeShowsBannersBundlesDoctorsAndArticles() throws Exception {
        // openHome returns the activity controller (kept in a later test for pause and resume);
        // get() gives the live activity.
        HomeActivity home = openHome("13940000001").get();
        RecyclerView list = home.findViewById(R.id.rv_home_home);
        assertEquals("示例应用", text(home, R.id.tv_base_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_home_notify).getVisibility());
        // Adapter position 0 holds the banner holder; each holder(list, n) is cast to the class
        // the adapter uses at that position, so reordering the home sections turns these casts
        // into ClassCastException.
        HomeVpHolder banner = (HomeVpHolder) holder(list, 0);
        // The test expects 4 pager pages but only 2 indicator children, so the two counts are
        // checked separately rather than assumed equal.
        assertEquals(4, banner.bannerPager.getAdapter().getCount());
        assertEquals(2, banner.bannerIndicator.getChildCount());
        // Position 3 is the bundle block, with a large left slot and several right-hand slots each
        // showing a bundle name.
        HomeBundleHolder bundles = (HomeBundleHolder) holder(list, 3);
        assertEquals("基础体检套餐", bundles.leftNameView.getText().toString());
        assertEquals("男性全面体检", bundles.rightBottom2NameView.getText().toString());
        bundles.leftLayout.performClick();
        // The left bundle must open BundleDetailActivity with the bundle id C1 in the "id" extra.
        assertEquals("C1", awaitStarted(home, BundleDetailActivity.class).getStringExtra("id"));
        // The list holds HomeAdapter.HEADER_COUNT fixed sections plus 5 content rows, and row 7 is
        // expected to be an article row whose date shows in month-day hour:minute form.
        assertEquals(HomeAdapter.HEADER_COUNT + 5, list.getAdapter().getItemCount());
        assertEquals("睡眠与健康", text(row(list, 7), R.id.tv_home_course_title));
        assertEquals("03-06 09:00", text(row(list, 7), R.id.tv_home_course_date));
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        HomeActivity home = openHome("13940000002").get();
        // Reaches the banner pager through the holder at position 0.
        ViewPager pager = ((HomeVpHolder) holder(home.findViewById(R.id.rv_home_home), 0)).bannerPager;
        // ViewPager lays its pages side by side, so the child whose left edge equals the current
        // scrollX is the page on screen; only that one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // The banner's Intent is fed to start so the detail page's title and the URL its WebView
        // loaded can be read through the WebView shadow.
        Intent intent = awaitStarted(home, BannerDetailActivity.class);
        BannerDetailActivity page = start(BannerDetailActivity.class, intent);
        assertEquals("春季体检季", text(page, R.id.tv_base_title));
        WebView web = page.findViewById(R.id.wv_banner_detail);
        assertEquals("http://www.healthapp.example/banner/spring.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void navShortcutsOpenTheirScreens() throws Exception {
        HomeActivity home = openHome("13940000003").get();
        // Row 1 is the shortcut grid; its views are found inside that row rather than through the
        // activity.
        View nav = row(home.findViewById(R.id.rv_home_home), 1);
        nav.findViewById(R.id.tv_home_home_nav11).performClick();
        Intent store = awaitStarted(home, StoreActivity.class);
        // nav11 and nav12 both open StoreActivity and differ only in the "tab" extra, 0 against 1;
        // the default -1 makes a missing extra fail.
        assertEquals(0, store.getIntExtra("tab", -1));
        assertEquals("体检中心", store.getStringExtra("store_activity_title"));
        nav.findViewById(R.id.tv_home_home_nav12).performClick();
        assertEquals(1, awaitStarted(home, StoreActivity.class).getIntExtra("tab", -1));
        nav.findViewById(R.id.tv_home_home_nav13).performClick();
        awaitStarted(home, HospitalListActivity.class);
        nav.findViewById(R.id.tv_home_home_nav21).performClick();
        awaitStarted(home, BindCardActivity.class);
        nav.findViewById(R.id.tv_home_home_nav22).performClick();
        awaitStarted(home, UnusedServiceActivity.class);
        nav.findViewById(R.id.tv_home_home_nav23).performClick();
        // nav23 and nav24 both open WalletActivity, told apart by "mode" 0 and 1; the points entry
        // must also set "request" true, whose default here is false.
        assertEquals(0, awaitStarted(home, WalletActivity.class).getIntExtra("mode", -1));
        nav.findViewById(R.id.tv_home_home_nav24).performClick();
        Intent points = awaitStarted(home, WalletActivity.class);
        assertEquals(1, points.getIntExtra("mode", -1));
        assertTrue(points.getBooleanExtra("request", false));
    }

    @Test
    public void dutyCalendarOpensDoctorAndHospitals() throws Exception {
        HomeActivity home = openHome("13940000004").get();
        // Row 5 holds the duty calendar, a pager expected to have 3 pages.
        ViewPager calendar = row(home.findViewById(R.id.rv_home_home), 5).findViewById(R.id.vp_home_home_calendar);
        assertEquals(3, calendar.getAdapter().getCount());
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this fetches the view of the second page directly from home's fragment manager.
        View page = home.fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_home_home_calendar + ":1").getView();
        assertEquals("内科", text(page, R.id.tv_doctor_pager_office));
        assertEquals("北京示例医院", text(page, R.id.tv_doctor_pager_shop));
        // clickText clicks the view showing the doctor's name; that doctor's id D3 must arrive in
        // the "id" extra.
        clickText(page, "王芳");
        assertEquals("D3", awaitStarted(home, DoctorDetailActivity.class).getStringExtra("id"));
        clickText(page, "更多");
        awaitStarted(home, HospitalListActivity.class);
    }

    @Test
    public void meMenuOpensItsScreens() throws Exception {
        HomeActivity home = openHome("13940000005").get();
        // Switches the bottom bar to the 我的 tab.
        click(home, R.id.rb_home_me);
        // Waiting for the card count to read 0张 keeps the clicks below from running before the 我的
        // page has been filled from the backend.
        idleUntil(() -> "0张".equals(text(home, R.id.tv_home_me_card)));
        // Pairs each clickable view id on the 我的 page with the screen class it must start; wallet
        // and score both lead to WalletActivity.
        Object[][] entries = {{R.id.tv_home_me_name, AccountActivity.class}, {R.id.ll_home_me_wallet, WalletActivity.class},
                {R.id.ll_home_me_score, WalletActivity.class}, {R.id.ll_home_me_card, CardListActivity.class},
                {R.id.tv_home_me_vip, VipActivity.class}, {R.id.tv_home_me_nav1, MyOrderActivity.class},
                {R.id.tv_home_me_nav2, UnusedServiceActivity.class}, {R.id.tv_home_me_nav3, RegisterHistoryActivity.class},
                {R.id.ll_home_me_record, RecordListActivity.class}, {R.id.ll_home_me_report, CheckListActivity.class},
                {R.id.ll_home_me_health, HealthActivity.class}, {R.id.ll_home_me_consult, ConsultDocListActivity.class},
                {R.id.ll_home_me_favorite, FavoriteActivity.class}, {R.id.ll_home_me_friend, FriendListActivity.class},
                {R.id.ll_home_me_address, AddressListActivity.class}, {R.id.ll_home_me_settings, SettingsActivity.class}};
        // Only the started class is checked per entry, not its extras.
        for (Object[] entry : entries) {
            click(home, (Integer) entry[0]);
            awaitStarted(home, (Class<?>) entry[1]);
        }
    }

    @Test
    public void msgCenterListsAndDeletesMessages() throws Exception {
        HomeActivity home = openHome("13940000006").get();
        // The message is added on the server before the centre is opened, so the first load must
        // already contain it.
        BackendServer.addSystemMessage("复诊提醒", "请按时复诊。");
        click(home, R.id.iv_func_info);
        Intent intent = awaitStarted(home, MsgCenterActivity.class);
        MsgCenterActivity center = start(MsgCenterActivity.class, intent);
        RecyclerView list = center.findViewById(R.id.rv_msgcenter);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The count is captured rather than assumed, since the account may hold other messages
        // besides the one added here.
        int count = list.getAdapter().getItemCount();
        View first = row(list, 0);
        assertEquals("复诊提醒", text(first, R.id.tv_msgcenter_title));
        assertEquals("请按时复诊。", text(first, R.id.tv_msgcenter_content));
        // Swipes row 0, the message just added, to delete it.
        swipeDelete(list, 0);
        idleUntil(() -> list.getAdapter().getItemCount() == count - 1);
        // Reopening with the same Intent shows the deletion reached the server, not just the
        // adapter.
        RecyclerView again = start(MsgCenterActivity.class, intent).findViewById(R.id.rv_msgcenter);
        idleUntil(() -> again.getAdapter().getItemCount() == count - 1);
        assertTrue(!"复诊提醒".equals(text(row(again, 0), R.id.tv_msgcenter_title)));
    }

    @Test
    public void redDotFollowsTheReadCount() throws Exception {
        // The controller is kept so home can be paused and resumed later.
        ActivityController<HomeActivity> controller = openHome("13940000007");
        HomeActivity home = controller.get();
        View dot = home.findViewById(R.id.v_dot);
        BackendServer.addSystemMessage("新消息", "有一条新消息。");
        // A new server message plus a push must make the red dot visible.
        push(home);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);

        click(home, R.id.iv_func_info);
        MsgCenterActivity center = start(MsgCenterActivity.class, awaitStarted(home, MsgCenterActivity.class));
        RecyclerView list = center.findViewById(R.id.rv_msgcenter);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Pausing and resuming home makes it re-check the unread state; the test expects opening
        // the centre to count the messages as read, so the dot must be INVISIBLE (not GONE) right
        // after resume.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // A later message and push must show the dot again, so reading once does not clear it for
        // good.
        BackendServer.addSystemMessage("又一条", "第二条新消息。");
        push(home);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }
}
