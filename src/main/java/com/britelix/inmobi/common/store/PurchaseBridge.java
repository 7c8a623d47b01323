/*
 * Static holder for the billing callback BillingManager reports to, a payload string, and a
 * Handler bound to the main looper.
 */
package com.britelix.inmobi.common.store;

import android.os.Handler;
import android.os.Looper;

public class PurchaseBridge {

    public static BillingCallback callback;

    public static String payload = "";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
