// Stand-in for Facebook App Events: prints each event it is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only prints; Facebook's logger queues the event for upload.
     */
    public void logEvent(String eventName, Bundle parameters) {
        System.out.println("AppEventsLogger.logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        System.out.println("AppEventsLogger.logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
