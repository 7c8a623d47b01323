/*
 * Typed helpers that read and write a single SharedPreferences file, named by the package name
 * plus a StringXor-decoded suffix and cached in a static field on first use. Every accessor
 * accepts a null Context: a write is then skipped and a read returns the caller's default. Writes
 * use commit, so they block until the value is stored, and the boolean result is ignored. dpToPx
 * is an unrelated unit conversion.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.strings.StringXor;

public class PrefsStore {

    /**
     * Created from the first non-null Context and reused for every later call, whatever Context
     * those calls pass.
     */
    private static SharedPreferences prefs = null;

    private static String prefsSuffix = StringXor.decodeString(new byte[]{}, "");

    public static void putFloat(Context ctx, String key, float value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putFloat(key, value).commit();
    }

    /**
     * Synchronized so two threads making the first call cannot each create the cached instance.
     */
    private static synchronized SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(ctx.getPackageName() + prefsSuffix, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt(Context ctx, String key, int value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static void putString(Context ctx, String key, String value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putString(key, value).commit();
    }

    public static void putLong(Context ctx, String key, long value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        if (ctx == null)
            return defaultValue;

        return getPrefs(ctx).getFloat(key, defaultValue);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        if (ctx == null)
            return defaultValue;

        return getPrefs(ctx).getInt(key, defaultValue);
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        if (ctx == null)
            return defaultValue;

        return getPrefs(ctx).getLong(key, defaultValue);
    }

    /**
     * The Boolean default is unboxed when passed on, so a null default with a non-null Context
     * throws NullPointerException, while a null Context returns the null as-is.
     */
    public static Boolean getBoolean(Context ctx, String key, Boolean defaultValue) {
        if (ctx == null)
            return defaultValue;

        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        if (ctx == null)
            return defaultValue;

        return getPrefs(ctx).getString(key, defaultValue);
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, int dp) {
        // Multiplies by the screen density and rounds, for example density 2.75 and 10 dp gives
        // 27.5, which rounds to 28 px; unlike the preference methods this one does not check for a
        // null Context.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(density * dp);
    }
}
