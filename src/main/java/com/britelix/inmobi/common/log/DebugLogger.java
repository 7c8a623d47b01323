/*
 * Gates logcat output behind a static flag that starts false; only the two logError overloads
 * write anything, through Log.e, and every other method has an empty body whatever the flag says.
 */
package com.britelix.inmobi.common.log;

import android.util.Log;

public class DebugLogger {
    private static boolean debugEnabled = false;

    /**
     * The flag is a plain static field, so one call changes logging for every caller in the
     * process until it is set again.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        DebugLogger.debugEnabled = debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg, Throwable t) {
    }

    public static void logError(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (!debugEnabled) {
            return;
        }
        // Log.e appends the Throwable's stack trace after the message.
        Log.e(tag, msg, t);
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg, Throwable t) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg, Throwable t) {
    }

    public static void logWarning(String tag, Throwable t) {
    }

    public static void logVerbose(String tag, String msg) {
    }

    public static void logVerbose(String tag, String msg, Throwable t) {
    }

}
