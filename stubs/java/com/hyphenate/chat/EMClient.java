// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), written from the app's calls. It talks to the in-process
// ChatServer; the signed-in user is kept in the app's SharedPreferences, so isLoggedInBefore() survives a restart and
// init() resumes that session as the real SDK's auto-login does.
package com.hyphenate.chat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.EasyUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final String PREFS = "hyphenate_chat";
    private static final String KEY_USER = "logged_in_user";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private volatile String currentUser;
    private volatile boolean connected;
    private volatile boolean debugMode;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The options argument is ignored here, whereas the real SDK reads its settings, such as
     * auto-login, from it.
     */
    public void init(Context appContext, EMOptions options) {
        final String user;
        synchronized (this) {
            context = appContext.getApplicationContext();
            connectionListeners.clear();
            chatManager.clearListeners();
            currentUser = user = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
            connected = user != null && ChatServer.canResume(user);
        }
        if (context instanceof Application) {
            EasyUtils.watch((Application) context);
        }
        if (connected) {
            ChatServer.post(new Runnable() {
                @Override
                public void run() {
                    onSessionStarted(user);
                }
            });
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        ChatServer.post(new Runnable() {
            @Override
            public void run() {
                int code;
                if (TextUtils.isEmpty(username)) {
                    code = EMError.INVALID_USER_NAME;
                } else if (TextUtils.isEmpty(password)) {
                    code = EMError.INVALID_PASSWORD;
                } else {
                    code = ChatServer.login(username, password);
                }
                if (code == 0) {
                    synchronized (EMClient.this) {
                        if (connected && !username.equals(currentUser)) {
                            code = EMError.USER_ALREADY_LOGIN;
                        } else {
                            currentUser = username;
                            connected = true;
                            persistUser(username);
                        }
                    }
                }
                log("login " + username + " -> " + code);
                if (code != 0) {
                    if (callback != null) {
                        callback.onError(code, code == EMError.USER_AUTHENTICATION_FAILED ? "invalid password"
                                : code == EMError.SERVER_NOT_REACHABLE ? "server not reachable" : "login failed");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                onSessionStarted(username);
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            ChatServer.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * unbindToken is ignored here; the real SDK unbinds the device's push token when it is true.
     */
    public int logout(boolean unbindToken) {
        synchronized (this) {
            log("logout " + currentUser);
            currentUser = null;
            connected = false;
            persistUser(null);
        }
        return 0;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    String connectedUser() {
        return connected ? currentUser : null;
    }

    void dropConnection(final int errorCode) {
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
        }
        log("disconnected " + errorCode);
        ChatServer.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onDisconnected(errorCode);
                }
            }
        });
    }

    private void onSessionStarted(String user) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        List<EMMessage> waiting = ChatServer.takeOffline(user);
        if (!waiting.isEmpty()) {
            chatManager.dispatch(user, waiting);
        }
    }

    private void persistUser(String user) {
        Context ctx = context;
        if (ctx != null) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            (user == null ? editor.remove(KEY_USER) : editor.putString(KEY_USER, user)).apply();
        }
    }

    private void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
