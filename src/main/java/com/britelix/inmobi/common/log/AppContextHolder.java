/*
 * Gives process-wide static access to an application Context, which stays null until setAppContext
 * runs, and to a Handler bound to the main looper, created when the class loads.
 */
package com.britelix.inmobi.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContextHolder {
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
