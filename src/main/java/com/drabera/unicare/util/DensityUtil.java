/*
 * Converts between dp and px using the display density from the context's resources, and reads the
 * screen width in pixels.
 */
package com.drabera.unicare.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度与尺寸转换工具类
 */

public class DensityUtil {

    private DensityUtil() {
        // no instance!
    }

    /**
     * dp转px
     */
    public static int dp2px(int dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 3dp give 4.5 +
        // 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dp(int pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
