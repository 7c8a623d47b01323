// Stand-in for the Adjust SDK's entry point: prints each event, revenue and attribution it is sent; the attribution comes from the app's AdjustConfig.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

public class Adjust {
    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig config) {
        final AdjustAttribution current = new AdjustAttribution();
        // The attribution is made at once from the app token, unlike Adjust, whose attribution
        // arrives later from its servers with its own tracker token.
        current.trackerToken = config.appToken;
        attribution = current;
        System.out.println("Adjust.onCreate " + config.appToken + " " + config.environment + " attribution " + current);
        final OnAttributionChangedListener listener = config.attributionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttributionChanged(current);
                }
            });
        }
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        System.out.println("Adjust.trackEvent " + event.eventToken + " " + event.revenue + " " + event.currency + " " + event.orderId);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("Adjust.trackAdRevenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency
                + " " + adRevenue.network + " " + adRevenue.unit + " " + adRevenue.placement);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
