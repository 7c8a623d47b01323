/*
 * Process-wide static Context holder; getAppContext returns null until PublishSdk.initialize
 * stores the Application.
 */
package com.britelix.inmobi.common.publish;

import android.content.Context;

public class AppContext {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
