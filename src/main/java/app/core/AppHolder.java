/*
 * Holds the process-wide Application and an enable flag, both set by init, and switches DebugLog
 * on when the app's manifest marks it debuggable. getApplication returns null until init runs.
 */
package app.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class AppHolder {

    private static Application application;
    private static boolean debuggable;
    private static boolean enabled;

    public static void init(Application c, boolean enabled) {
        application = c;
        AppHolder.enabled = enabled;

        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        debuggable = (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        DebugLog.setDebugEnabled(debuggable);
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean getEnabled() {
        return enabled;
    }

}
