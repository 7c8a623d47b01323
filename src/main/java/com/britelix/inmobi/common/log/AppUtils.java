/*
 * Helpers for the event log. The string and long values are kept in the publish Prefs store. The
 * others give the time in seconds, tidied text and the network operator name.
 */
package com.britelix.inmobi.common.log;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.britelix.inmobi.common.publish.Prefs;

/**
 * Event-log helpers; the values are kept in the publish prefs store (Prefs).
 */
public class AppUtils {

    public static void saveString(Context context, String key, String value) {
        Prefs.putStringPref(context, key, value);
    }

    public static String loadString(Context context, String key, String defaultValue) {
        return Prefs.getStringPref(context, key, defaultValue);
    }

    public static void saveLong(Context context, String key, long value) {
        Prefs.putLongPref(context, key, value);
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        return Prefs.getLongPref(context, key, defaultValue);
    }

    public static int currentTimeSeconds() {
        // The cast to int keeps Unix seconds, which fit in an int until 2038.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String normalizeSpaces(String value) {
        // Example: "  a \t b\n" becomes "a b"; null becomes "".
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }

    // Name of the mobile network operator
    public static String getNetworkName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives "" when there is no telephony service; the operator name itself can also be empty,
        // for example with no SIM.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
