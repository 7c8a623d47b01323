/*
 * Extends the log library's AppInfo with two static helpers: the package name from its
 * getPackageName, and manifest meta-data read through PrefsHelper.
 */
package app.device;

import android.content.Context;

import com.britelix.inmobi.media.PrefsHelper;

public class AppInfo extends com.britelix.inmobi.common.log.AppInfo {

    public static String getAppPackage(Context context) {
        return getPackageName(context);
    }

    // Manifest meta-data value
    public static String getString(Context context, String key) {
        return PrefsHelper.getMetaData(context, key);
    }
}
