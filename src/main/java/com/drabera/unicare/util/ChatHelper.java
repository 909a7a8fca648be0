/*
 * Wraps the chat SDK client's login and logout for the rest of the app. login reports its outcome
 * through an optional RequestHelper callback, so callers can treat chat login like a network
 * request, while logout starts the SDK call and ignores its result.
 */
package com.drabera.unicare.util;

import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.drabera.unicare.network.RequestHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 统一管理聊天服务器登录相关的工具类
 */

public class ChatHelper {

    private static final String TAG = "ChatUtil";

    private ChatHelper() {
        // prevents instance
    }

    /**
     * 登录聊天服务器，成功后加载群组和会话。
     */
    public static void login(String username, String passwd, @Nullable final RequestHelper.ResponseCallback<Object> callback) {
        EMClient.getInstance().login(username, passwd, new EMCallBack() {
            @Override
            public void onSuccess() {//回调
                // Groups and conversations are loaded before the caller is notified, so code that
                // reacts to onSuccess can already read them.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.logDebug(TAG, "-> 登录聊天服务器成功！");
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.logDebug(TAG, "-> " + progress + ", " + status);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.logDebug(TAG, "-> 登录聊天服务器失败！");
                // Only the numeric error code survives, as the VolleyError message text (code 202
                // becomes "202"); the SDK's message string is dropped.
                if (callback != null) callback.onError(new VolleyError(String.valueOf(code)));
            }
        });
    }

    public static void logout() {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
