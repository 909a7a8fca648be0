// Stand-in for the Hyphenate chat SDK (com.hyphenate.util), written from the app's calls. Where the system reports no
// task (as under Robolectric), the live activities counted since EMClient.init() decide.
package com.hyphenate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Trusts ActivityManager's top task when it reports one; otherwise counts created minus destroyed
 * activities of the application given to watch(), a hook the public SDK class does not have.
 */
public class EasyUtils {
    private static Application watched;
    private static int liveActivities;

    public static boolean isSingleActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            tasks = manager == null ? null : manager.getRunningTasks(1);
        } catch (SecurityException ignored) {
        }
        if (tasks != null && !tasks.isEmpty() && tasks.get(0) != null) {
            return tasks.get(0).numActivities == 1;
        }
        synchronized (EasyUtils.class) {
            return watched != null && liveActivities == 1;
        }
    }

    public static synchronized void watch(Application application) {
        if (watched == application) {
            return;
        }
        watched = application;
        liveActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                count(1);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                count(-1);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static synchronized void count(int delta) {
        liveActivities = Math.max(0, liveActivities + delta);
    }
}
