/*
 * Robolectric tests of the consult flow: the doctor list, the doctor page and the chat, with the
 * doctor's side played by ChatServer messages and BackendServer calls that close consults, request
 * records access or take a doctor offline. The helpers build on one another: doctorPage taps a
 * named doctor row on Home, consult presses the page's consult button and returns the chat, and
 * chatWithGp does both for the GP and grants the records request the chat raises. Dialogs are
 * found by searching the latest dialog's views for a piece of text, and back replays the lifecycle
 * calls of returning to a covered screen. GP and ease() name the two chat accounts that every
 * message check uses.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.check.DoctorDetailActivity;
import com.drabera.unicare.activity.common.ChatActivity;
import com.drabera.unicare.activity.common.LauncherToChatActivity;
import com.drabera.unicare.activity.common.NewCommentActivity;
import com.drabera.unicare.activity.common.ShowBigImageActivity;
import com.drabera.unicare.activity.me.consult.ConsultDocConversationsActivity;
import com.drabera.unicare.activity.me.consult.ConsultDocListActivity;
import com.drabera.unicare.activity.me.consult.ConsultMessagesActivity;
import com.drabera.unicare.base.BaseApp;
import com.hyphenate.EMError;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.BackendServer;

/** The consult jobs, also from Home: the doctor side is played through ChatServer and the backend's test API. */
public class ConsultTest extends AppTest {
    /**
     * Chat account of doctor D1; the chat intents carry it as userId alongside auth_id D1.
     */
    private static final String GP = "doc_d1";

    /** Signs in as a user who has filled in the profile (the chat asks for a name first). */
    private static String signInNamed(String mobile) throws Exception {
        // The chat asks for a profile before it opens, so the profile is filled in before any
        // consult.
        String customerId = signIn(mobile);
        completeProfile();
        // The GP account is registered so that ChatServer can send from it in the test.
        ChatServer.signUp(GP, "pw");
        return customerId;
    }

    private static void completeProfile() throws Exception {
        // Fills in the signed-in user's profile through the app's own update route; the name set
        // here is the one sent with each chat message.
        call("USERUPDATE", new JSONObject().put("name", "王小明").put("certificateType", 1)
                .put("certificateId", "110101199001011234").put("age", 30).put("gender", 1).put("maritalStatus", 2).toString());
    }

    private static String ease() {
        // The signed-in user's chat account name as stored in the user prefs, or null before it is
        // stored.
        return BaseApp.userPrefs.getString("ease_name", null);
    }

    private static Dialog awaitDialog(String text) throws Exception {
        // The latest dialog may be an old one, so it must also be showing and contain the text
        // somewhere in its view tree.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of a view tree for a TextView whose text contains the given string, so a
     * partial text is enough to find a dialog.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Home → 健康咨询 tab → the doctor's row, as the user taps it. */
    private ActivityController<DoctorDetailActivity> doctorPage(HomeActivity home, String name) throws Exception {
        click(home, R.id.rb_home_consult);
        RecyclerView list = home.findViewById(R.id.rv_home_consult);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Rows are matched by the doctor's name, not by position, because filters and data change
        // the order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.tv_home_consult_item_name))) {
                row.findViewById(R.id.rl_home_consult_item).performClick();
                // The page's controller is returned, not only the activity, so callers can drive
                // its lifecycle with back.
                ActivityController<DoctorDetailActivity> page = open(DoctorDetailActivity.class, awaitStarted(home, DoctorDetailActivity.class));
                // The detail loads the doctor asynchronously; the name shown is the sign that it
                // has arrived.
                idleUntil(() -> name.equals(text(page.get(), R.id.tv_doctor_detail_name)));
                return page;
            }
        }
        // Reached only when no row on the consult tab shows the name.
        throw new AssertionError("no row for " + name);
    }

    /** 咨询 on the doctor's page; returns the chat screen it opens. */
    private ActivityController<ChatActivity> consult(DoctorDetailActivity page) throws Exception {
        click(page, R.id.btn_doctor_detail_consult);
        ActivityController<ChatActivity> chat = open(ChatActivity.class, awaitStarted(page, ChatActivity.class));
        // The chat's message list is inflated by the chat fragment after the activity starts, so
        // it is waited for before anything is typed or counted.
        idleUntil(() -> chat.get().findViewById(com.hyphenate.easeui.R.id.message_list) != null);
        return chat;
    }

    /** A new consult with the GP, the record request granted. */
    private ActivityController<ChatActivity> chatWithGp(HomeActivity home) throws Exception {
        ActivityController<ChatActivity> chat = consult(doctorPage(home, "张明").get());
        // A new consult with the GP asks to see the health records; the positive button grants it
        // and the toast confirms the grant.
        press(awaitDialog("请求查看您的健康档案"), DialogInterface.BUTTON_POSITIVE);
        awaitToast("已授权");
        return chat;
    }

    /** Back from a screen to the one under it, which stopped while the other was in front. */
    private static void back(ActivityController<?> top, ActivityController<?> under) {
        // Android pauses the top screen, stops the covered one, stops the top one and then
        // restarts and resumes the covered one; this replays that order.
        top.get().finish();
        top.pause();
        // A controller opened with open is left resumed, so the screen underneath is first paused
        // and stopped as if it had been covered.
        under.pause().stop();
        top.stop();
        under.restart().resume();
        // Runs the work the resumed screen posted, such as reloading counts, before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets up, through the consult routes, a consult that the doctor closed and the user confirmed. */
    private static void confirmedConsult(String customerId, String doctorId, String docEaseId) throws Exception {
        // Saves the chat record, lets the backend close it, then confirms the closure for the
        // listed doctor ids, leaving a finished consult that can be rated.
        call("SAVEORUPDATECHATMESSAGE", new JSONObject().put("customerId", customerId).put("doctorId", doctorId)
                .put("customerEaseId", ease()).put("docEaseId", docEaseId).put("startTime", System.currentTimeMillis()).toString());
        BackendServer.closeConsult(customerId, doctorId);
        call("UPDATEFINISHSTATUS", new JSONObject().put("customerId", customerId)
                .put("doctorIds", new org.json.JSONArray().put(doctorId)).toString());
    }

    /** Home's 全科 shortcut (nav14). */
    private static void tapGpShortcut(HomeActivity home) throws Exception {
        RecyclerView rows = home.findViewById(R.id.rv_home_home);
        idleUntil(() -> {
            // RecyclerView only creates rows during layout, so layout runs on every poll until the
            // shortcut's row exists.
            layOut(rows);
            return rows.findViewById(R.id.tv_home_home_nav14) != null;
        });
        rows.findViewById(R.id.tv_home_home_nav14).performClick();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) BaseApp.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private static void send(ChatActivity chat, String text) throws Exception {
        type(chat, com.hyphenate.easeui.R.id.et_sendmessage, text);
        click(chat, com.hyphenate.easeui.R.id.btn_send);
    }

    private static int unread() {
        // Total unread messages over all conversations held by the chat client.
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    @Test
    public void consultTabListsDoctorsAndOpensOneInConsultMode() throws Exception {
        signIn("13907000001");
        HomeActivity home = open(HomeActivity.class, null).get();
        click(home, R.id.rb_home_consult);
        RecyclerView list = home.findViewById(R.id.rv_home_consult);
        // Four doctors are listed before any filter.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        home.findViewById(R.id.fv_home_consult).findViewById(R.id.fl_filter_left).performClick();
        // The department filter opens as a popup window, so its list is found through the
        // application's latest popup rather than Home's views.
        RecyclerView departments = shadowOf(BaseApp.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_doctor_filter_district);
        idleUntil(() -> {
            // Layout is forced so the popup's rows exist as children to count.
            layOut(departments);
            return departments.getChildCount() == 5;
        });
        for (int i = 0; i < departments.getChildCount(); i++) {
            TextView department = departments.getChildAt(i).findViewById(R.id.tv_doctor_list_filter_item);
            if ("内科".equals(department.getText().toString())) {
                department.performClick();
            }
        }
        // Picking that department narrows the list to a single doctor.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        DoctorDetailActivity page = doctorPage(home, "王芳").get();
        // A page opened from the consult tab is in consult-list mode, so the consult button is
        // shown and enabled and the booking button is hidden.
        assertEquals(DoctorDetailActivity.MODE_CONSULT_LIST, page.getIntent().getIntExtra(DoctorDetailActivity.KEY_MODE, -1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_doctor_detail_consult).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_doctor_detail_reserve).getVisibility());
        assertTrue(page.findViewById(R.id.btn_doctor_detail_consult).isEnabled());
    }

    @Test
    public void consultButtonAsksForAProfileThenOpensANewConsult() throws Exception {
        signIn("13907000002");
        DoctorDetailActivity page = doctorPage(open(HomeActivity.class, null).get(), "张明").get();
        click(page, R.id.btn_doctor_detail_consult);
        // Without a profile the consult button shows a dialog instead of opening the chat; the
        // negative button leaves the user on the page.
        press(awaitDialog("请先完善用户资料"), DialogInterface.BUTTON_NEGATIVE);
        completeProfile();
        ActivityController<ChatActivity> chat = consult(page);
        Intent intent = chat.getIntent();
        // The chat is addressed by the doctor's chat account, while auth_id carries the doctor's
        // id for the records request.
        assertEquals(GP, intent.getStringExtra("userId"));
        assertEquals("D1", intent.getStringExtra("auth_id"));
        assertEquals("张明", intent.getStringExtra("nick"));
        assertTrue(intent.getBooleanExtra("show_auth", false));
        assertTrue(intent.getBooleanExtra("dic_online", false));
        assertEquals("张明", ((TextView) chat.get().findViewById(R.id.tv_base_title)).getText().toString());
        // The request dialog names the doctor in its text.
        awaitDialog("张明请求查看您的健康档案");
    }

    @Test
    public void chatCarriesMessagesBothWaysAndEndsWithTheDoctorsClose() throws Exception {
        String customerId = signInNamed("13907000003");
        ChatActivity chat = chatWithGp(open(HomeActivity.class, null).get()).get();
        // After the grant the chat sets a result whose auth_name extra is 0.
        assertEquals(0, shadowOf(chat).getResultIntent().getIntExtra("auth_name", -1));
        send(chat, "头疼三天了");
        idleUntil(() -> !ChatServer.sentTo(ease(), GP).isEmpty());
        EMMessage sent = ChatServer.sentTo(ease(), GP).get(0);
        assertEquals("头疼三天了", ((EMTextMessageBody) sent.getBody()).getMessage());
        // Each outgoing message carries the user's profile name and customer id as message
        // attributes.
        assertEquals("王小明", sent.getStringAttribute("name", null));
        assertEquals(customerId, sent.getStringAttribute("customerId", null));

        ChatServer.sendText(GP, ease(), "多喝水", "doctorId", "D1", "name", "张明");
        ListView messages = chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        // Two entries, the user's message and the doctor's reply, and the reply is not left unread
        // because the chat is open.
        idleUntil(() -> messages.getAdapter().getCount() == 2);
        assertEquals(0, unread());

        // The backend is closed first, then the chat command arrives, so the app finds the consult
        // already closed when it checks.
        BackendServer.closeConsult(customerId, "D1");
        ChatServer.sendCmd(GP, ease(), "jie_an", "doctorId", "D1", "name", "张明");
        press(awaitDialog("医师已经结案"), DialogInterface.BUTTON_POSITIVE);
        Intent rate = awaitStarted(chat, NewCommentActivity.class);
        assertEquals("D1", rate.getStringExtra(NewCommentActivity.EXTRA_ID));
        assertEquals(NewCommentActivity.MODE_DOCTOR, rate.getIntExtra(NewCommentActivity.EXTRA_MODE, 0));
        // Once the close is acknowledged, no messages are left between the user's and the GP's
        // accounts.
        assertTrue(ChatServer.messages(ease(), GP).isEmpty());
    }

    @Test
    public void caseClosedWhileAwayIsConfirmedWhenTheChatComesBack() throws Exception {
        String customerId = signInNamed("13907000005");
        ActivityController<ChatActivity> chat = chatWithGp(open(HomeActivity.class, null).get());
        ChatServer.sendText(GP, ease(), "请按时服药");
        // The chat is stopped as if the user had left it, so the close command arrives while it is
        // in the background.
        chat.pause().stop();
        BackendServer.closeConsult(customerId, "D1");
        ChatServer.sendCmd(GP, ease(), "jie_an", "doctorId", "D1", "name", "张明");
        // In the background the close is shown as notification 255 instead of a dialog.
        idleUntil(() -> shadowOf(notifications()).getNotification(255) != null);
        assertEquals("医师已经结案", shadowOf(shadowOf(notifications()).getNotification(255)).getContentText());

        chat.restart().resume();
        // On resume the chat lists the doctors who closed while it was away and asks the user to
        // confirm.
        press(awaitDialog("以下医师已结案"), DialogInterface.BUTTON_POSITIVE);
        awaitToast("确认成功");
        // Confirming removes the close notification.
        assertNull(shadowOf(notifications()).getNotification(255));
        assertTrue(ChatServer.messages(ease(), GP).isEmpty());
        assertEquals("D1", awaitStarted(chat.get(), NewCommentActivity.class).getStringExtra(NewCommentActivity.EXTRA_ID));
    }

    @Test
    public void doctorsRecordRequestIsAnsweredFromThePrompt() throws Exception {
        String customerId = signInNamed("13907000006");
        chatWithGp(open(HomeActivity.class, null).get());
        ChatServer.signUp("doc_d3", "pw");
        // The backend holds the request first and the chat command then tells the app; the prompt
        // names the requesting doctor.
        BackendServer.requestAuthorization(customerId, "D3");
        ChatServer.sendCmd("doc_d3", ease(), "req_auth", "doctorId", "D3", "name", "王芳");
        Dialog prompt = awaitDialog("王芳");
        assertTrue(shows(prompt.getWindow().getDecorView(), "以下医师请求查看您的健康档案"));
        // The enable button sits inside the doctor's row in the prompt; its text view switches to
        // granted once the grant is saved.
        prompt.findViewById(R.id.tv_confirm_req_auth_item_enable).performClick();
        TextView state = prompt.findViewById(R.id.tv_confirm_req_auth_item_info);
        idleUntil(() -> "已授权".equals(state.getText().toString()));
    }

    @Test
    public void chatNotificationOpensTheDoctorsChat() throws Exception {
        signInNamed("13907000007");
        open(HomeActivity.class, null);
        // A message arriving while only Home is open is shown as a notification.
        ChatServer.sendText(GP, ease(), "您好，体检报告有问题吗？", "doctorId", "D1", "name", "张明");
        idleUntil(() -> shadowOf(notifications()).getAllNotifications().size() > 0);
        // The notification's PendingIntent is unwrapped to the intent it will send, which is then
        // started by hand.
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LauncherToChatActivity.class.getName(), tap.getComponent().getClassName());
        LauncherToChatActivity launcher = open(LauncherToChatActivity.class, tap).get();
        Intent chat = awaitStarted(launcher, ChatActivity.class);
        assertEquals(GP, chat.getStringExtra("userId"));
        assertEquals("张明", chat.getStringExtra("nick"));
        // The launcher only forwards to the chat and finishes itself.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void ratingTheDoctorAfterAClosedConsultSavesAReview() throws Exception {
        String customerId = signInNamed("13907000008");
        // A closed and confirmed consult is needed before a rating for that doctor is accepted.
        confirmedConsult(customerId, "D1", GP);
        NewCommentActivity rate = open(NewCommentActivity.class, new Intent(BaseApp.getInstance(), NewCommentActivity.class)
                .putExtra("id", "D1").putExtra("name", "张明").putExtra("mode", 2)).get();
        ((RatingBar) rate.findViewById(R.id.tv_add_comment_rating)).setRating(5);
        type(rate, R.id.et_add_comment_content, "解答很耐心");
        click(rate, R.id.btn_add_comment_submit);
        awaitToast("评论成功");
        assertTrue(rate.isFinishing());
    }

    @Test
    public void consultHistoryShowsTheClosedConsultsMessages() throws Exception {
        String customerId = signInNamed("13907000009");
        ChatActivity chat = chatWithGp(open(HomeActivity.class, null).get()).get();
        send(chat, "血压有点高");
        ChatServer.sendText(GP, ease(), "少吃盐");
        // The image is written to the chat's cache directory from the PNG data another test class
        // holds, so the doctor can send a real file.
        File scan = new File(chat.getCacheDir(), "scan.png");
        Files.write(scan.toPath(), Base64.getDecoder().decode(ArchiveTest.PNG));
        ChatServer.sendImage(GP, ease(), scan.getPath());
        // Three messages in order: the user's text, the doctor's text and the image.
        idleUntil(() -> ChatServer.messages(ease(), GP).size() == 3);
        // The close below happens only after the chat has finished sending, so every message is in
        // the consult being archived.
        ChatServer.awaitIdle();
        BackendServer.closeConsult(customerId, "D1");

        // The history goes doctor list, then that doctor's consults, then one consult's messages,
        // each level opened from the row tapped above it.
        ConsultDocListActivity doctors = open(ConsultDocListActivity.class, null).get();
        ListView doctorList = doctors.findViewById(R.id.list);
        idleUntil(() -> doctorList.getAdapter().getCount() == 1);
        shadowOf(doctorList).performItemClick(0);
        ConsultDocConversationsActivity consults = open(ConsultDocConversationsActivity.class,
                awaitStarted(doctors, ConsultDocConversationsActivity.class)).get();
        ListView consultList = consults.findViewById(R.id.list);
        idleUntil(() -> consultList.getAdapter().getCount() == 1);
        shadowOf(consultList).performItemClick(0);
        ConsultMessagesActivity history = open(ConsultMessagesActivity.class,
                awaitStarted(consults, ConsultMessagesActivity.class)).get();
        RecyclerView rows = history.findViewById(R.id.rv_consult_doc_messages);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // View holders exist only after layout, so layout runs before they are read by position.
        layOut(rows);
        assertEquals("血压有点高", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals("少吃盐", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_chatcontent)).getText().toString());
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bubble).performClick();
        Intent big = awaitStarted(history, ShowBigImageActivity.class);
        // Opening the image hands over a path to a file that holds data.
        assertTrue(new File(big.getStringExtra(ShowBigImageActivity.EXTRA_LOCAL_PATH)).length() > 0);
        open(ShowBigImageActivity.class, big);
    }

    @Test
    public void generalPracticeShortcutOpensAChatWithTheOnlineGp() throws Exception {
        signIn("13907000010");
        HomeActivity home = open(HomeActivity.class, null).get();
        // Only signIn is used here, with no profile, and the shortcut still opens the GP chat.
        tapGpShortcut(home);
        Intent chat = awaitStarted(home, ChatActivity.class);
        assertEquals(GP, chat.getStringExtra("userId"));
        assertEquals("D1", chat.getStringExtra("auth_id"));
    }

    @Test
    public void offlineDoctorsCannotBeConsulted() throws Exception {
        signInNamed("13907000011");
        HomeActivity home = open(HomeActivity.class, null).get();
        DoctorDetailActivity page = doctorPage(home, "李华").get();
        Button consult = page.findViewById(R.id.btn_doctor_detail_consult);
        // An offline doctor's consult button is disabled and its text is replaced with a resting
        // notice.
        assertFalse(consult.isEnabled());
        assertEquals("该医师正在休息中", consult.getText().toString());

        ChatServer.signUp("doc_d2", "pw");
        ChatServer.sendText("doc_d2", ease(), "明天再聊", "doctorId", "D2", "name", "李华");
        idleUntil(() -> shadowOf(notifications()).getAllNotifications().size() > 0);
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        LauncherToChatActivity launcher = open(LauncherToChatActivity.class, tap).get();
        ChatActivity chat = open(ChatActivity.class, awaitStarted(launcher, ChatActivity.class)).get();
        // A chat opened from the offline doctor's notification hides the input menu, so the user
        // can read but not reply.
        assertEquals(View.GONE, chat.findViewById(com.hyphenate.easeui.R.id.input_menu).getVisibility());

        // With D1 offline no GP is online, so the shortcut shows a toast instead of opening a
        // chat.
        BackendServer.setDoctorOnline("D1", false);
        try {
            click(home, R.id.rb_home_home);
            tapGpShortcut(home);
            awaitToast("当前无在线全科医师");
        } finally {
            // D1 is put back online in finally, so the backend is restored even when an assertion
            // above fails.
            BackendServer.setDoctorOnline("D1", true);
        }
    }

    @Test
    public void closedConsultMustBeConfirmedBeforeANewOne() throws Exception {
        String customerId = signInNamed("13907000012");
        ActivityController<DoctorDetailActivity> page = doctorPage(open(HomeActivity.class, null).get(), "张明");
        ActivityController<ChatActivity> chat = consult(page.get());
        // Leaving the chat returns to the doctor page while the consult is still open.
        back(chat, page);
        BackendServer.closeConsult(customerId, "D1");

        click(page.get(), R.id.btn_doctor_detail_consult);
        Dialog confirm = awaitDialog("以下医师已结案");
        // While a closed consult is unconfirmed, the consult button shows the confirm dialog and
        // starts no screen.
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        awaitToast("确认成功");

        ActivityController<ChatActivity> next = consult(page.get());
        // After confirming, the new consult is a fresh one and asks for records access again.
        assertTrue(next.getIntent().getBooleanExtra("show_auth", false));
    }

    @Test
    public void chatOpenedOfflineWithoutStoredChatLoginIsNotBlocked() throws Exception {
        signInNamed("13907000014");
        DoctorDetailActivity page = doctorPage(open(HomeActivity.class, null).get(), "张明").get();
        // The client must be connected before the drop, so the chat opens in the disconnected
        // state.
        idleUntil(() -> EMClient.getInstance().isConnected());
        // With the stored chat password removed, the chat cannot sign in again on its own.
        BaseApp.userPrefs.edit().remove("ease_pwd").commit();
        ChatServer.disconnect(EMError.SERVER_NOT_REACHABLE);
        ChatActivity chat = consult(page).get();
        FrameLayout content = chat.findViewById(R.id.fl_base_content);
        // The last child of the base content frame, drawn above the chat, is hidden, so the chat
        // stays usable.
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
    }

    @Test
    public void unreadCountsDropWhenTheChatIsRead() throws Exception {
        signInNamed("13907000013");
        ActivityController<HomeActivity> home = open(HomeActivity.class, null);
        ActivityController<DoctorDetailActivity> page = doctorPage(home.get(), "张明");
        // A consult is opened once so that the GP has a conversation, then both screens are backed
        // out to a resumed Home.
        back(consult(page.get()), page);
        back(page, home);
        ChatServer.sendText(GP, ease(), "检查结果出来了");
        ChatServer.sendText(GP, ease(), "请来复诊");
        TextView badge = home.get().findViewById(R.id.tv_home_msg_count);
        // Two messages while Home is in front give a badge of 2, and the GP's row, at position 0,
        // shows the same count.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        RecyclerView list = home.get().findViewById(R.id.rv_home_consult);
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_doctor_list_unread_count)).getText().toString());

        page = doctorPage(home.get(), "张明");
        ActivityController<ChatActivity> chat = consult(page.get());
        // Opening the chat marks all its messages read.
        assertEquals(0, unread());
        back(chat, page);
        back(page, home);
        // Back on Home the badge and the row count are hidden, not set to 0.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_doctor_list_unread_count).getVisibility());
    }
}
