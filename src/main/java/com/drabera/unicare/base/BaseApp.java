/*
 * Application subclass that sets up process-wide services at startup and tracks whether the app is
 * in the foreground. onCreate picks a background executor and registers lifecycle callbacks that
 * count started activities and remember the last resumed one. It then starts crash handling and
 * the analytics, share and push SDKs, and fills the static HTTP and preference holders. In the
 * main process only, it also starts the chat SDK with its notification and profile providers and
 * its message and connection listeners, and preloads two dictionaries. The static instance,
 * current activity and background flag are later read through getInstance, getCurrentActivity,
 * forceRelogin and isInBackground.
 */
package com.drabera.unicare.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.drabera.unicare.R;
import com.drabera.unicare.network.OkHttpStack;
import com.drabera.unicare.activity.WelcomeActivity;
import com.drabera.unicare.activity.common.ChatActivity;
import com.drabera.unicare.activity.common.LauncherToChatActivity;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.CrashHandler;
import com.drabera.unicare.util.DeviceTokenHelper;
import com.drabera.unicare.util.DictCache;
import com.drabera.unicare.util.LoginGuard;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.UserProfileCache;
import com.drabera.unicare.util.PreferenceHelper;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class BaseApp extends MultiDexApplication {
    /**
     * Static holders shared across the app; they are filled in onCreate and stay null until then,
     * so callers must run after Application startup.
     */
    public static RequestQueue requestQueue;
    public static OkHttpClient okHttpClient;
    public static SharedPreferences configPrefs;
    public static SharedPreferences userPrefs;
    public static UserProfileCache userHelper;

    /**
     * Names of the two private preference files behind configPrefs and userPrefs.
     */
    private final static String CONFIG_PREFS_NAME = "UnicareConfig";
    private final static String USER_PREFS_NAME = "UnicareUserConfig";

    /**
     * Assigned first thing in onCreate, so getInstance returns null only before the Application
     * has been created.
     */
    @SuppressLint("StaticFieldLeak")
    private static BaseApp instance;

    private final String TAG = this.getClass().getSimpleName();

    static {
        // Registers share-platform keys in a static initializer so they are in place before
        // onCreate calls UMShareAPI.get.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Compares two string literals, so as written this is false; it feeds the debug switches of
     * the analytics, share and chat SDKs below.
     */
    public static boolean debugMode = TextUtils.equals("upload", "dev");
    /**
     * startedActivityCount counts activities between onStart and onStop; inBackground starts true
     * so the first visible activity is treated as a return from background.
     */
    private int startedActivityCount = 0;
    private boolean inBackground = true;
    /**
     * Last resumed activity, held weakly so the application does not keep a finished activity
     * alive; it may be null or already cleared.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Sizes for the fallback pool: 3 core threads, at most 6, and extra idle threads kept for 30
     * seconds.
     */
    private static final int MIN_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 6;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private Executor executor;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //初始化一个线程池
        try {
            // Prefers the shared AsyncTask pool; the finally block builds a private pool only if
            // executor is still null.
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (executor == null) {
                // ThreadPoolExecutor adds threads past the 3 core ones only when the 128-slot
                // queue is full. For example, with 3 busy threads the 4th to 131st tasks queue,
                // the 132nd starts a 4th thread, and once 6 threads run and 128 tasks wait,
                // further submits are rejected.
                executor = new ThreadPoolExecutor(MIN_POOL_SIZE,
                        MAX_POOL_SIZE,
                        KEEP_ALIVE_SECONDS,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(128),
                        new ThreadFactory() {
                            // Counts from 1 per pool so each thread gets a distinct name.
                            private final AtomicInteger threadNumber = new AtomicInteger(1);

                            @Override
                            public Thread newThread(@NonNull Runnable runnable) {
                                return new Thread(runnable, "HNA THREAD #" + threadNumber.getAndIncrement());
                            }
                        });
                LogUtil.logDebug(TAG, "使用自定义线程池");
            } else {
                LogUtil.logDebug(TAG, "使用AsyncTask线程池");
            }
        }
        getApplicationContext().setTheme(R.style.BaseAppTheme);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each start raises the count. The first start after being in background, other
                // than WelcomeActivity, runs the login redirect once and marks the app foreground.
                // For example, returning into a chat screen takes the count from 0 to 1 with
                // inBackground true, so the redirect runs, and a second screen then skips it. A
                // WelcomeActivity start raises the count but leaves inBackground true, so the next
                // activity still redirects.
                startedActivityCount++;
                if (inBackground) {
                    if (!(activity instanceof WelcomeActivity)) {
                        LoginGuard.onLoginRedirect(activity);
                        inBackground = false;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Clearing only drops the old reference object and leaves the previous activity
                // untouched. The reference is not reset on pause, so it can name an activity no
                // longer on screen.
                if (currentActivity != null) {
                    currentActivity.clear();
                }
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The app counts as background only when every started activity has stopped. With
                // two started, stopping one leaves 1 and false; stopping the other gives 0 and
                // true.
                startedActivityCount--;
                inBackground = startedActivityCount == 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        CrashHandler.getInstance().init(getApplicationContext());

        //Umeng analytics
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(debugMode);

        //Umeng share
        Config.DEBUG = debugMode;
        // Initializes the share SDK with the Application before any share call.
        UMShareAPI.get(this);

        //Umeng push
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtil.logDebug("device token -> ", deviceToken);
                // Each successful registration hands the token to a new DeviceTokenHelper for
                // upload.
                DeviceTokenHelper deviceTokenHelper = new DeviceTokenHelper();
                deviceTokenHelper.uploadDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failures are only logged; nothing here retries the registration.
                LogUtil.logDebug("umeng reg fail s ->", s);
                LogUtil.logDebug("umeng fail s1 ->", s1);
            }
        });

        //自定义通知栏打开动作
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom-action pushes just show the message's custom payload as a long toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        });


        // Static fields last as long as the process, so these null checks keep any existing queue
        // and preference objects. The OkHttp client is created together with the queue that wraps
        // it.
        if (requestQueue == null) {
            okHttpClient = new OkHttpClient.Builder().build();
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack(okHttpClient));
        }
        if (configPrefs == null) {
            configPrefs = getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }
        if (userPrefs == null) {
            userPrefs = getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // Replaced on every onCreate, unlike the null-guarded fields above.
        userHelper = UserProfileCache.newInstance();
        // Stores whatever registration id the push agent holds at this moment; the register
        // callback above may deliver its token later and separately.
        PreferenceHelper.putString("device_token", mPushAgent.getRegistrationId());

        //easeui
        EMOptions options = new EMOptions();
        // 收到好友申请是否自动同意
        options.setAcceptInvitationAlways(false);

        // 初始化
        String pName = getProcessName(android.os.Process.myPid());
        // onCreate runs once in each process of the app, and the chat SDK is initialized only in
        // the process whose name matches the package. If the name lookup returns null, the else
        // branch just logs.
        if (pName != null && pName.equalsIgnoreCase(getPackageName())) {
            EMClient.getInstance().init(getApplicationContext(), options);
            EMClient.getInstance().setDebugMode(debugMode);
            //Easeui kit init
            EaseUI.getInstance().init(getApplicationContext(), options);
            // Only getLaunchIntent carries logic; the text, title and icon hooks return null or 0.
            EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
                @Override
                public String getDisplayedText(EMMessage message) {
                    return null;
                }

                @Override
                public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                    return null;
                }

                @Override
                public String getTitle(EMMessage message) {
                    return null;
                }

                @Override
                public int getSmallIcon(EMMessage message) {
                    return 0;
                }

                @Override
                public Intent getLaunchIntent(EMMessage message) {
                    // Single chats open LauncherToChatActivity with the sender's chat id and the
                    // doctor's id, avatar and nick taken from message attributes, each "" when
                    // absent. Other chat types stay on ChatActivity, with the recipient id as
                    // userId and chatType 2 for group chat or 3 for any other type.
                    EMMessage.ChatType chatType = message.getChatType();
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                        String docId = message.getStringAttribute("doctorId", "");
                        String docName = message.getStringAttribute("name", "");
                        String docAvatar = message.getStringAttribute("avatar", "");
                        intent.setClass(getApplicationContext(), LauncherToChatActivity.class)
                             .putExtra("arg_doc_easeid", message.getFrom())
                             .putExtra("arg_doc_id", docId)
                             .putExtra("arg_doc_avatar", docAvatar)
                             .putExtra("arg_doc_nick", docName);
                    } else { // 群聊信息
                        // message.getTo()为群聊id
                        intent.putExtra("userId", message.getTo());
                        if (chatType == EMMessage.ChatType.GroupChat) {
                            intent.putExtra("chatType", 2);
                        } else {
                            intent.putExtra("chatType", 3);
                        }
                    }
                    return intent;
                }
            });

            //提供用户头像和昵称
            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                @Override
                public EaseUser getUser(String username) {
                    // Every profile lookup for the chat UI delegates to UserProfileCache.
                    return UserProfileCache.getUser(username);
                }

                @Override
                public void setAvatar(Context context, String username, ImageView imageView) {
                    UserProfileCache.showAvatar(context, username, imageView);
                }

                @Override
                public void setNick(String username, TextView textView) {
                    UserProfileCache.showNickname(username, textView);
                }

                @Override
                public void setInfo(Context context, String username, ImageView imageView, TextView textView) {
                    UserProfileCache.showAvatarAndNickname(context, username, imageView, textView);
                }
            });
            //消息监听
            EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> list) {
                    // Each incoming message is logged, and a notification is raised only when the
                    // chat UI reports no foreground activity.
                    for (EMMessage message : list) {
                        LogUtil.logDebug(TAG, "onMessageReceived id -> " + message.getMsgId());
                        if (!EaseUI.getInstance().hasForegroundActivies()) {
                            EaseUI.getInstance().getNotifier().onNewMsg(message);
                        }
                    }
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> list) {
                    for (EMMessage message : list) {
                        // Command messages are dispatched on their action string; actions other
                        // than the two below are ignored.
                        EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
                        String action = body.action();
                        if (TextUtils.equals(action, "req_auth")) {
                            if (!EaseUI.getInstance().hasForegroundActivies()) {
                                String docEaseId = message.getFrom();
                                String docId = message.getStringAttribute("doctorId", "");
                                String docName = message.getStringAttribute("name", "");
                                String docAvatar = message.getStringAttribute("avatar", "");
                                // In background, a notification opens LauncherToChatActivity with
                                // the doctor's details. In foreground, the current activity, if
                                // there is one, rechecks authorized doctors instead.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(instance)
                                        .setSmallIcon(R.mipmap.app_icon)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setContentText(docName + "请求查看您的健康档案")
                                        .setAutoCancel(true);
                                Intent intent = new Intent(instance, LauncherToChatActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("arg_doc_easeid", docEaseId)
                                        .putExtra("arg_doc_id", docId)
                                        .putExtra("arg_doc_avatar", docAvatar)
                                        .putExtra("arg_doc_nick", docName);
                                // Request code 0 and notification id 255 are shared with the
                                // jie_an branch. A newer notification therefore replaces the older
                                // one, and FLAG_UPDATE_CURRENT gives the shared PendingIntent the
                                // latest extras.
                                PendingIntent ppi = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(ppi);
                                Notification notification = builder.build();
                                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                manager.notify(255, notification);
                                EaseUI.getInstance().getNotifier().vibrateAndPlayTone(null);
                            } else {
                                Activity activity = getCurrentActivity();
                                if (activity != null) {
                                    ConsultHelper.checkAuthorizedDoctors(activity);
                                }
                            }
                        } else if (TextUtils.equals(action, "jie_an")) {
                            // Handled only in background; while an activity is in foreground this
                            // action posts nothing.
                            if (!EaseUI.getInstance().hasForegroundActivies()) {
                                String docEaseId = message.getFrom();
                                String docName = message.getStringAttribute("name", "");
                                String docId = message.getStringAttribute("doctorId", "");
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(instance)
                                        .setSmallIcon(R.mipmap.app_icon)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setContentText("医师已经结案")
                                        .setAutoCancel(true);
                                Intent intent = new Intent();
                                String docId2 = message.getStringAttribute("doctorId", "");
                                String docName2 = message.getStringAttribute("name", "");
                                String docAvatar2 = message.getStringAttribute("avatar", "");
                                // Carries the same doctor extras as the req_auth intent, read from
                                // the message attributes, plus arg_jiean set to true.
                                intent.setClass(getApplicationContext(), LauncherToChatActivity.class)
                                        .putExtra("arg_doc_easeid", message.getFrom())
                                        .putExtra("arg_doc_id", docId2)
                                        .putExtra("arg_doc_nick", docName2)
                                        .putExtra("arg_doc_avatar", docAvatar2)
                                        .putExtra("arg_jiean", true);
                                PendingIntent ppi = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(ppi);
                                Notification notification = builder.build();
                                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                if (manager != null) {
                                    manager.notify(255, notification);
                                }
                                EaseUI.getInstance().getNotifier().vibrateAndPlayTone(null);
                            }
                        }
                    }
                }

                @Override
                public void onMessageReadAckReceived(List<EMMessage> list) {

                }

                @Override
                public void onMessageDeliveryAckReceived(List<EMMessage> list) {

                }

                @Override
                public void onMessageChanged(EMMessage emMessage, Object o) {

                }
            });
            //连接状态监听
            EMClient.getInstance().addConnectionListener(new EMConnectionListener() {

                @Override
                public void onConnected() {

                }

                @Override
                public void onDisconnected(int error) {
                    // Code 207 is ignored and 206 only clears the isLogin flag. Any other code
                    // re-logs in with the saved chat credentials when a network is available;
                    // without a network nothing happens.
                    if (error == 207) {

                    } else if (error == 206) {
                        PreferenceHelper.putBoolean("isLogin", false);
                    } else if (NetUtils.hasNetwork(instance)) {
                        // 有网络时用保存的账号重新登录
                        String username = PreferenceHelper.getString("ease_name", "");
                        String pwd = PreferenceHelper.getString("ease_pwd", "");
                        // Both saved values must be non-empty before ChatHelper.login is called,
                        // with null as its third argument.
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                            ChatHelper.login(username, pwd, null);
                        }
                    }
                }
            });

            // Preloads two dictionaries, one by constant and one by numeric root id, with no
            // callback.
            DictCache.loadDict(DictCache.ROOT_ID_CONSULT, null);
            DictCache.loadDict(70000, null);
        } else {
            Log.e(TAG, "enter the service process!");
        }
    }

    /**
     * Scans the running processes for the pid and returns its name, or null when none matches.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : l) {
            try {
                if (info.pid == pid) {
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Returns null before any activity has resumed, or after the last resumed one has been garbage
     * collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * Marks the user logged out first, then opens SignInActivity in a cleared task, passing the
     * message. The launch is skipped only when the last resumed activity is exactly
     * SignInActivity, compared by class name so subclasses do not match; with no current activity
     * it always launches.
     */
    public void forceRelogin(String message) {
        PreferenceHelper.putString("token", "TokenIsNotLogin");
        PreferenceHelper.putBoolean("isLogin", false);
        Activity activity = BaseApp.getInstance().getCurrentActivity();
        if (activity == null) {
            //send to login, clean all activities
            Intent intent = new Intent(BaseApp.getInstance(), SignInActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("arg_relogin_message", message);
            BaseApp.getInstance().startActivity(intent);
        } else {
            if (!activity.getClass().getName().equals(SignInActivity.class.getName())) {
                //send to login, clean all activities
                Intent intent = new Intent(BaseApp.getInstance(), SignInActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("arg_relogin_message", message);
                BaseApp.getInstance().startActivity(intent);
            }
        }
    }

    /**
     * Null until onCreate has run.
     */
    public Executor getThreadExecutor() {
        return executor;
    }

    /**
     * True before the first non-welcome activity starts, and again whenever no started activity
     * remains.
     */
    public boolean isInBackground() {
        return inBackground;
    }
}
