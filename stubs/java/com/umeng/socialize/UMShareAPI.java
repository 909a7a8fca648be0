// Stand-in for the Umeng share SDK's sign-in API, written from the app's calls. There is no
// WeChat/QQ/Weibo sign-in service here: doOauthVerify authorises nobody (onError) unless a test
// has set the platform's result with setAuthResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> AUTH_RESULTS =
            Collections.synchronizedMap(new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class));

    private final Map<SHARE_MEDIA, Map<String, String>> granted =
            Collections.synchronizedMap(new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class));
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Test hook: what signing in on a platform yields, e.g. {"openid": ...} for WEIXIN and QQ or
     * {"uid": ...} for SINA. Null makes the platform refuse again and forgets its authorisation.
     */
    public static void setAuthResult(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            AUTH_RESULTS.remove(platform);
            INSTANCE.granted.remove(platform);
        } else {
            AUTH_RESULTS.put(platform, new HashMap<>(data));
        }
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> result = AUTH_RESULTS.get(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onError(platform, UMAuthListener.ACTION_AUTHORIZE, new UnsupportedOperationException(
                            "No " + platform + " sign-in service is available: authorisation refused"));
                } else {
                    granted.put(platform, result);
                    listener.onComplete(platform, UMAuthListener.ACTION_AUTHORIZE, new HashMap<>(result));
                }
            }
        });
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return granted.containsKey(platform);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        granted.remove(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** No platform screen is ever started here, so there is no result to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
