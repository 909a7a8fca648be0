/*
 * Keeps a count of message-center messages in preferences and tells one optional listener when the
 * count is refreshed. fetchMessageList asks the server for the message list and stores its size as
 * the total. setReadCount records how many messages were read, and hasUnread compares the two
 * stored values. The singleton keeps the listener until clearListener is called, so a screen that
 * registers itself should clear it when it goes away.
 */
package com.drabera.unicare.util;

import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.drabera.unicare.bean.home.MessageList;
import com.drabera.unicare.network.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages count manager.
 */

public class MessageCountManager {

    private static MessageCountManager instance;
    @Nullable
    private MessageCountListener listener;

    private MessageCountManager() {
        // empty constructor
    }

    /**
     * Note: instance may leak, must use clearListener() to remove reference.
     */
    public static MessageCountManager getInstance() {
        if (instance == null) {
            synchronized (MessageCountManager.class) {
                if (instance == null) {
                    instance = new MessageCountManager();
                }
            }
        }
        return instance;
    }

    public void setListener(MessageCountListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void fetchMessageList() {
        JSONObject param = new JSONObject();
        try {
            param.put("appType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_MESSAGELIST", param, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                MessageList list = GsonUtil.fromJson(response.toString(), MessageList.class);
                // Only a success value of 1 updates the stored total. Any other value, and the
                // error callback, leave the counts as they were and notify nobody.
                if (1 == list.success) {
                    // data.size() is messageCount
                    PreferenceHelper.putInt("msg_center_total_count", list.data.size());
                    if (listener != null) {
                        listener.onUnreadChanged();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // empty method
            }
        });
    }

    public static void setReadCount(int count) {
        PreferenceHelper.putInt("msg_center_read_count", count);
    }

    public static void setTotalCount(int count) {
        PreferenceHelper.putInt("msg_center_total_count", count);
    }

    /**
     * Check whether unread list is empty.
     *
     * @return true means has unread messages
     */
    public static boolean hasUnread() {
        int total = PreferenceHelper.getInt("msg_center_total_count", -1);
        int read = PreferenceHelper.getInt("msg_center_read_count", -1);
        // Either count defaults to -1 when it was never stored. Total 5 with read 3 gives true.
        // Total 0 with read -1 gives false because of the zero check. With neither stored, -1 > -1
        // is false.
        return total > read && total != 0;
    }

    /**
     * Messages change listener.
     */
    public interface MessageCountListener {

        void onUnreadChanged();
    }
}
