/*
 * Forwards each broadcast Intent it receives to the single PushMessageListener set through
 * setListener; while no listener is set, broadcasts are dropped.
 */
package com.drabera.unicare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *
 * 友盟接收器
 * <p>
 *      负责接收配置好的友盟推送消息Intent
 *
 */
public class UmengReceiver extends BroadcastReceiver {

    /**
     * Holds only one listener: each setListener call replaces the previous one, and setting null
     * stops forwarding.
     */
    private PushMessageListener listener;

    /**
     *  PushMessageListener的setter方法
     *
     * @param listener      实现PushMessageListener接口的监听器
     */
    public void setListener(PushMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(null != listener) {
            listener.onIntentReceived(intent);
        }
    }

    /**
     * 处理Intent的监听接口
     */
    public interface PushMessageListener {

        /**
         ***************************************************************************
         *
         * 收到Intent时回调
         *
         * @param intent       intent
         *
         ***************************************************************************
         */
        void onIntentReceived(Intent intent);
    }
}
