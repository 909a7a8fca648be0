/*
 * Wraps two SharedPreferences stores behind static getters and setters that choose the store by
 * key: keys in scopedKeys go to BaseApp.userPrefs, every other key to BaseApp.configPrefs. The
 * static initializer fills the key list, takes both stores from BaseApp, and moves any listed key
 * still held in the config store into the user store. Both BaseApp stores must be set before this
 * class is first used, since the initializer reads them at once.
 */
package com.drabera.unicare.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabera.unicare.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表中的键存储在单独的偏好文件中，其余键存储在全局偏好中
 */
public class PreferenceHelper {

    private static SharedPreferences globalPrefs, scopedPrefs;
    /**
     * Read-only after the static block; contains is a linear scan over these twelve keys.
     */
    private static List<String> scopedKeys = new ArrayList<>(10);

    private PreferenceHelper() {
        throw new IllegalAccessError("initialization is not support");
    }

    static {
        // Filled before the migration loop because the put methods called there route by this
        // list.
        scopedKeys.add("ease_name");
        scopedKeys.add("ease_pwd");
        scopedKeys.add("consultSetting");
        scopedKeys.add("walletSetting");
        scopedKeys.add("shopping_cart");
        scopedKeys.add("profile_data");
        scopedKeys.add("profile_avatar");
        scopedKeys.add("profile_name");
        scopedKeys.add("profile_exist_wallet_pw");
        scopedKeys.add("last_consult_doc_id");
        scopedKeys.add("msg_center_read_count");
        scopedKeys.add("msg_center_total_count");

        globalPrefs = BaseApp.configPrefs;
        scopedPrefs = BaseApp.userPrefs;
        // 将全局偏好中已有的键迁移到单独的偏好文件
        for (String key : scopedKeys) {
            if (globalPrefs.contains(key)) {
                if ("consultSetting".equals(key) || "walletSetting".equals(key)) {
                    boolean value = globalPrefs.getBoolean(key, true);
                    putBoolean(key, value);
                    globalPrefs.edit().remove(key).apply();
                } else if ("profile_exist_wallet_pw".equals(key)) {
                    int value = globalPrefs.getInt(key, 0);
                    putInt(key, value);
                    globalPrefs.edit().remove(key).apply();
                } else {
                    // A null or empty string is not copied and stays in the config store, so it is
                    // seen again on every later load; reads of that key still go to the user
                    // store.
                    String value = globalPrefs.getString(key, null);
                    if (!TextUtils.isEmpty(value)) {
                        putString(key, value);
                        globalPrefs.edit().remove(key).apply();
                    }
                }
            }
        }
    }

    /**
     * Each setter routes by the key list, e.g. putString("profile_name", v) writes the user store
     * while an unlisted key writes the config store; apply updates memory at once and writes to
     * disk asynchronously.
     */
    public static void putString(String key, String value) {
        if (scopedKeys.contains(key)) {
            scopedPrefs.edit().putString(key, value).apply();
        } else {
            globalPrefs.edit().putString(key, value).apply();
        }
    }

    public static void putInt(String key, int value) {
        if (scopedKeys.contains(key)) {
            scopedPrefs.edit().putInt(key, value).apply();
        } else {
            globalPrefs.edit().putInt(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (scopedKeys.contains(key)) {
            scopedPrefs.edit().putBoolean(key, value).apply();
        } else {
            globalPrefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Getters route the same way, so a listed key is never read from the config store even if a
     * value remains there.
     */
    public static String getString(String key, String defValue) {
        return scopedKeys.contains(key) ? scopedPrefs.getString(key, defValue) : globalPrefs.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return scopedKeys.contains(key) ? scopedPrefs.getInt(key, defValue) : globalPrefs.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return scopedKeys.contains(key) ? scopedPrefs.getBoolean(key, defValue) : globalPrefs.getBoolean(key, defValue);
    }
}
