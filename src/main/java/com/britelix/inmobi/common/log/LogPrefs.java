/*
 * Reads three stored values through LogPrefsHelper, using the context from AppContextHolder and
 * keys produced by StringDecoder on every call.
 */
package com.britelix.inmobi.common.log;

import app.strings.StringDecoder;

/**
 * Reads stored logging values through the log preferences helper
 */
public class LogPrefs {

    public static long getStoredLong() {
        // The last argument, -1, is the fallback value handed to the helper.
        return LogPrefsHelper.loadLong(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getStoredString() {
        return LogPrefsHelper.loadString(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String getCachedString() {
        return LogPrefsHelper.loadString(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
