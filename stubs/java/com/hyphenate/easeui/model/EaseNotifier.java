// Stand-in for EaseUI (com.hyphenate.easeui.model), written from the app's calls. Posts one system notification for
// new chat messages; what it shows and opens comes from the app's EaseNotificationInfoProvider where it gives a value.
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashSet;
import java.util.Set;

public class EaseNotifier {
    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    public static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_messages";

    private final Set<String> fromUsers = new HashSet<>();
    private Context appContext;
    private EaseNotificationInfoProvider infoProvider;
    private int notificationNum;
    private long lastAlertTime;

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        fromUsers.clear();
        notificationNum = 0;
        lastAlertTime = 0;
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        infoProvider = provider;
    }

    public synchronized void onNewMsg(EMMessage message) {
        if (appContext == null || !EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(message)) {
            return;
        }
        notificationNum++;
        fromUsers.add(message.getFrom());
        EaseNotificationInfoProvider provider = infoProvider;
        String title = provider == null ? null : provider.getTitle(message);
        if (TextUtils.isEmpty(title)) {
            title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        }
        String ticker = provider == null ? null : provider.getDisplayedText(message);
        if (TextUtils.isEmpty(ticker)) {
            ticker = message.getFrom() + ": " + (message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "[图片]");
        }
        String text = provider == null ? null : provider.getLatestText(message, fromUsers.size(), notificationNum);
        if (TextUtils.isEmpty(text)) {
            text = notificationNum == 1 ? ticker : fromUsers.size() + "个联系人发来" + notificationNum + "条消息";
        }
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        if (icon == 0) {
            icon = appContext.getApplicationInfo().icon != 0 ? appContext.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat;
        }
        Intent intent = provider == null ? null : provider.getLaunchIntent(message);
        if (intent == null) {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }
        if (intent == null) {
            intent = new Intent();
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
        NotificationManager manager = manager();
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(NOTIFY_ID, builder.build());
        }
        vibrateAndPlayTone(message);
    }

    public synchronized void vibrateAndPlayTone(EMMessage message) {
        // One isMsgNotifyAllowed check covers both vibration and sound, and the ringer mode is not
        // read; EaseUI checks isMsgVibrateAllowed and isMsgSoundAllowed separately and stays quiet
        // when the phone is set to silent.
        if (appContext == null || message != null && !EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(message)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastAlertTime != 0 && now - lastAlertTime < 1000) {
            return;
        }
        lastAlertTime = now;
        try {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (RuntimeException ignored) {
        }
    }

    public synchronized void reset() {
        fromUsers.clear();
        notificationNum = 0;
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }

    public synchronized void cancelAllNotification() {
        fromUsers.clear();
        notificationNum = 0;
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancelAll();
        }
    }

    private NotificationManager manager() {
        return appContext == null ? null : (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
