/*
 * Wraps a single lazily opened SharedPreferences file with typed get and set helpers, and reads
 * package details: version code, the debuggable flag and manifest meta-data. Every preference
 * accessor first checks for a null Context; getters then return the given default and setters do
 * nothing. The preferences instance is cached in a static field after the first call, so later
 * calls use that file whichever Context they pass.
 */
package com.britelix.inmobi.media;
import app.strings.StringDecoder.StringCipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PrefsHelper {

  private static SharedPreferences prefs = null;

  /**
   * Synchronized so two threads arriving first at the same time cannot both open and assign the
   * file; the file name is the package name followed by a decoded suffix, opened in private mode.
   */
  private static synchronized SharedPreferences getPrefs(Context context) {
    if (prefs == null) {
      String context_package = context.getPackageName();
      String suffix = StringCipher.Decryptor.decrypt(new byte[]{}, "");
      prefs = context.getSharedPreferences((context_package + suffix), Context.MODE_PRIVATE);
    }

    return prefs;
  }

  public static int getVersionCode(Context context) {
    int versionCode = 0;

    // On API 28 and later the long version code is cast to int, keeping only its low 32 bits;
    // older releases read the int field directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      versionCode = (int) PrefsHelper.getPackageInfo(context).getLongVersionCode();
    } else {
      versionCode = PrefsHelper.getPackageInfo(context).versionCode;
    }
    return versionCode;
  }

  public static int getInt(Context context, String name, int value) {
    if (context == null) return value;
    return getPrefs(context).getInt(name, value);
  }

  public static boolean isDebuggable(Context context) {
    return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
  }

  public static void setBoolean(Context context, String name, boolean value) {
    if (context == null) return;
    // commit() writes synchronously and blocks the calling thread until the write finishes; every
    // setter here works the same way.
    getPrefs(context).edit().putBoolean(name, value).commit();
  }

  public static long getLong(Context context, String name, long value) {
    if (context == null) return value;
    return getPrefs(context).getLong(name, value);
  }

  public static void setInt(Context context, String name, int value) {
    if (context == null) return;
    getPrefs(context).edit().putInt(name, value).commit();
  }

  public static float getFloat(Context context, String name, float value) {
    if (context == null) return value;
    return getPrefs(context).getFloat(name, value);
  }

  public static void setFloat(Context context, String name, float value) {
    if (context == null) return;
    getPrefs(context).edit().putFloat(name, value).commit();
  }

  public static String getString(Context context, String name, String value) {
    if (context == null) return value;
    return getPrefs(context).getString(name, value);
  }

  public static void setString(Context context, String name, String value) {
    if (context == null) return;
    getPrefs(context).edit().putString(name, value).commit();
  }

  public static Boolean getBoolean(Context context, String name, Boolean value) {
    if (context == null) return value;
    // The Boolean default is unboxed to boolean for SharedPreferences, so it must be non-null
    // whenever the context is non-null.
    return getPrefs(context).getBoolean(name, value);
  }

  public static void setLong(Context context, String name, long value) {
    if (context == null) return;
    getPrefs(context).edit().putLong(name, value).commit();
  }

  public static PackageInfo getPackageInfo(Context context) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    // A missing package is caught and its stack trace printed, and the method then returns null.
    try {
      String packageName = context.getPackageName();
      packageInfo = packageManager.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageInfo;
  }

  public static String getMetaData(Context context, String key) {
    try {
      // Any failure, including an app with no meta-data at all, is caught and yields an empty
      // string, while a key absent from existing meta-data yields null from Bundle.getString.
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return ai.metaData.getString(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
