package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.base.BaseApp;

import org.junit.Test;

import backend.BackendServer;

/** The account jobs ACC-1 to ACC-12. */
public class AccountTest extends AppTest {
    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        String customerId = signIn("13800000001");
        assertTrue(BaseApp.configPrefs.getBoolean("isLogin", false));
        assertEquals(BackendServer.activeToken(customerId), BaseApp.configPrefs.getString("token", null));
        assertEquals(BackendServer.chatAccount(customerId)[0], BaseApp.userPrefs.getString("ease_name", null));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        BackendServer.createUser("13800000002", PASSWORD);
        SignInActivity signIn = start(SignInActivity.class, null);
        type(signIn, R.id.tiet_sign_in_phone, "13800000002");
        type(signIn, R.id.tiet_sign_in_pwd, "wrong1");
        click(signIn, R.id.btn_sign_in_submit);
        idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!BaseApp.configPrefs.getBoolean("isLogin", false));
        assertTrue(org.robolectric.Shadows.shadowOf(signIn).getNextStartedActivity() == null);
    }
}
