package com.drabera.unicare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.DictCache;
import com.drabera.unicare.util.PreferenceHelper;
import com.hyphenate.chat.EMClient;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * 网络状态监听接收器
 *
 */

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Static, so listeners added through the static methods are reached by every receiver
     * instance.
     */
    private static List<NetworkStateListener> listeners = new LinkedList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkAvailable = NetUtils2.isNetworkAvailable(context);

        if(isNetworkAvailable) { //网络已连接

            // load dicts
            if(!DictCache.hasDict(DictCache.ROOT_ID_CONSULT)) {
                // Only dictionaries still missing are loaded. Each reconnect retries any that
                // failed before.
                DictCache.loadDict(DictCache.ROOT_ID_CONSULT, null);
            }
            if(!DictCache.hasDict(70000)) {
                DictCache.loadDict(70000, null);
            }

            // if user has logged-in before, login to EaseMob after network is available
            if(EMClient.getInstance().isLoggedInBefore() && !EMClient.getInstance().isConnected()) {
                // Empty defaults mean no saved credentials. In that case the chat login is
                // skipped.
                String username = PreferenceHelper.getString("ease_name", "");
                String password = PreferenceHelper.getString("ease_pwd", "");
                if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    ChatHelper.login(username, password, null);
                }
            }
        }

        // Listeners hear both connect and disconnect. They are called after the reloads and login
        // have been started.
        for(NetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(isNetworkAvailable);
        }
    }

    /**
     * Add network state change listener
     * @param listener      Network state listener
     */
    public synchronized static void addListener(@NonNull NetworkStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove network state listener
     * @param listener      Network state listener
     */
    public synchronized static void removeListener(@NonNull NetworkStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Interface for listening to network state changes
     */
    public interface NetworkStateListener {

        /**
         * When network state changes
         * @param connected     true if available, otherwise false
         */
        void onNetworkStateChanged(boolean connected);
    }
}
