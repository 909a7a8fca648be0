// Stand-in for the Umeng push SDK, written from the app's calls: the IntentService that the SDK
// starts for each push message (PushAgent.deliverTestMessage) and that apps subclass.
package com.umeng.message;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageCallbackHandlerService extends IntentService {
    public UmengMessageCallbackHandlerService() {
        super("UmengMessageCallbackHandlerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UMessage msg = UMessage.fromIntent(intent);
        if (msg != null) {
            Log.d("UmengPush", "message " + msg.msg_id + " custom=" + msg.custom);
        }
    }
}
