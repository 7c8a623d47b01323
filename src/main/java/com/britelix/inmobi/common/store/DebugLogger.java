/*
 * Static on/off logging for the store package; only logError produces output, through Log.e, and
 * only while the shared flag is set.
 */
package com.britelix.inmobi.common.store;

import android.util.Log;

/**
 * Logging utility that can be switched off.
 */
class DebugLogger {
    /**
     * Defaults to true; setDebugEnabled(false) silences logError.
     */
    private static boolean enabled = true;

    public static void setDebugEnabled(boolean value) {
        enabled = value;
    }

    public static void log(String tag, String message) {
        if (!enabled) return;
    }

    public static void logInfo(String tag, String message) {
        if (!enabled) return;
    }

    public static void logDebug(String tag, String message) {
        if (!enabled) return;
    }

    public static void logError(String tag, String message) {
        if (!enabled) return;
        Log.e(tag, message);
    }
}
