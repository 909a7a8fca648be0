/*
 * Checks start-up with no reachable backend. The app's server property points at a closed local
 * port, and the application object must be a BaseApp. The launcher activity runs until it shows
 * the network-error toast. After its delay it must start sign-in and finish.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabera.unicare.activity.WelcomeActivity;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/** The start: BaseApp, then the launcher's splash and version check, then the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashWithoutBackendEndsOnSignIn() throws Exception {
        int deadPort;
        // Binding port 0 lets the system choose a free port, and closing the socket at once leaves
        // that port with no listener, so requests to it are refused rather than left waiting.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("app.server", "http://127.0.0.1:" + deadPort);
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);

        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        String networkError = welcome.getString(R.string.network_error);
        long end = System.currentTimeMillis() + 10000;
        // The failed request completes off the main thread, so the loop keeps draining the main
        // looper and sleeps 20 ms until the toast matches or ten seconds pass; the assertion below
        // then reports a timeout.
        while (!networkError.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());

        // Advancing the main looper's clock three seconds runs any delayed posts, such as the
        // hand-off to sign-in.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Building SignInActivity from the captured intent confirms the sign-in screen itself
        // starts.
        Robolectric.buildActivity(SignInActivity.class, next).setup();
    }
}
