/*
 * Static helpers over one lazily opened private SharedPreferences file, named from the package
 * name plus a suffix, and over the app's own package data. Every getter returns the caller's
 * default when the context is null or when the key holds a value of another type, and every setter
 * does nothing for a null context. Setters use commit(), so each write is synchronous. The first
 * Context passed in opens the file; later calls reuse that instance whatever context they pass.
 */
package com.britelix.inmobi.common.publish;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.strings.StringDecoder;

public class Prefs {

  /**
   * Cached after the first getPreferences call and shared by all callers; the synchronized getter
   * keeps two threads from opening it at once.
   */
  private static SharedPreferences preferences = null;

  private static synchronized SharedPreferences getPreferences(Context ctx) {
    if (preferences == null) {
      preferences = ctx.getSharedPreferences(ctx.getPackageName() + StringDecoder.decodeString(new byte[]{}, ""), Context.MODE_PRIVATE);
    }
    return preferences;
  }

  public static int getVersionCode(Context context) {
    // getLongVersionCode exists from API 28 (P); older releases only have the int versionCode
    // field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return (int) getPackageInfo(context).getLongVersionCode();
    } else {
      return getPackageInfo(context).versionCode;
    }
  }

  public static int getIntPref(Context context, String prefName, int defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    try {
      return getPreferences(context).getInt(prefName, defaultValue);
    } catch (ClassCastException e) { // another type is stored under the key
      return defaultValue;
    }
  }

  public static void putIntPref(Context context, String pref, int value) {
    if (context == null) {
      return;
    }
    // commit() writes to disk before returning, so a read right after sees the value, and a caller
    // on the main thread waits for the write.
    getPreferences(context).edit().putInt(pref, value).commit();
  }

  public static long getLongPref(Context context, String prefName, long defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    try {
      return getPreferences(context).getLong(prefName, defaultValue);
    } catch (ClassCastException e) { // another type is stored under the key
      return defaultValue;
    }
  }

  public static void putLongPref(Context context, String prefName, long value) {
    if (context == null) {
      return;
    }
    getPreferences(context).edit().putLong(prefName, value).commit();
  }

  public static float getFloatPref(Context context, String prefName, float defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    try {
      return getPreferences(context).getFloat(prefName, defaultValue);
    } catch (ClassCastException e) { // another type is stored under the key
      return defaultValue;
    }
  }

  public static void putFloatPref(Context context, String prefName, float value) {
    if (context == null) {
      return;
    }
    getPreferences(context).edit().putFloat(prefName, value).commit();
  }

  public static void putStringPref(Context context, String prefName, String value) {
    if (context == null) {
      return;
    }
    getPreferences(context).edit().putString(prefName, value).commit();
  }

  public static String getStringPref(Context context, String prefName, String defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    try {
      return getPreferences(context).getString(prefName, defaultValue);
    } catch (ClassCastException e) { // another type is stored under the key
      return defaultValue;
    }
  }

  public static void putBooleanPref(Context context, String prefName, boolean value) {
    if (context == null) {
      return;
    }
    getPreferences(context).edit().putBoolean(prefName, value).commit();
  }

  public static Boolean getBooleanPref(Context context, String prefName, Boolean defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    try {
      return getPreferences(context).getBoolean(prefName, defaultValue);
    } catch (ClassCastException e) { // another type is stored under the key
      return defaultValue;
    }
  }

  public static boolean isDebuggable(Context ctx) {
    // True when the manifest marks the app debuggable, tested through the FLAG_DEBUGGABLE bit of
    // the application flags.
    return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }


  /**
   * Looks up this app's own PackageInfo with no extra flags; if the lookup fails, the stack trace
   * is printed and null is returned.
   */
  public static PackageInfo getPackageInfo(Context context) {
    PackageInfo packageInfo = null;
    PackageManager packageManager = context.getPackageManager();

    try {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return packageInfo;
  }

  public static String getMetaDataString(Context context, String key) {
    try {
      // Reads one string from the application meta-data in the manifest; a key absent from the
      // bundle yields null from getString, while any exception, such as a missing meta-data
      // bundle, is printed and turns into an empty string.
      return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

}
