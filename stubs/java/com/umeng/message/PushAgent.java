// Stand-in for the Umeng push SDK, written from the app's calls: a local push service. register()
// keeps a device token generated on the device; push messages come only from the test hook
// deliverTestMessage, which starts the app's UmengMessageCallbackHandlerService as the SDK would.
package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_standin";
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token;
        synchronized (this) {
            String saved = prefs.getString("device_token", "");
            token = saved.isEmpty() ? (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, 44) : saved;
            prefs.edit().putString("device_token", token).commit();
        }
        if (callback == null) return;
        // Answers after the caller's current main-thread work (e.g. Application.onCreate), on a
        // background thread as the SDK does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(token);
                    }
                }, "umeng-push-register").start();
            }
        });
    }

    /** The device token kept by register(), or "" before the first registration. */
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public TagManager getTagManager() {
        return new TagManager();
    }

    public void enable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", true).commit();
        if (callback != null) callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", false).commit();
        if (callback != null) callback.onSuccess();
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void onAppStart() {
    }

    /**
     * Test hook: delivers a push message the way the SDK does, by starting the app's declared
     * subclass of UmengMessageCallbackHandlerService with the message in the intent (extra
     * UMessage.EXTRA_BODY). Returns the started service, or null when push is disabled or the
     * manifest declares no such service.
     */
    public static ComponentName deliverTestMessage(Context context, UMessage message) {
        PushAgent agent = getInstance(context);
        if (!agent.isPushEnabled()) return null;
        ComponentName service = findMessageService(agent.context);
        if (service == null) return null;
        Intent intent = new Intent().setComponent(service).putExtra(UMessage.EXTRA_BODY, message.getRaw().toString());
        return agent.context.startService(intent);
    }

    /** Test hook: the user opens the notification of a message; runs the click handler on the main thread. */
    public static void clickTestNotification(Context context, final UMessage message) {
        final PushAgent agent = getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (agent.clickHandler != null) agent.clickHandler.handleMessage(agent.context, message);
            }
        });
    }

    private static ComponentName findMessageService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) return null;
            for (ServiceInfo s : info.services) {
                try {
                    Class<?> c = Class.forName(s.name, false, context.getClassLoader());
                    if (UmengMessageCallbackHandlerService.class.isAssignableFrom(c)) {
                        return new ComponentName(s.packageName, s.name);
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
