// Stand-in for the Umeng push SDK's message entity, written from the app's calls.
package com.umeng.message.entity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public static final String EXTRA_BODY = "body";

    public String msg_id;
    public String title;
    public String text;
    public String custom;

    public UMessage() {
    }

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id", null);
        title = json.optString("title", null);
        text = json.optString("text", null);
        custom = json.optString("custom", null);
    }

    /**
     * Builds a new object from the four fields on each call, unlike the SDK, which returns the
     * JSON the message was parsed from.
     */
    public JSONObject getRaw() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_id", msg_id).put("title", title).put("text", text).put("custom", custom);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The message carried by an intent that PushAgent delivered, or null. */
    public static UMessage fromIntent(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra(EXTRA_BODY);
        if (body == null) return null;
        try {
            return new UMessage(new JSONObject(body));
        } catch (JSONException e) {
            return null;
        }
    }
}
