/*
 * Static pass-throughs, under the app's own names, to the device helpers this class extends and to
 * the event log's stored id and cached preference string.
 */
package app.device;

import android.content.Context;

import com.britelix.inmobi.common.log.DeviceUtils;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogPrefs;

public class DeviceInfo extends DeviceUtils {

    public static int getActiveNetworkType(Context context) {
        return getNetworkType(context);
    }

    public static String getAndroidId() {
        return getSecureAndroidId();
    }

    public static String getStoredDeviceId() {
        return EventLog.getStoredId();
    }

    public static String getStoredPreference() {
        return LogPrefs.getCachedString();
    }
}
