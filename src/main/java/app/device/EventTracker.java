/*
 * Passes the app's event reports straight to PublishSdk. reportKeyValue and reportEventWithValue
 * make the same call. The count in reportEventWithCount is passed as the priority argument.
 */
package app.device;

import android.content.Context;

import com.britelix.inmobi.common.publish.PublishSdk;

import java.util.Map;

/**
 * The app's event reports, handed on to PublishSdk.
 */
public class EventTracker {

    public static void reportEvent(Context context, String event) {
        PublishSdk.trackEvent(context, event);
    }

    public static void reportEventWithValue(Context context, String event, String value) {
        PublishSdk.trackEventWithValue(context, event, value);
    }

    public static void reportKeyValue(Context context, String event, String value) {
        PublishSdk.trackEventWithValue(context, event, value);
    }

    public static void reportEventWithParams(Context context, String event, Map<String, String> params) {
        PublishSdk.trackEventWithParams(context, event, params);
    }

    public static void reportEventWithCount(Context context, String event, Map<String, String> params, int count) {
        PublishSdk.trackEventWithParamsAndPriority(context, event, params, count);
    }
}
