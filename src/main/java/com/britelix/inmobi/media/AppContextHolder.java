/*
 * Holds a process-wide Context and Activity in static fields that callers set and read, plus one
 * Handler bound to the main Looper for posting work to the UI thread.
 */
package com.britelix.inmobi.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContextHolder {
    /**
     * Stays null until setContext is called, so readers must handle null.
     */
    private static Context context = null;
    private static Activity activity = null;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static void setActivity(Activity activity) {
        AppContextHolder.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

}
