/*
 * Exercises the settings screen, the address and relatives lists with their add and edit forms,
 * screens opened without an Intent, and entry points fired by the system or an SDK: the push token
 * binding at start and the connectivity broadcast. Tests sign in with their own phone number
 * through signIn, seed data straight into BackendServer or through call with a route name and JSON
 * body, then drive the UI. Add and edit forms are started from the Intent the list fired, finish
 * with result code 255, and that result is handed back to the list with receiveResult so the list
 * reloads. The private helpers wait for a screen's progress view to hide, read one text per list
 * row and set the signed-in user's identity.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.common.PatientSelectActivity;
import com.drabera.unicare.activity.me.account.EditActivity;
import com.drabera.unicare.activity.me.order.AddressSelectActivity;
import com.drabera.unicare.activity.setting.AboutActivity;
import com.drabera.unicare.activity.setting.AddAddressActivity;
import com.drabera.unicare.activity.setting.AddFriendActivity;
import com.drabera.unicare.activity.setting.AddressListActivity;
import com.drabera.unicare.activity.setting.FeedbackActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.activity.setting.SettingsActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.util.PreferenceHelper;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Settings, addresses, relatives, the screens nothing starts and the entry points Android or an SDK calls. */
public class SettingsTest extends AppTest {
    /**
     * Relative's ID number; the form is expected to fill birth with 19900307, the eight digits
     * that follow its first six, and to pick sex spinner position 1.
     */
    private static final String ID_NUMBER = "11010119900307002X";

    @Test
    public void settingsSwitchesAndHousekeeping() throws Exception {
        signIn("13909000001");
        SettingsActivity settings = start(SettingsActivity.class, null);
        Switch wallet = settings.findViewById(R.id.sw_setting_item_wallet);
        // The wallet switch starts checked for a fresh user.
        assertTrue(wallet.isChecked());
        wallet.performClick();
        // Turning the wallet switch off must disable push on the PushAgent; that happens
        // asynchronously, hence the wait.
        idleUntil(() -> !PushAgent.getInstance(settings).isPushEnabled());
        // The flag is read with default true, so the assertion passes only if the switch actually
        // stored false; the consult switch is checked the same way.
        assertTrue(!PreferenceHelper.getBoolean("walletSetting", true));
        ((Switch) settings.findViewById(R.id.sw_setting_item_consult)).performClick();
        assertTrue(!PreferenceHelper.getBoolean("consultSetting", true));

        click(settings, R.id.tv_setting_item_clear_cache);
        // The clear-cache confirmation is a dialog; its 清除 button must be clicked before the toast
        // appears.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除");
        awaitToast("清理完毕");
        // A chat account sends a text to the user's chat name from userPrefs so that at least one
        // conversation exists before clearing.
        ChatServer.signUp("doctor9", "pw");
        ChatServer.sendText("doctor9", BaseApp.userPrefs.getString("ease_name", null), "你好");
        idleUntil(() -> !EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        click(settings, R.id.tv_setting_item_clean_chat);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        awaitToast("清除完毕");
        // After 清空 and its toast, the chat SDK must hold no conversations at all.
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        click(settings, R.id.tv_setting_item_about);
        assertNotNull(awaitStarted(settings, AboutActivity.class));
    }

    @Test
    public void addAddressWithThePicker() throws Exception {
        signIn("13909000002");
        // Opens the address list in mode 1, the mode these tests use for managing addresses.
        AddressListActivity list = start(AddressListActivity.class, new Intent().putExtra("mode", 1));
        awaitLoaded(list);
        click(list, R.id.btn_address_list_add);
        AddAddressActivity add = start(AddAddressActivity.class, awaitStarted(list, AddAddressActivity.class));
        awaitLoaded(add);
        type(add, R.id.tiet_add_address_name, "王五");
        type(add, R.id.tiet_add_address_mobile, "13909000002");
        type(add, R.id.tiet_add_address, "东四十条1号");
        // Opening the district picker and confirming its default choice fills province, city and
        // district joined with no separator.
        click(add, R.id.tv_add_address_district);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("北京北京东城", ((TextView) add.findViewById(R.id.tv_add_address_district)).getText().toString());
        click(add, R.id.btn_add_address_save);
        idleUntil(add::isFinishing);
        // The form reports success with result code 255.
        assertEquals(255, shadowOf(add).getResultCode());

        // Robolectric does not pass results between activities, so the 255 result is handed to the
        // list by hand, matched against the list's earlier start of AddAddressActivity.
        shadowOf(list).receiveResult(new Intent(add, AddAddressActivity.class), 255, null);
        idleUntil(() -> rows(list, R.id.rv_address_list, R.id.tv_address_item_name).size() == 1);
        assertEquals("东四十条1号", rows(list, R.id.rv_address_list, R.id.tv_address_item_address).get(0));

        // Tapping a row opens the same form in edit mode, which must come prefilled with the
        // stored district.
        row(list.findViewById(R.id.rv_address_list), 0).findViewById(R.id.ll_address_item).performClick();
        AddAddressActivity edit = start(AddAddressActivity.class, awaitStarted(list, AddAddressActivity.class));
        assertEquals("北京北京东城", ((TextView) edit.findViewById(R.id.tv_add_address_district)).getText().toString());
        type(edit, R.id.tiet_add_address, "东四十条2号");
        click(edit, R.id.btn_add_address_save);
        idleUntil(edit::isFinishing);
        shadowOf(list).receiveResult(new Intent(edit, AddAddressActivity.class), 255, null);
        // After the edit the list must hold exactly the updated street, so saving an edit replaces
        // the address instead of adding one.
        idleUntil(() -> rows(list, R.id.rv_address_list, R.id.tv_address_item_address).equals(List.of("东四十条2号")));
    }

    @Test
    public void addRelativeFilledFromTheIdNumber() throws Exception {
        signIn("13909000003");
        // The user's own identity is set first so the relatives list opens without its identity
        // dialog.
        setIdentity("赵六", "110101198001010019");
        FriendListActivity list = start(FriendListActivity.class, new Intent().putExtra("mode", 0));
        awaitLoaded(list);
        click(list, R.id.btn_friend_list_add);
        AddFriendActivity add = start(AddFriendActivity.class, awaitStarted(list, AddFriendActivity.class));
        awaitLoaded(add);
        type(add, R.id.tiet_add_friend_name, "李四");
        type(add, R.id.tiet_add_friend_id_number, ID_NUMBER);
        // Birth and sex are filled from the typed ID number, not by the user.
        assertEquals("19900307", ((TextView) add.findViewById(R.id.tiet_add_friend_birth)).getText().toString());
        assertEquals(1, ((Spinner) add.findViewById(R.id.sp_add_friend_sex)).getSelectedItemPosition());
        type(add, R.id.tiet_add_friend_mobile, "13909000033");
        click(add, R.id.btn_add_friend_save);
        idleUntil(add::isFinishing);

        shadowOf(list).receiveResult(new Intent(add, AddFriendActivity.class), 255, null);
        idleUntil(() -> rows(list, R.id.rv_friend_list, R.id.tv_friend_item_name).size() == 1);
        assertEquals("李四", rows(list, R.id.rv_friend_list, R.id.tv_friend_item_name).get(0));
        // Sex position 1 shows as 女 in the list row.
        assertEquals("女", rows(list, R.id.rv_friend_list, R.id.tv_friend_item_gender).get(0));

        row(list.findViewById(R.id.rv_friend_list), 0).findViewById(R.id.ll_friend_item).performClick();
        AddFriendActivity edit = start(AddFriendActivity.class, awaitStarted(list, AddFriendActivity.class));
        awaitLoaded(edit);
        assertEquals("19900307", ((TextView) edit.findViewById(R.id.tiet_add_friend_birth)).getText().toString());
        type(edit, R.id.tiet_add_friend_mobile, "13909000034");
        click(edit, R.id.btn_add_friend_save);
        idleUntil(edit::isFinishing);
        shadowOf(list).receiveResult(new Intent(edit, AddFriendActivity.class), 255, null);
        // The mobile column is shown with the 电话号码： label in front, and must show the edited
        // number only.
        idleUntil(() -> rows(list, R.id.rv_friend_list, R.id.tv_friend_item_mobile).equals(List.of("电话号码：13909000034")));
    }

    @Test
    public void screensNothingStartsOpen() throws Exception {
        // FeedbackActivity is started with no Intent and only its title is checked.
        assertEquals("意见与反馈", ((TextView) start(FeedbackActivity.class, null).findViewById(R.id.tv_base_title)).getText().toString());

        AddressSelectActivity addresses = start(AddressSelectActivity.class, null);
        click(addresses, R.id.tv_address_select_add);
        assertNotNull(awaitStarted(addresses, AddAddressActivity.class));
        RecyclerView rows = addresses.findViewById(R.id.rv_address_select);
        // Rows exist as children only after layout, so the list is laid out before its first row
        // is clicked.
        layOut(rows);
        rows.getChildAt(0).findViewById(R.id.ll_address_item).performClick();
        // Picking an address must finish the select screen.
        assertTrue(addresses.isFinishing());

        PatientSelectActivity patients = start(PatientSelectActivity.class, null);
        RecyclerView patientRows = patients.findViewById(R.id.rv_patient_select);
        layOut(patientRows);
        // Taps the second patient row; its radio button must become checked.
        patientRows.getChildAt(1).findViewById(R.id.ll_patient_item).performClick();
        assertTrue(((android.widget.RadioButton) patientRows.getChildAt(1).findViewById(R.id.rb_patient_select)).isChecked());
        click(patients, R.id.tv_patient_select_add);
        assertNotNull(awaitStarted(patients, AddFriendActivity.class));
    }

    @Test
    public void deviceTokenIsBoundAtStart() throws Exception {
        // A user signed in before this start: the push registration's token goes to the server.
        String customerId = BackendServer.createUser("13909000005", PASSWORD);
        // Storing userID before anything reads it stands for a sign-in made before this start; no
        // activity is launched here.
        PreferenceHelper.putString("userID", customerId);
        String token = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        // The binding runs in the background, so the test waits until BackendServer holds this
        // exact token for the user.
        idleUntil(() -> token.equals(BackendServer.deviceToken(customerId)));
    }

    @Test
    public void networkChangeReloadsTheVisiblePage() throws Exception {
        // signIn returns the customer id, needed to credit the wallet on the server.
        String customerId = signIn("13909000006");
        HomeActivity home = start(HomeActivity.class, null);
        click(home, R.id.rb_home_me);
        TextView wallet = home.findViewById(R.id.tv_home_me_wallet);
        // A wallet text starting with 0 shows that the first load finished.
        idleUntil(() -> wallet.getText().toString().startsWith("0"));
        // The credit changes only the server; the page has no way to see it yet.
        BackendServer.creditWallet(customerId, 88);
        // The connectivity broadcast alone must make the visible 我的 page reload, turning 0 into
        // 88.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> wallet.getText().toString().startsWith("88"));
    }

    @Test
    public void idNumberChecksPerType() throws Exception {
        signIn("13909000007");
        AddFriendActivity add = start(AddFriendActivity.class, new Intent().putExtra("mode", 0));
        awaitLoaded(add);
        click(add, R.id.btn_add_friend_save);
        // Saving an empty form is refused with a toast, and nothing else happens.
        assertEquals("必须填写所有内容！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tiet_add_friend_name, "钱七");
        type(add, R.id.tiet_add_friend_age, "30");
        type(add, R.id.tiet_add_friend_birth, "19900101");
        type(add, R.id.tiet_add_friend_mobile, "13909000077");
        // Each row index equals the ID-type spinner position and holds the type label used in the
        // toast plus a number that type must reject; row 0, for instance, expects 身份证格式不正确！.
        String[][] bad = {{"身份证", "11010119900101"}, {"军官证", "军字12号"}, {"护照", "X1234"}, {"台胞证", "1234567"}, {"港澳通行证", "H123"}};
        for (int type = 0; type < bad.length; type++) {
            ((Spinner) add.findViewById(R.id.sp_add_friend_id)).setSelection(type);
            // Idles the main looper so the spinner's selection callback runs before the number is
            // typed.
            shadowOf(Looper.getMainLooper()).idle();
            type(add, R.id.tiet_add_friend_id_number, bad[type][1]);
            click(add, R.id.btn_add_friend_save);
            assertEquals(bad[type][0] + "格式不正确！", ShadowToast.getTextOfLatestToast());
        }
        // The loop leaves position 4 selected, so h12345678 is checked as 港澳通行证 and accepted,
        // which lets the form save.
        type(add, R.id.tiet_add_friend_id_number, "h12345678");
        click(add, R.id.btn_add_friend_save);
        idleUntil(add::isFinishing);
        // Only the valid one reached the server, next to the user's own entry.
        assertEquals(2, call("FRIENDLIST", "{}").getJSONArray("data").length());
    }

    @Test
    public void ownEntryWithoutIdentityGatesTheRelativesList() throws Exception {
        signIn("13909000008");
        // Mode 1 with no identity set must show a dialog and list no rows.
        FriendListActivity gated = start(FriendListActivity.class, new Intent().putExtra("mode", 1));
        awaitLoaded(gated);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, rows(gated, R.id.rv_friend_list, R.id.tv_friend_item_name).size());
        clickText(dialog.getWindow().getDecorView(), "去设置");
        Intent edit = awaitStarted(gated, EditActivity.class);
        // 去设置 must open EditActivity with "mode" 1; the default 0 keeps a missing extra from
        // passing.
        assertEquals(1, edit.getIntExtra("mode", 0));

        // Once identity is set, mode 0 opens and still lists zero rows, so the user's own entry is
        // not shown as a row.
        setIdentity("孙八", "110101198001010019");
        FriendListActivity manage = start(FriendListActivity.class, new Intent().putExtra("mode", 0));
        awaitLoaded(manage);
        assertEquals(0, rows(manage, R.id.rv_friend_list, R.id.tv_friend_item_name).size());
    }

    @Test
    public void deleteRemovesOnlyThatRow() throws Exception {
        signIn("13909000009");
        setIdentity("周九", "110101198001010019");
        // Two relatives are seeded through ADDFRIEND with different names, genders, ID numbers and
        // mobiles.
        call("ADDFRIEND", new JSONObject().put("name", "吴一").put("birthday", "19900101").put("age", 30)
                .put("gender", 1).put("certificateType", 1).put("certificateId", "110101199001010011").put("mobile", "13909000091").toString());
        call("ADDFRIEND", new JSONObject().put("name", "郑二").put("birthday", "19900101").put("age", 30)
                .put("gender", 2).put("certificateType", 1).put("certificateId", "110101199001010020").put("mobile", "13909000092").toString());
        FriendListActivity friends = start(FriendListActivity.class, new Intent().putExtra("mode", 0));
        idleUntil(() -> rows(friends, R.id.rv_friend_list, R.id.tv_friend_item_name).size() == 2);
        // Swiping row 0 deletes 吴一, leaving 郑二.
        swipeDelete(friends.findViewById(R.id.rv_friend_list), 0);
        awaitToast("删除成功");
        idleUntil(() -> rows(friends, R.id.rv_friend_list, R.id.tv_friend_item_name).size() == 1);
        assertEquals("郑二", rows(friends, R.id.rv_friend_list, R.id.tv_friend_item_name).get(0));
        // A fresh list confirms the deletion reached the server.
        FriendListActivity again = start(FriendListActivity.class, new Intent().putExtra("mode", 0));
        idleUntil(() -> rows(again, R.id.rv_friend_list, R.id.tv_friend_item_name).size() == 1);

        for (String street : new String[]{"一号", "二号"}) {
            // Two addresses differing only in street are created through CREATON.
            call("CREATON", new JSONObject().put("consignee", "周九").put("mobile", "13909000009")
                    .put("province", "北京").put("city", "北京").put("district", "东城").put("address", street).toString());
        }
        AddressListActivity addresses = start(AddressListActivity.class, new Intent().putExtra("mode", 1));
        idleUntil(() -> rows(addresses, R.id.rv_address_list, R.id.tv_address_item_address).size() == 2);
        // Swipes index 1, the second address, so only 一号 should remain after a reload.
        swipeDelete(addresses.findViewById(R.id.rv_address_list), 1);
        awaitToast("删除成功");
        idleUntil(() -> rows(addresses, R.id.rv_address_list, R.id.tv_address_item_address).size() == 1);
        AddressListActivity reopened = start(AddressListActivity.class, new Intent().putExtra("mode", 1));
        idleUntil(() -> rows(reopened, R.id.rv_address_list, R.id.tv_address_item_address).size() == 1);
        assertEquals("一号", rows(reopened, R.id.rv_address_list, R.id.tv_address_item_address).get(0));
    }

    // ---------------------------------------------------------------- helpers

    /** Waits until the screen's progress view (the last child of its content frame) is hidden. */
    private static void awaitLoaded(Activity activity) throws Exception {
        FrameLayout content = activity.findViewById(R.id.fl_base_content);
        // The last child of fl_base_content is taken as the progress view; INVISIBLE or GONE both
        // count as loaded.
        idleUntil(() -> content.getChildAt(content.getChildCount() - 1).getVisibility() != View.VISIBLE);
    }

    /** The text of one view in each row that a list shows. */
    private static List<String> rows(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        // RecyclerView creates row views only during layout, so layOut runs first; only rows it
        // has attached are read.
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), textId));
        }
        return out;
    }

    /** The user's own identity (the identity form's route). */
    private static void setIdentity(String name, String idNumber) throws Exception {
        // Goes straight through the USERUPDATE route with certificateType 1 and fixed age, gender
        // and marital status, so callers choose only the name and number.
        call("USERUPDATE", new JSONObject().put("name", name).put("certificateType", 1)
                .put("certificateId", idNumber).put("age", 40).put("gender", 1).put("maritalStatus", 2).toString());
    }
}
