/*
 * Returns the registration id held by the Umeng PushAgent instance for the given context.
 */
package com.drabera.unicare.util;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * Push utility.
 */

public class PushUtil {

    private PushUtil() {
        // empty constructor
    }

    /**
     * Get push token.
     */
    public static String getPushToken(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        return mPushAgent.getRegistrationId();
    }

}
