/*
 * Resolves chat usernames to avatars and nicknames for display, using a static in-memory map and a
 * server lookup on a miss. newInstance must run before any other static method, because only the
 * constructor creates the map. It also wipes the profile_data preference, so the map always starts
 * empty. The three show methods share one pattern: render from the map when the user is there.
 * Otherwise they request UNICARE_ACCOUNT_CHATUSERINFOLIST for that one name, store and render the
 * answer, or fall back to the default avatar and the raw username.
 */
package com.drabera.unicare.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabera.unicare.R;
import com.drabera.unicare.bean.personal.EaseUserInfo;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile helper.
 */

public class UserProfileCache {

    /**
     * Each newInstance call replaces this map with a new empty one. Hashtable locks each single
     * call, but a containsKey followed by a get is still two separate calls.
     */
    private static Hashtable<String, EaseUser> userCache;
    private static final String LOG_TAG = "ProfileUtil";

    /**
     * Clears the stored profile data and reloads the cache from it.
     */
    private UserProfileCache() {
        PreferenceHelper.putString("profile_data", "");
        userCache = new Hashtable<>();
        // Because profile_data was just emptied, loadCache finds no records and the cache stays
        // empty.
        loadCache();
    }

    public static UserProfileCache newInstance() {
        return new UserProfileCache();
    }

    /**
     * Get local user avatar.
     */
    public static String getAvatar() {
        return PreferenceHelper.getString("profile_avatar", "");
    }

    /**
     * Get local user nickname.
     */
    public static String getNickname() {
        return PreferenceHelper.getString("profile_name", "");
    }

    public static EaseUser getUser(String username) {
        EaseUser user;
        // The user whose name equals the stored ease_name preference is rebuilt on every call from
        // the profile_avatar and profile_name preferences and is never read from the map.
        if (username.equals(PreferenceHelper.getString("ease_name", ""))) {
            user = new EaseUser(username);
            user.setAvatar(getAvatar());
            user.setNickname(getNickname());
        } else {
            user = userCache.get(username);
            if (user == null) {
                // An unknown name gets a bare EaseUser carrying only the name. That user is not
                // stored, so a later show call still triggers a lookup.
                user = new EaseUser(username);
            }
        }
        return user;
    }

    private static void loadCache() {
        userCache.clear();
        String rawData = loadRawData();
        // Records are separated by # and fields by commas, in the order name, avatar, nickname.
        // For example, u1,a.png,Ann#u2,b.png,Bob yields two entries. A record with an empty name
        // is skipped, and a record with fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        String[] datas = rawData.split("#");
        for (String data : datas) {
            String[] items = data.split(",");
            if (!TextUtils.isEmpty(items[0])) {
                EaseUser easeUser = new EaseUser(items[0]);
                easeUser.setAvatar(items[1]);
                easeUser.setNickname(items[2]);
                userCache.put(items[0], easeUser);
            }

        }

    }

    private static String loadRawData() {
        return PreferenceHelper.getString("profile_data", "");
    }

    public static void showAvatar(final Context context, final String username, final ImageView avatarView) {
        // A cache hit renders at once with no network call, and the placeholder shows while Glide
        // loads the image.
        if (userCache.containsKey(username) && userCache.get(username) != null) {
            Glide.with(context).load(userCache.get(username).getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)   // 将图片的原始尺寸缓存序列化本地
                    .placeholder(R.drawable.avatar_default_rect)
                    .into(avatarView);
        } else {
            JSONObject param = new JSONObject();
            JSONArray usernames = new JSONArray();
            // The lookup sends a single name wrapped in a JSON array under userNames, and only the
            // first returned entry is used.
            usernames.put(username);
            try {
                param.put("userNames", usernames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_CHATUSERINFOLIST", param, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    String jsonResult = response.toString();
                    LogUtil.logDebug(LOG_TAG, "response -> " + jsonResult);

                    EaseUserInfo info = GsonUtil.fromJson(jsonResult, EaseUserInfo.class);
                    // A null result, a success value other than 1, an empty data list or a null
                    // first entry all fall through to the default avatar.
                    if (info != null && 1 == info.success
                            && info.data.size() > 0
                            && info.data.get(0) != null) {
                        EaseUserInfo.Data user = info.data.get(0);
                        EaseUser easeUser = new EaseUser(username);
                        // The server's avatar path goes through NetUtils2.toImageUrl before it is
                        // stored, so cached avatars hold the converted value.
                        easeUser.setAvatar(NetUtils2.toImageUrl(user.headPortrait));
                        easeUser.setNickname(user.name);
                        // Once stored here, later showAvatar, showNickname, showAvatarAndNickname
                        // or getUser calls for this name use this entry instead of asking the
                        // server again.
                        userCache.put(username, easeUser);
                        Glide.with(context).load(easeUser.getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   // 将图片的原始尺寸缓存序列化本地
                                .placeholder(R.drawable.avatar_default_rect)
                                .into(avatarView);
                    } else {
                        // show resource default avatar
                        Glide.with(context).load(R.drawable.avatar_default_rect)
                                .into(avatarView);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On a request error nothing is cached, so the next call for this name asks
                    // the server again.
                    LogUtil.logDebug(LOG_TAG, "error -> " + error.getMessage());
                    // show resource default avatar
                    Glide.with(context).load(R.drawable.avatar_default_rect)
                            .into(avatarView);
                }
            });
        }
    }

    public static void showNickname(final String username, final TextView mTvNick) {
        if (userCache.containsKey(username) && userCache.get(username) != null) {
            // A cache hit uses getNick, while a fresh lookup sets the text directly from the
            // server's name field.
            mTvNick.setText(userCache.get(username).getNick());
        } else {
            JSONObject param = new JSONObject();
            JSONArray usernames = new JSONArray();
            usernames.put(username);
            try {
                param.put("userNames", usernames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_CHATUSERINFOLIST", param, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    String jsonResult = response.toString();
                    LogUtil.logDebug(LOG_TAG, "response -> " + jsonResult);

                    EaseUserInfo info = GsonUtil.fromJson(jsonResult, EaseUserInfo.class);
                    if (info != null && 1 == info.success
                            && info.data.size() > 0
                            && info.data.get(0) != null) {
                        EaseUserInfo.Data user = info.data.get(0);
                        EaseUser easeUser = new EaseUser(username);
                        // The avatar is stored even though only the nickname is shown, so a later
                        // showAvatar for this name finds it in the cache.
                        easeUser.setAvatar(NetUtils2.toImageUrl(user.headPortrait));
                        easeUser.setNickname(user.name);
                        userCache.put(username, easeUser);
                        mTvNick.setText(user.name);
                    } else {
                        // show default username
                        mTvNick.setText(username);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    LogUtil.logDebug(LOG_TAG, "error -> " + error.getMessage());
                    // show default username
                    mTvNick.setText(username);
                }
            });
        }
    }

    public static void showAvatarAndNickname(final Context context, final String username, final ImageView avatarView,
                                             final TextView mTvNick) {
        // Combines the showAvatar and showNickname flows so that one request fills both views.
        // Calling the two separate methods for the same uncached name would send two lookups.
        if (userCache.containsKey(username) && userCache.get(username) != null) {
            mTvNick.setText(userCache.get(username).getNick());
            Glide.with(context).load(userCache.get(username).getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)   // 将图片的原始尺寸缓存序列化本地
                    .placeholder(R.drawable.avatar_default_rect)
                    .into(avatarView);
        } else {
            JSONObject param = new JSONObject();
            JSONArray usernames = new JSONArray();
            usernames.put(username);
            try {
                param.put("userNames", usernames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_CHATUSERINFOLIST", param, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    String jsonResult = response.toString();
                    LogUtil.logDebug(LOG_TAG, "response -> " + jsonResult);

                    EaseUserInfo info = GsonUtil.fromJson(jsonResult, EaseUserInfo.class);
                    if (info != null && 1 == info.success
                            && info.data.size() > 0
                            && info.data.get(0) != null) {
                        EaseUserInfo.Data user = info.data.get(0);
                        EaseUser easeUser = new EaseUser(username);
                        easeUser.setAvatar(NetUtils2.toImageUrl(user.headPortrait));
                        easeUser.setNickname(user.name);
                        userCache.put(username, easeUser);
                        mTvNick.setText(user.name);
                        Glide.with(context).load(easeUser.getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   // 将图片的原始尺寸缓存序列化本地
                                .placeholder(R.drawable.avatar_default_rect)
                                .into(avatarView);
                    } else {
                        // show default username
                        mTvNick.setText(username);
                        // show resource default avatar
                        Glide.with(context).load(R.drawable.avatar_default_rect)
                                .into(avatarView);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // An error shows both fallbacks together, the username as text and the default
                    // drawable as the avatar, and nothing is cached.
                    LogUtil.logDebug(LOG_TAG, "error -> " + error.getMessage());
                    // show default username
                    mTvNick.setText(username);
                    // show resource default avatar
                    Glide.with(context).load(R.drawable.avatar_default_rect)
                            .into(avatarView);
                }
            });
        }
    }

}
