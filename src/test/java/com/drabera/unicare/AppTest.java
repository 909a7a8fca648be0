package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.base.BaseApp;
import com.hyphenate.chat.ChatServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs each test against the backend stand-in, started once on a free loopback port, with the app's
 * preferences and the stand-ins' switches back at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "abc123";
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void resetWorld() {
        try {
            BackendServer.current();
        } catch (IllegalStateException notRunning) {
            BackendServer.start(0);
        }
        System.setProperty("unicare.server", BackendServer.baseUrl());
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

    /** Closes the screens a test opened, as leaving the app would (some pages are shared statics). */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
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

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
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
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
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
}
