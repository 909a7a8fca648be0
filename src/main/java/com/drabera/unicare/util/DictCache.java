/*
 * Caches dictionary entries in memory, grouped by the parent id they belong to, as maps from
 * dictionary name to code value. loadDict fetches a parent's entries from the server and merges
 * them into the cache, getDictOrLoad serves the cached map when there is one and otherwise loads,
 * and getDict and hasDict read the cache without any request. The cache is static, so entries
 * outlive any screen that loaded them.
 */
package com.drabera.unicare.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.drabera.unicare.bean.GetDictBean;
import com.drabera.unicare.network.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据字典缓存类
 */
public class DictCache {

    /**
     * Keyed by parentId; get returns null for a parent whose entries have not been loaded.
     */
    private static SparseArray<Map<String, String>> dictMap = new SparseArray<>();

    /**
     * 问诊相关字典的parentId
     */
    public static final int ROOT_ID_CONSULT = 60500;

    /**
     * 钱包相关字典的parentId
     */
    public static final int ROOT_ID_WALLET = 70000;

    /**
     * 重新加载指定parentId的字典项
     *
     * @param parentId 指定子节点的父id
     * @param callback 回调
     */
    public static void loadDict(final int parentId, @Nullable final DictCallback callback) {
        // Fails at once, without a request, when the stored login flag is false, and hands the
        // callback a message.
        if (!PreferenceHelper.getBoolean(Constants.KEY_IS_LOGIN, false)) {
            if (callback != null) {
                callback.onError("尚未登录");
            }
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("parentId", parentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_GETDICTIONARY", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String jsonStr = json.toString();
                Gson gson = new Gson();
                GetDictBean bean = gson.fromJson(jsonStr, GetDictBean.class);
                if (1 == bean.success) {
                    // When the server returns an empty list, the cache is left as it was and the
                    // callback receives the cached map, or an empty map if none is cached.
                    if (!bean.data.isEmpty()) {
                        // Entries are merged, not replaced: names missing from a newer reply stay
                        // in the map, and a repeated name keeps the last codeValue seen.
                        Map<String, String> items = dictMap.get(parentId);
                        if (items == null) {
                            items = new HashMap<>();
                            dictMap.put(parentId, items);
                        }
                        for (GetDictBean.DataBean dataBean : bean.data) {
                            items.put(dataBean.cDictName, dataBean.codeValue);
                        }

                        if (callback != null) {
                            // The callback receives the map held in the cache itself, so changes a
                            // caller makes to it are seen by every later reader.
                            callback.onSuccess(items);
                        }
                    } else if (callback != null) {
                        Map<String, String> cached = dictMap.get(parentId);
                        callback.onSuccess(cached != null ? cached : new HashMap<String, String>());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(bean.errorInfo);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onError(error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 获取指定parentId的字典项的键值对，如果不存在就重新加载。
     *
     * @param parentId 指定子节点的父id
     * @param callback 回调
     */
    public static void getDictOrLoad(final int parentId, @NonNull final DictCallback callback) {
        // When cached, the callback runs synchronously; otherwise it runs later, from the
        // request's response.
        if (dictMap.get(parentId) != null) {
            callback.onSuccess(dictMap.get(parentId));
        } else {
            loadDict(parentId, callback);
        }
    }

    /**
     * 直接返回指定parentId的字典项的键值对，如果为空则可通过hasDict方法先判断是否为空。
     */
    @Nullable
    public static Map<String, String> getDict(int parentId) {
        // Same as dictMap.get(parentId): null when nothing is cached for that id.
        return dictMap.get(parentId) != null ? dictMap.get(parentId) : null;
    }

    /**
     * 判断指定parentId的字典项是否存在，参考getDict方法的用法。
     */
    public static boolean hasDict(int parentId) {
        return dictMap.get(parentId) != null;
    }

    public interface DictCallback {
        void onSuccess(Map<String, String> dictMap);

        void onError(String message);
    }

}
