// Stand-in for EaseUI (com.hyphenate.easeui.controller), written from the app's calls.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);

        void setAvatar(Context context, String username, ImageView imageView);

        void setNick(String username, TextView textView);

        void setInfo(Context context, String username, ImageView imageView, TextView textView);
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();
    private final List<Activity> activities = new ArrayList<>();
    private volatile Context appContext;
    private volatile EaseUserProfileProvider userProfileProvider;
    private final EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        @Override
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    };

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Each call here resets the notifier, clears the activity list and returns true, whereas the
     * real EaseUI returns at once on a repeated call and returns false when run outside the app's
     * main process.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
        notifier.init(appContext);
        synchronized (activities) {
            activities.clear();
        }
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProfileProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(0, activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    public boolean hasForegroundActivies() {
        synchronized (activities) {
            return !activities.isEmpty();
        }
    }
}
