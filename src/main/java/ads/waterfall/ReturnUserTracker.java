/*
 * Sends a one-time return event to Firebase Analytics and another to Adjust when the app is used
 * more than 24 and at most 48 clock hours after the first stored start time. trackRetention runs
 * both checks; each has its own stored flag, so each event goes at most once. The Firebase half
 * does nothing until initFirebase has set the analytics instance, while the Adjust half needs no
 * setup.
 */
package ads.waterfall;

import app.device.AppUtils;
import app.ads.manager.SdkContext;
import app.strings.StringDecoder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

public class ReturnUserTracker {
    private static String firebaseFlagKey = "";
    private static String adjustFlagKey = "";
    private static String installTimeKey = "";
    private final String tag;
    public boolean enabled;
    private FirebaseAnalytics firebaseAnalytics;
    // Sends one-time events when the app is opened between 24 and 48 hours after the first recorded start.
    private static final ReturnUserTracker instance;

    static {
        adjustFlagKey = "";
        installTimeKey = "";
        firebaseFlagKey = StringDecoder.decodeString(new byte[]{}, "");;
        adjustFlagKey = StringDecoder.decodeString(new byte[]{}, "");;
        installTimeKey = StringDecoder.decodeString(new byte[]{}, "");;
        // Built after the keys are assigned, so every method sees them filled in.
        instance = new ReturnUserTracker();
    }

    private ReturnUserTracker() {
        tag = StringDecoder.decodeString(new byte[]{}, "");;
        enabled = false;
        firebaseAnalytics = null;
    }

    // Stores the current time on first call; the result is measured in whole clock hours.
    private int hoursSinceInstall() {
        long installTime = AppUtils.getLong(AppSession.getApplication(),
                installTimeKey, 0L);
        long currentTime = System.currentTimeMillis();
        int currentHour = (int) (currentTime / 3600000L);
        int installHour = (int) (installTime / 3600000L);

        // On the first call the result is the whole epoch hour count, far above 48, so neither
        // event can fire then.
        if (installTime == 0L) {
            StringDecoder.decodeString(new byte[]{}, "");
            AppUtils.setLong(AppSession.getApplication(),
                    installTimeKey, currentTime);
        }

        return currentHour - installHour;
    }

    private void logFirebaseRetentionEvent() {
        if (firebaseAnalytics != null) {
            // 24 is excluded and 48 included, e.g. 30 hours passes; each call reads the stored
            // start again.
            if (hoursSinceInstall() > 24 && hoursSinceInstall() <= 48) {
                boolean rewardSent = AppUtils.getBoolean(AppSession.getApplication(),
                        firebaseFlagKey, Boolean.FALSE);

                if (!rewardSent) {
                    String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                    firebaseAnalytics.logEvent(eventName, null);

                    // Set after logging so later calls inside the window skip the event.
                    AppUtils.setBoolean(AppSession.getApplication(),
                            firebaseFlagKey, true);
                }
            }
        }
    }

    public static ReturnUserTracker getInstance() {
        return instance;
    }

    public void initFirebase() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(SdkContext.getApplication());
        }
    }

    public void sendAdjustEvent() {
        // Does not depend on firebaseAnalytics, so this event can be sent even if initFirebase was
        // never called.
        if (hoursSinceInstall() > 24 && hoursSinceInstall() <= 48) {
            boolean rewardSent = AppUtils.getBoolean(AppSession.getApplication(),
                    adjustFlagKey, Boolean.FALSE);

            if (!rewardSent) {

                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                AdjustSdk.trackEvent(eventName);

                AppUtils.setBoolean(AppSession.getApplication(),
                        adjustFlagKey, true);
            }
        }
    }

    public void trackRetention() {
        // Firebase runs first, then Adjust; their flags are separate, so one can be sent without
        // the other.
        logFirebaseRetentionEvent();
        sendAdjustEvent();
    }
}
