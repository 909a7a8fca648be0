package com.drabera.unicare.util;

import com.google.gson.Gson;

/**
 * Gson parse utility.
 */

public class GsonUtil {

    /**
     * Set once in the static block before any method can run, so the null checks below never skip
     * in the shown code.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    /**
     * 转成特定的bean
     *
     * @param json json字符串
     * @param cls  bean类class对象
     * @return 结果bean
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(json, cls);
        }
        return t;
    }

    /**
     * 转成json
     *
     * @param object bean对象
     * @return json字符串
     */
    static String toJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }


}
