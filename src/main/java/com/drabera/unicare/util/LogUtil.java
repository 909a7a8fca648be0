package com.drabera.unicare.util;

import android.util.Log;

import com.drabera.unicare.base.BaseApp;

/**
 * Log utility.
 */

public class LogUtil {

    private LogUtil() {
    }

    /**
     * Log info level to logcat.
     *
     * @param tag tag
     * @param log log info
     */
    public static void logInfo(String tag, String log) {
        // Writes to logcat only in debug mode, with the tag prefixed, e.g. "Main" becomes
        // "Unicare/Main". logSilently runs either way.
        if (LogConfig.debugEnabled) {
            Log.i(LogConfig.tagPrefix + tag, log);
        }
        logSilently(tag, log);
    }

    /**
     * Log debug level to logcat.
     *
     * @param tag tag
     * @param log log info
     */
    public static void logDebug(String tag, String log) {
        if (LogConfig.debugEnabled) {
            Log.d(LogConfig.tagPrefix + tag, log);
        }
        logSilently(tag, log);
    }

    /**
     * Log error level to logcat.
     *
     * @param tag tag
     * @param log log info
     */
    public static void logError(String tag, String log) {
        if (LogConfig.debugEnabled) {
            Log.e(LogConfig.tagPrefix + tag, log);
        }
        logSilently(tag, log);
    }

    /**
     * Silent logging hook, currently does nothing.
     */
    public static void logSilently(String tag, String log) {
        return;
    }

    /**
     * Config.
     */
    public static class LogConfig {
        public static String tagPrefix = "Unicare/";
        /**
         * Read once when LogConfig is first loaded, so later changes to BaseApp.debugMode are not
         * seen.
         */
        static boolean debugEnabled = BaseApp.debugMode;
    }

}
