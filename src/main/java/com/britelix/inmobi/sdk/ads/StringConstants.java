/*
 * Loads the config host list once, during class initialization, from the application's manifest
 * meta-data.
 */
package com.britelix.inmobi.sdk.ads;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game-server hosts that ConfigManager starts from: the comma-separated URLs of the manifest's
 * "sdk.config.hosts" meta-data, read once the app is set on AppSession.
 */
public class StringConstants {

    /**
     * readHosts runs only when the class is first initialized. If AppSession has no application at
     * that moment, the array is empty, and setting the application later does not refill it.
     */
    public static String[] hosts = readHosts();

    private static String[] readHosts() {
        Application application = AppSession.getApplication();
        if (application == null) return new String[0];
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String hosts = metaData != null ? metaData.getString("sdk.config.hosts") : null;
            // The value is split on commas without trimming, so "a, b" yields "a" and " b" with a
            // leading space. A missing key or missing meta-data gives an empty array.
            return hosts != null ? hosts.split(",") : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }
}
