/*
 * Handles the server's answer to saveNewConsult, started from ChatOpenCallback.createNewConsult.
 * It reads the activity and listener through its owner, and on success calls
 * owner.startChat(true), so the chat opens with the "show_auth" extra set. On failure it shows a
 * toast and passes the same message to the owner's listener.
 */
package com.drabera.unicare.util;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.bean.BaseRequest;
import com.drabera.unicare.network.RequestHelper;

import org.json.JSONObject;

class CreateConsultCallback implements RequestHelper.ResponseCallback<JSONObject> {
    /**
     * The ChatOpenCallback that started the save, supplying the activity, the listener and
     * startChat.
     */
    final ChatOpenCallback owner;

    CreateConsultCallback(ChatOpenCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A reply for an activity that is already finishing is dropped before any UI work.
        if (owner.activity.isFinishing()) {
            return;
        }

        owner.activity.hideProgress();

        BaseRequest result = GsonUtil.fromJson(response.toString(), BaseRequest.class);
        // Only a success value of 1 opens the chat; any other value shows the server's errorInfo.
        if (1 == result.success) {
            owner.startChat(true);
        } else {
            Toast.makeText(owner.activity, "创建咨询记录失败：" + result.errorInfo, Toast.LENGTH_SHORT).show();
            if (owner.chatIntentListener != null) {
                owner.chatIntentListener.onError("创建咨询记录失败：" + result.errorInfo);
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (owner.activity.isFinishing()) {
            return;
        }

        owner.activity.hideProgress();
        // On a network error the toast shows only the generic text, while the listener receives it
        // with the creation-failure prefix.
        String info = owner.activity.getString(R.string.network_error);
        Toast.makeText(owner.activity, info, Toast.LENGTH_SHORT).show();
        if (owner.chatIntentListener != null) {
            owner.chatIntentListener.onError("创建咨询记录失败：" + info);
        }
    }
}
