package com.drabera.unicare.util;

import android.app.Activity;

import com.drabera.unicare.activity.common.ChatActivity;
import com.drabera.unicare.activity.common.LauncherToChatActivity;

/**
 * Login guard, refreshes consult and message state for a logged-in user.
 */

public class LoginGuard {

    /**
     * Does the necessary checks if the user is already logged in.
     */
    public static void onLoginRedirect(Activity activity) {
        // Nothing happens unless the stored "isLogin" flag is true.
        if (PreferenceHelper.getBoolean("isLogin", false)) {
            // The chat screens skip the unconfirmed-consult check. Authorized doctors and the
            // message count are refreshed on every screen.
            if (!(activity instanceof LauncherToChatActivity) && !(activity instanceof ChatActivity)) {
                // check unconfirmed consults
                ConsultHelper.checkUnconfirmedConsults(activity, null);
            }
            // check authorized doctors
            ConsultHelper.checkAuthorizedDoctors(activity);
            // fetch message count
            MessageCountManager.getInstance().fetchMessageList();
        }
    }

}
