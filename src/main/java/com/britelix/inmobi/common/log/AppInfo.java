/*
 * Static helpers that read the running app's package metadata, debuggable flag, OS release,
 * default language and the comment stored in its own APK zip. Each method queries PackageManager,
 * Build or Locale again on every call and caches nothing. getAppVersionName and getVersionCode
 * both depend on getPackageInfo, which returns null when the lookup fails.
 */
package com.britelix.inmobi.common.log;
import app.strings.StringDecoder.StringTable;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class AppInfo {
    /**
     * If getPackageInfo returns null, the field access here throws NullPointerException; no
     * fallback value is returned.
     */
    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own package with flags 0. A NameNotFoundException is printed and null is
     * returned.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Opens the installed APK at getPackageCodePath as a zip and returns its archive-level
     * comment. Below KitKat, or when opening or reading throws IOException, it returns a fixed
     * decoded fallback string instead.
     */
    public static String getApkComment(Context context) {
        String comment;
        File appFile = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ZipFile zipFile = new ZipFile(appFile);
                comment = zipFile.getComment();
                zipFile.close();
            } else {
                comment = StringTable.StringXor.decodeString(new byte[]{}, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            comment = StringTable.StringXor.decodeString(new byte[]{}, "");
        }
        return comment;
    }


    /**
     * On P and later the long version code is cast to int, which keeps only its low 32 bits. Any
     * exception, including a null PackageInfo, leaves the result at 0.
     */
    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = (int) getPackageInfo(context).getLongVersionCode();
            } else {
                code = getPackageInfo(context).versionCode;
            }
        } catch (Exception ignored) {

        }
        return code;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
