/*
 * Static accessors that read app-wide state (current activity, application, main handler, events
 * logger, first-open flag) from AppSession, plus a debuggable check on a given context.
 */
package app.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.facebook.appevents.AppEventsLogger;
import com.britelix.inmobi.sdk.ads.AppSession;

public class SdkContext {

    public static boolean isFirstOpenToday() {
        return AppSession.isFirstOpenToday();
    }

    public static Activity getActivity() {
        return AppSession.getCurrentActivity();
    }

    public static AppEventsLogger getEventsLogger() {
        return AppSession.getEventLogger();
    }

    public static Application getApplication() {
        return AppSession.getApplication();
    }

    public static Handler getHandler() {
        return AppSession.getMainHandler();
    }

    public static boolean isDebuggable(Context context) {
        // Bit test on the application flags: true only when FLAG_DEBUGGABLE is set; the context
        // must be non-null.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
