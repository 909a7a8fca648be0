/*
 * Re-sends each push intent the Umeng service handles as an app broadcast with action ACTION,
 * after the base handling has run.
 */
package com.umeng.message.lib;

import android.content.Intent;

import com.umeng.message.UmengMessageCallbackHandlerService;

public class UnicareUmengMessageService extends UmengMessageCallbackHandlerService {
    public static final String ACTION = "ument_push_action";

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        sendCustomBroadcast(intent);
    }

    private void sendCustomBroadcast(Intent intent) {
        // The incoming intent is reused, so its extras are carried by the broadcast.
        intent.setAction(ACTION);
        this.sendBroadcast(intent);
    }
}
