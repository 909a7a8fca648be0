/*
 * Drives the account screens end to end under Robolectric against the test backend. It covers
 * sign-in, registration (plain and after a WeChat authorisation), password recovery, profile
 * edits, third-party binding, logout, version updates and a replaced session token. Each test
 * seeds the backend, starts the first activity, types and clicks through it, and waits for a
 * toast, a dialog or the next started intent. It then starts the next screen with that intent.
 * After every test, the @After method sets the offered version back to 46, not forced, so a
 * version raised in one test does not carry into the next.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.WelcomeActivity;
import com.drabera.unicare.activity.me.account.AccountActivity;
import com.drabera.unicare.activity.me.account.EditActivity;
import com.drabera.unicare.activity.setting.AboutActivity;
import com.drabera.unicare.activity.setting.SettingsActivity;
import com.drabera.unicare.activity.user.AgreementActivity;
import com.drabera.unicare.activity.user.CreateAccountActivity;
import com.drabera.unicare.activity.user.CreateSuccessActivity;
import com.drabera.unicare.activity.user.RecoverActivity;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.widget.PayDoneDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

/** The account jobs. */
public class AccountTest extends AppTest {
    @After
    public void offerTheInstalledVersion() {
        BackendServer.setLatestVersion(46, false);
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        // The returned customer id lets the checks compare the stored token and chat name with
        // what the backend holds for that user. The session flag and token are read from
        // configPrefs, while the chat name is read from userPrefs.
        String customerId = signIn("13800000001");
        assertTrue(BaseApp.configPrefs.getBoolean("isLogin", false));
        assertEquals(BackendServer.activeToken(customerId), BaseApp.configPrefs.getString("token", null));
        assertEquals(BackendServer.chatAccount(customerId)[0], BaseApp.userPrefs.getString("ease_name", null));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        // The user exists, so the refusal can only come from the password. The expected toast is
        // the server's errorInfo, which SignInActivity shows as-is.
        BackendServer.createUser("13800000002", PASSWORD);
        SignInActivity signIn = start(SignInActivity.class, null);
        type(signIn, R.id.tiet_sign_in_phone, "13800000002");
        type(signIn, R.id.tiet_sign_in_pwd, "wrong1");
        click(signIn, R.id.btn_sign_in_submit);
        awaitToast("手机号或密码错误");
        assertTrue(!BaseApp.configPrefs.getBoolean("isLogin", false));
        // getNextStartedActivity is null when nothing was started, meaning a failed sign-in keeps
        // the user on the form.
        assertTrue(org.robolectric.Shadows.shadowOf(signIn).getNextStartedActivity() == null);
    }

    @Test
    public void launchOffersAForcedUpdateAndInstallsIt() throws Exception {
        // Offers version 47 with the forced flag set.
        BackendServer.setLatestVersion(47, true);
        start(WelcomeActivity.class, null);
        AlertDialog dialog = awaitAlert();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("请务必升级"));
        // A forced update dialog must not be dismissable with Back or by touching outside it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallerStarted();
    }

    // The same check from Settings → About
    @Test
    public void aboutOffersTheNewerVersionAndInstallsIt() throws Exception {
        BackendServer.setLatestVersion(47, false);
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings, R.id.tv_setting_item_about);
        AboutActivity about = start(AboutActivity.class, awaitStarted(settings, AboutActivity.class));
        // The About page shows the installed version name before the update dialog for 47 appears.
        assertEquals("1.1.11", text(about, R.id.tv_about_version));
        AlertDialog dialog = awaitAlert();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("是否升级"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallerStarted();
    }

    @Test
    public void laterGoesOnAfterAnOptionalUpdateAndClosesTheAppAfterAForcedOne() throws Exception {
        // Signing in first gives WelcomeActivity a session, so after Later on the optional dialog
        // the test expects HomeActivity to start.
        signIn("13900000301");
        BackendServer.setLatestVersion(47, false);
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        awaitAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitStarted(welcome, HomeActivity.class);

        BackendServer.setLatestVersion(47, true);
        WelcomeActivity forced = start(WelcomeActivity.class, null);
        // In the forced case the same negative button must finish WelcomeActivity without starting
        // any other screen.
        awaitAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(forced::isFinishing);
        assertNull(shadowOf(forced).getNextStartedActivity());
    }

    @Test
    public void registerFromSignInThenCompleteTheProfile() throws Exception {
        SignInActivity signIn = start(SignInActivity.class, null);
        click(signIn, R.id.tv_sign_in_register);
        CreateAccountActivity create = start(CreateAccountActivity.class, awaitStarted(signIn, CreateAccountActivity.class));
        click(create, R.id.tv_register_agreement);
        AgreementActivity agreement = start(AgreementActivity.class, awaitStarted(create, AgreementActivity.class));
        // Opened from registration, the agreement page must show the register text rather than the
        // user service text.
        assertEquals(agreement.getString(R.string.agreement_register), text(agreement, R.id.tv_agreement_content));

        // Registration continues on the same CreateAccountActivity instance after returning from
        // the agreement page.
        register(create, "13900000303");
        CreateSuccessActivity success = start(CreateSuccessActivity.class, awaitStarted(create, CreateSuccessActivity.class));
        // Registering also signs the user in: the customer id and isLogin are already stored on
        // the success screen.
        assertEquals(BackendServer.customerIdOf("13900000303"), BaseApp.configPrefs.getString("userID", null));
        assertTrue(BaseApp.configPrefs.getBoolean("isLogin", false));
        click(success, R.id.btn_create_success_to_info);
        // The profile opened from the success screen carries fromReg set to true.
        assertTrue(awaitStarted(success, AccountActivity.class).getBooleanExtra("fromReg", false));
    }

    // After a third-party sign-in
    @Test
    public void registerAfterWeChatSignInBindsTheOpenid() throws Exception {
        // Makes the WeChat authorisation return openid wx-0315. SignInActivity passes it on as the
        // third-party id, and registration binds it to the new account.
        UMShareAPI.setAuthResult(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-0315"));
        SignInActivity signIn = start(SignInActivity.class, null);
        click(signIn, R.id.tv_sign_in_wechat);
        CreateAccountActivity create = start(CreateAccountActivity.class, awaitStarted(signIn, CreateAccountActivity.class));
        register(create, "13900000315");
        awaitStarted(create, CreateSuccessActivity.class);
        AccountActivity account = start(AccountActivity.class, null);
        // A freshly started profile must show the WeChat bind icon once it has loaded, which
        // proves the openid was stored with the account.
        idleUntil(() -> account.findViewById(R.id.iv_account_bind_wechat).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recoverResetsThePasswordForTheNextSignIn() throws Exception {
        BackendServer.createUser("13900000304", PASSWORD);
        SignInActivity signIn = start(SignInActivity.class, null);
        click(signIn, R.id.tv_sign_in_recover);
        RecoverActivity recover = start(RecoverActivity.class, awaitStarted(signIn, RecoverActivity.class));
        String code = requestRecoverCode(recover, "13900000304");
        submitRecover(recover, code, "new456");
        awaitToast("找回密码成功，请重新登录");
        // A successful recovery returns to SignInActivity, and the new password must then reach
        // HomeActivity.
        SignInActivity again = start(SignInActivity.class, awaitStarted(recover, SignInActivity.class));
        type(again, R.id.tiet_sign_in_phone, "13900000304");
        type(again, R.id.tiet_sign_in_pwd, "new456");
        click(again, R.id.btn_sign_in_submit);
        awaitStarted(again, HomeActivity.class);
    }

    // From Home → 我的 after sign-in
    @Test
    public void profileOpensFromHomesMeTab() throws Exception {
        signIn("13900000305");
        HomeActivity home = start(HomeActivity.class, null);
        click(home, R.id.rb_home_me);
        click(home, R.id.iv_home_me_avatar);
        AccountActivity account = start(AccountActivity.class, awaitStarted(home, AccountActivity.class));
        // The profile loads after a request, so the test waits for the number first. A new user
        // has no WeChat binding, so that icon stays hidden.
        idleUntil(() -> "13900000305".equals(text(account, R.id.tv_account_number)));
        assertEquals("13900000305", text(account, R.id.tv_account_name));
        assertEquals(View.GONE, account.findViewById(R.id.iv_account_bind_wechat).getVisibility());
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        signIn("13900000306");
        AccountActivity account = start(AccountActivity.class, null);
        click(account, R.id.iv_account_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_edit_avatar_gallery).performClick();
        Intent picker = shadowOf(account).getNextStartedActivityForResult().intent;
        // An 8x8 PNG is written to the cache directory and returned as the picker's result under
        // SELECTED_PHOTOS.
        File png = new File(account.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(png.getPath()));
        shadowOf(account).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        // The upload is done when the stored avatar URL points under the backend's avatar upload
        // path.
        idleUntil(() -> BaseApp.userPrefs.getString("profile_avatar", "").startsWith(BackendServer.baseUrl() + "/imageupload/avatar/"));
    }

    @Test
    public void changeMobileWithTheCodeSentToTheNewNumber() throws Exception {
        String customerId = signIn("13900000307");
        AccountActivity account = openedProfile();
        click(account, R.id.ll_account_tel);
        Intent request = awaitStarted(account, EditActivity.class);
        EditActivity edit = start(EditActivity.class, request);
        assertEquals("13900000307", text(edit, R.id.tiet_edit_mobile_number));
        type(edit, R.id.tiet_edit_mobile_number, "13900000317");
        click(edit, R.id.btn_edit_mobile_receive);
        awaitToast("验证码已发送");
        // The code is read for the new number, because the backend sends it to the number being
        // switched to.
        type(edit, R.id.tiet_edit_mobile_code, BackendServer.verificationCode("13900000317"));
        click(edit, R.id.btn_edit_mobile_save);
        awaitToast("修改成功");
        // The same customer id must now resolve from the new mobile.
        assertEquals(customerId, BackendServer.customerIdOf("13900000317"));
        // EditActivity reports a save with result code 255. Passing that back to AccountActivity
        // must bring the new number onto the profile.
        assertEquals(255, shadowOf(edit).getResultCode());
        shadowOf(account).receiveResult(request, 255, null);
        idleUntil(() -> "13900000317".equals(text(account, R.id.tv_account_number)));
    }

    @Test
    public void identityFromAnIdCardIsSavedWithAgeAndGender() throws Exception {
        signIn("13900000308");
        AccountActivity account = openedProfile();
        click(account, R.id.ll_account_identity);
        Intent request = awaitStarted(account, EditActivity.class);
        EditActivity edit = start(EditActivity.class, request);
        Spinner nations = edit.findViewById(R.id.sp_edit_identity_nationality);
        // The nationality list fills after a request, so the test waits until it has more than
        // four entries before selecting index 4.
        idleUntil(() -> nations.getAdapter() != null && nations.getAdapter().getCount() > 4);
        nations.setSelection(4);
        type(edit, R.id.tiet_edit_identity_name, "张三");
        type(edit, R.id.tiet_edit_identity_id, "11010519900307002x");
        // Only the id number has been typed, yet the sex spinner must already be at position 1,
        // derived from that number.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_edit_identity_sex)).getSelectedItemPosition());
        click(edit, R.id.btn_edit_identity_save);
        awaitToast("修改成功");
        assertEquals("张三", BaseApp.userPrefs.getString("profile_name", null));
        shadowOf(account).receiveResult(request, 255, null);
        idleUntil(() -> "张三".equals(text(account, R.id.tv_account_id)));

        click(account, R.id.ll_account_identity);
        EditActivity again = start(EditActivity.class, awaitStarted(account, EditActivity.class));
        // The lowercase x typed earlier is stored and shown uppercase, and nationality index 4 is
        // selected again when the form reopens.
        assertEquals("11010519900307002X", text(again, R.id.tiet_edit_identity_id));
        Spinner nationsAgain = again.findViewById(R.id.sp_edit_identity_nationality);
        idleUntil(() -> nationsAgain.getSelectedItemPosition() == 4);
    }

    @Test
    public void walletPasswordIsSetWithTheCodeSentToTheUser() throws Exception {
        signIn("13900000309");
        AccountActivity account = openedProfile();
        click(account, R.id.ll_account_pay_pass);
        EditActivity edit = start(EditActivity.class, awaitStarted(account, EditActivity.class));
        click(edit, R.id.btn_edit_paypass_receive);
        // No toast is checked here; the test polls the backend until a code for this user exists.
        idleUntil(() -> BackendServer.verificationCode("13900000309") != null);
        type(edit, R.id.tiet_edit_paypass_code, BackendServer.verificationCode("13900000309"));
        type(edit, R.id.tiet_edit_paypass_pass, "123456");
        type(edit, R.id.tiet_edit_paypass_confirm, "123456");
        click(edit, R.id.btn_edit_paypass_save);
        awaitToast("修改成功");
        // After saving, profile_exist_wallet_pw is 1 and the edit screen is finishing.
        assertEquals(1, BaseApp.userPrefs.getInt("profile_exist_wallet_pw", 0));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void loginPasswordChangeForcesSignInWithTheNewOne() throws Exception {
        signIn("13900000310");
        AccountActivity account = openedProfile();
        click(account, R.id.ll_account_login_pass);
        EditActivity edit = start(EditActivity.class, awaitStarted(account, EditActivity.class));
        type(edit, R.id.tiet_edit_pass_old_pass, PASSWORD);
        type(edit, R.id.tiet_edit_pass_pass, "new789");
        type(edit, R.id.tiet_edit_pass_confirm, "new789");
        click(edit, R.id.btn_edit_pass_save);
        // Changing the login password ends with a support-library AlertDialog. Its positive button
        // must clear the session and open SignInActivity.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent relogin = awaitStarted(edit, SignInActivity.class);
        assertFalse(BaseApp.configPrefs.getBoolean("isLogin", true));
        SignInActivity signIn = start(SignInActivity.class, relogin);
        // The relogin message appears above the form. The phone is still filled from the stored
        // mobile, so only the new password is typed.
        assertEquals("请使用新密码重新登录", text(signIn, R.id.tv_sign_in_message));
        type(signIn, R.id.tiet_sign_in_pwd, "new789");
        click(signIn, R.id.btn_sign_in_submit);
        awaitStarted(signIn, HomeActivity.class);
    }

    @Test
    public void weChatIsBoundThenUnbound() throws Exception {
        signIn("13900000311");
        // The stubbed WeChat result must be set before the bind tap, which then binds openid
        // wx-0311.
        UMShareAPI.setAuthResult(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-0311"));
        AccountActivity account = openedProfile();
        click(account, R.id.ll_account_bind);
        Intent request = awaitStarted(account, EditActivity.class);
        EditActivity edit = start(EditActivity.class, request);
        click(edit, R.id.iv_bind_wechat);
        awaitToast("修改成功");
        shadowOf(account).receiveResult(request, 255, null);
        idleUntil(() -> account.findViewById(R.id.iv_account_bind_wechat).getVisibility() == View.VISIBLE);

        click(account, R.id.ll_account_bind);
        request = awaitStarted(account, EditActivity.class);
        EditActivity again = start(EditActivity.class, request);
        click(again, R.id.iv_bind_wechat);
        // A second bind on an account that is already bound is refused with a toast.
        awaitToast("已绑定微信！");
        // Toasts are cleared so that the next wait matches only the unbind's success toast, not
        // the earlier bind's.
        ShadowToast.reset();
        click(again, R.id.iv_unbind_wechat);
        idleUntil(() -> ShadowToast.showedToast("修改成功"));
        shadowOf(account).receiveResult(request, 255, null);
        idleUntil(() -> account.findViewById(R.id.iv_account_bind_wechat).getVisibility() == View.GONE);
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        String customerId = signIn("13900000312");
        HomeActivity home = start(HomeActivity.class, null);
        click(home, R.id.rb_home_me);
        click(home, R.id.ll_home_me_settings);
        SettingsActivity settings = start(SettingsActivity.class, awaitStarted(home, SettingsActivity.class));
        click(settings, R.id.btn_setting_logout);
        awaitStarted(settings, SignInActivity.class);
        // Logout must clear the local session flag and the chat name, and the backend must no
        // longer hold a token for the user.
        assertFalse(BaseApp.configPrefs.getBoolean("isLogin", true));
        assertNull(BaseApp.userPrefs.getString("ease_name", null));
        assertNull(BackendServer.activeToken(customerId));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        BackendServer.createUser("13900000313", PASSWORD);
        RecoverActivity recover = start(RecoverActivity.class, null);
        String code = requestRecoverCode(recover, "13900000313");
        // Picks a code that is sure to differ from the real one: 222222 when the real code happens
        // to be 111111, otherwise 111111.
        submitRecover(recover, code.equals("111111") ? "222222" : "111111", "new456");
        awaitToast("验证码错误");
        submitRecover(recover, code, "new456");
        awaitToast("找回密码成功，请重新登录");
    }

    @Test
    public void anEmptyFieldStopsRegisterBeforeAnyRequest() throws Exception {
        CreateAccountActivity create = start(CreateAccountActivity.class, null);
        click(create, R.id.btn_create_account_get_verify);
        // Asking for a code with an empty phone is refused locally.
        awaitToast("请填写手机号！");
        type(create, R.id.tiet_create_account_phone, "13900000316");
        type(create, R.id.tiet_create_account_pwd, PASSWORD);
        type(create, R.id.tiet_create_account_confirm_pwd, PASSWORD);
        ((CheckBox) create.findViewById(R.id.cb_agree)).setChecked(true);
        click(create, R.id.btn_create_account_submit);
        // With every field filled except the code, submit is refused as well. No dialog appears
        // and the backend never issued a code for the number.
        awaitToast("必须填写所有项！");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(BackendServer.verificationCode("13900000316"));
    }

    @Test
    public void aTokenReplacedByALaterSignInForcesSignInAgain() throws Exception {
        signIn("13900000314");
        // Keeps the first token. Signing in again, with the phone pre-filled from the stored
        // mobile, makes the server issue a new one.
        String replaced = BaseApp.configPrefs.getString("token", null);
        SignInActivity elsewhere = start(SignInActivity.class, null);
        type(elsewhere, R.id.tiet_sign_in_pwd, PASSWORD);
        click(elsewhere, R.id.btn_sign_in_submit);
        awaitStarted(elsewhere, HomeActivity.class);
        // Putting the old token back makes the next request carry a session that a later sign-in
        // has replaced.
        BaseApp.configPrefs.edit().putString("token", replaced).commit();

        AccountActivity account = start(AccountActivity.class, null);
        Intent relogin = awaitStarted(account, SignInActivity.class);
        // The profile's first request must end with SignInActivity started with the remote-login
        // message, and isLogin cleared.
        assertEquals("您的账号已在异地登录，请重新登录", relogin.getStringExtra("arg_relogin_message"));
        assertFalse(BaseApp.configPrefs.getBoolean("isLogin", true));
    }

    private static AlertDialog awaitAlert() throws Exception {
        // Waits until the newest AlertDialog is on screen; a dialog that has already been
        // dismissed does not end the wait.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The downloaded apk is handed to the system installer. */
    private static void assertInstallerStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable. Started activities that are not ACTION_VIEW are skipped and the
        // wait continues.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) found[0] = next;
            return found[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", found[0].getType());
        // The installer intent must carry the package-archive MIME type and point at a file named
        // update.apk.
        assertEquals("update.apk", found[0].getData().getLastPathSegment());
    }

    /** Opens the profile screen and waits until USERINFO is shown. */
    private static AccountActivity openedProfile() throws Exception {
        AccountActivity account = start(AccountActivity.class, null);
        idleUntil(() -> !text(account, R.id.tv_account_number).isEmpty());
        return account;
    }

    /**
     * Runs a whole registration: request a code, type the backend's code and matching passwords,
     * tick the agreement box and submit. It then waits for the success dialog, checks its text and
     * closes it.
     */
    private static void register(CreateAccountActivity create, String mobile) throws Exception {
        type(create, R.id.tiet_create_account_phone, mobile);
        click(create, R.id.btn_create_account_get_verify);
        awaitToast("验证码已发送");
        type(create, R.id.tiet_create_account_verify, BackendServer.verificationCode(mobile));
        type(create, R.id.tiet_create_account_pwd, PASSWORD);
        type(create, R.id.tiet_create_account_confirm_pwd, PASSWORD);
        click(create, R.id.cb_agree);
        click(create, R.id.btn_create_account_submit);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDoneDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("注册成功！", ((TextView) done.findViewById(R.id.tv_pay_done_logo)).getText().toString());
        done.findViewById(R.id.btn_dialog_done).performClick();
    }

    private static String requestRecoverCode(RecoverActivity recover, String mobile) throws Exception {
        type(recover, R.id.tiet_recover_phone, mobile);
        click(recover, R.id.btn_recover_get_verify);
        awaitToast("验证码已发送");
        // Returns the code the backend issued for this number, so a test can submit it or
        // deliberately use a different one.
        return BackendServer.verificationCode(mobile);
    }

    private static void submitRecover(RecoverActivity recover, String code, String password) throws Exception {
        type(recover, R.id.tiet_recover_verify, code);
        type(recover, R.id.tiet_recover_pwd, password);
        type(recover, R.id.tiet_recover_confirm_pwd, password);
        // Types the same password into both fields, so only the code decides whether recovery
        // succeeds.
        click(recover, R.id.btn_recover_submit);
    }
}
