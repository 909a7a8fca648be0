package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.adapter.ListAdapter.HomeAdapter;
import com.drabera.unicare.adapter.ViewHolder.HomeBundleHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeVpHolder;
import com.drabera.unicare.base.BaseApp;
import com.hyphenate.chat.ChatServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs each test against the backend stand-in, started once on a free loopback port, with the app's
 * preferences and the stand-ins' switches back at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "abc123";
    private static final Set<Request<?>> inFlight = Collections.synchronizedSet(new HashSet<Request<?>>());
    private static RequestQueue watchedQueue;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void resetWorld() {
        if (watchedQueue != BaseApp.requestQueue) {
            watchedQueue = BaseApp.requestQueue;
            watchedQueue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.add(request);
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.remove(request);
            });
        }
        inFlight.clear(); // replies to a finished test's requests are never handled
        try {
            BackendServer.current();
        } catch (IllegalStateException notRunning) {
            BackendServer.start(0);
        }
        System.setProperty("app.server", BackendServer.baseUrl());
        BackendServer.setThirdPartyPayResult(false);
        PayTask.setPays(false);
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            UMShareAPI.setAuthResult(media, null);
        }
        ChatServer.reset();
        BaseApp.configPrefs.edit().clear().commit();
        BaseApp.userPrefs.edit().clear().commit();
        ShadowToast.reset();
    }

    /** Closes the screens a test opened, from whatever state it left them in, as leaving the app would (some pages are shared statics). */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.close();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        started.clear();
    }

    /** Runs the main looper and the chat callbacks until the condition holds (network replies come in between). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ChatServer.awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(15);
        }
    }

    protected static void awaitToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until every request the app sent has had its reply handled, as a user waits for a screen to load. */
    protected static void awaitReplies() throws Exception {
        idleUntil(inFlight::isEmpty);
    }

    protected static void type(Activity activity, int id, String text) throws Exception {
        awaitReplies();
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) throws Exception {
        awaitReplies();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent awaitStarted(Activity activity, Class<?> target) throws Exception {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return open(cls, intent).get();
    }

    /** Starts a screen as start does, for a test that moves it through its lifecycle itself. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Creates an account in the stand-in and signs in through the app's sign-in screen; returns the customerId. */
    protected static String signIn(String mobile) throws Exception {
        String customerId = BackendServer.createUser(mobile, PASSWORD);
        SignInActivity signIn = start(SignInActivity.class, null);
        type(signIn, R.id.tiet_sign_in_phone, mobile);
        type(signIn, R.id.tiet_sign_in_pwd, PASSWORD);
        click(signIn, R.id.btn_sign_in_submit);
        assertNotNull(awaitStarted(signIn, HomeActivity.class));
        assertEquals(customerId, BaseApp.configPrefs.getString("userID", null));
        return customerId;
    }

    /** Signs in and opens HomeActivity as sign-in does, with the home list's four sections loaded. */
    protected static ActivityController<HomeActivity> openHome(String mobile) throws Exception {
        signIn(mobile);
        ActivityController<HomeActivity> controller = open(HomeActivity.class, null);
        RecyclerView list = controller.get().findViewById(R.id.rv_home_home);
        idleUntil(() -> list.getAdapter().getItemCount() > HomeAdapter.HEADER_COUNT
                && ((HomeVpHolder) holder(list, 0)).bannerPager.getAdapter() != null
                && ((HomeBundleHolder) holder(list, 3)).leftNameView.length() > 0
                && ((ViewPager) row(list, 5).findViewById(R.id.vp_home_home_calendar)).getAdapter() != null);
        return controller;
    }

    // ---------------------------------------------------------------- views

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A row not shown yet (null), or not filled yet (no such view), reads as empty, so a condition can wait on it. */
    protected static String text(View root, int id) {
        TextView view = root == null ? null : (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The first view under root, itself included and depth first, of the type and, unless text is null, showing exactly that text. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    protected static TextView find(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** Clicks the view showing a text (or its first clickable parent) under a root. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of an alert dialog (framework or support). */
    protected static void press(Dialog dialog, int which) {
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks an option of the open picker dialog by its label and confirms it. */
    protected static void pick(String option) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView options = find(root, ListView.class);
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
            }
        }
        find(root, Button.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out tall enough to hold its rows. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    protected static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position once the list has it, scrolled into view. */
    protected static View row(RecyclerView list, int position) throws Exception {
        return holder(list, position).itemView;
    }

    protected static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws Exception {
        idleUntil(() -> shown(list, position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The row at a position if it is laid out now, else null (and the list is scrolled to it). */
    protected static View shown(RecyclerView list, int position) {
        if (count(list) <= position) return null;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) list.scrollToPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Opens a row's swipe menu and taps its 删除 item. */
    protected static void swipeDelete(RecyclerView list, int position) {
        ((SwipeMenuRecyclerView) list).smoothOpenRightMenu(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The menu slides open as frames are drawn.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        clickText(list.findViewHolderForAdapterPosition(position).itemView, "删除");
    }

    // ---------------------------------------------------------------- the stand-in's routes

    /** Posts a route (UNICARE_ACCOUNT_ left off) to /mobile/process as the signed-in user; fails unless it succeeds, returns the reply. */
    protected static JSONObject call(String route, String paramter) throws Exception {
        return call("/mobile/process", "RsaKey", route, paramter);
    }

    /** The same to another path of the stand-in (/getPayToken, /gateway) with the rsaKey it wants, in the app's envelope. */
    protected static JSONObject call(String path, String rsaKey, String route, String paramter) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        JSONObject envelope = new JSONObject().put("routeCode", "UNICARE_ACCOUNT_" + route)
                .put("token", BaseApp.configPrefs.getString("token", "")).put("rsaKey", rsaKey).put("paramter", new JSONObject(paramter));
        try (OutputStream out = http.getOutputStream()) {
            out.write(envelope.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(reply.toString(), 1, reply.getInt("success"));
        return reply;
    }

    /** Buys one item and pays for it through the gateway (a third-party payment); returns its ORDERPAYFO row. */
    protected static JSONObject paidSub(String me, String commodityId, int price) throws Exception {
        String order = call("ADDORDER", "{\"order\":[{\"storeid\":\"S1\",\"orderson\":[{\"commodityid\":\"" + commodityId + "\",\"num\":1,\"price\":" + price + "}]}]}")
                .getJSONArray("data").getJSONObject(0).getString("orderId");
        String token = call("/getPayToken", "RsaKey", "TOKEN", "{\"userId\":\"" + me + "\"}").getJSONObject("data").getString("rsaKey");
        BackendServer.setThirdPartyPayResult(true);
        call("/gateway", token, "PAYMENT", "{\"customerId\":\"" + me + "\",\"orderId\":\"" + order + "\",\"consumeMoney\":" + price + ",\"payType\":\"2\"}");
        BackendServer.setThirdPartyPayResult(false);
        JSONArray rows = call("ORDERPAYFO", "{}").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("orderId").equals(order)) return rows.getJSONObject(i);
        }
        throw new AssertionError("no paid item");
    }
}
