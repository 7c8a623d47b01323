/*
 * Reports purchase revenue to Adjust and derives two one-off milestone events from state stored
 * through AppUtils. trackEvent picks an event token and hands it to sendEvent. sendEvent always
 * sends the plain revenue event, then may add a high-value-purchase event and a
 * third-purchase-within-a-week event. Each milestone is guarded by a persisted boolean flag so
 * that it is not repeated.
 */
package analytics;

import ads.waterfall.ReturnUserTracker;

import android.app.Application;
import android.text.TextUtils;

import app.device.AppUtils;
import app.strings.StringDecoder;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

public class AdjustTracker {

    private final String token = StringDecoder.decodeString(new byte[]{},"");
    /**
     * Keys for the stored install time, the two milestone flags and the purchase counter, decoded
     * once when the class loads.
     */
    private static String installTimeKey="";
    private  static  String highValueFlagKey="";
    private static  String repeatFlagKey="";
    private static  String counterKey="";

    static {
        installTimeKey=StringDecoder.decodeString(new byte[]{},"");
        highValueFlagKey=StringDecoder.decodeString(new byte[]{},"");
        repeatFlagKey=StringDecoder.decodeString(new byte[]{},"");
        counterKey=StringDecoder.decodeString(new byte[]{},"");
    }

    /**
     * One token is used by default, and a second token only when event equals one specific decoded
     * name.
     */
    public void trackEvent(String event, double revenue,String orderId) {
        String defaultToken = StringDecoder.decodeString(new byte[]{},"");
        if (TextUtils.equals(event, StringDecoder.decodeString(new byte[]{},""))) {
            defaultToken=StringDecoder.decodeString(new byte[]{},"");
        }
        sendEvent(defaultToken, revenue,orderId);
    }

    public void flush() {
        ReturnUserTracker.getInstance().sendAdjustEvent();
    }

    /**
     * A failed main send is only printed, so the milestone checks still run for the same purchase.
     */
    private void sendEvent(String eventToken, double revenue,String orderId) {
        try {
            AdjustSdk.trackRevenueEvent(
                    eventToken, revenue, StringDecoder.decodeString(new byte[]{},""), orderId);
        }catch(Exception e){
            e.printStackTrace();
        }

        // One-time event for the first purchase of 9 or more
        if (revenue >= 9 && !AppUtils.getBoolean5(AppSession.getApplication(), highValueFlagKey, Boolean.FALSE)) {
            try {
                AdjustSdk.trackRevenueEvent(
                        StringDecoder.decodeString(new byte[]{},""),
                        revenue,
                        StringDecoder.decodeString(new byte[]{},""),
                        orderId
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The flag is set even when the send above threw, so the high-value event is not
            // retried, and no later purchase re-triggers it.
            AppUtils.setBoolean(AppSession.getApplication(), highValueFlagKey, true);
        }

        // Within the first 168 hours, report once after the third purchase
        if (hoursSinceInstall() >= 0 && hoursSinceInstall() <= 7 * 24) {
            Application application = AppSession.getApplication();
            // The first and second purchases inside the window raise the count from 0 to 2; the
            // third sees 2 and triggers the milestone, and the count then stays at 2.
            int repeatCount = AppUtils.getInt5(application, counterKey, 0);

            if (repeatCount >= 2) {
                boolean isRepeatFlagSet = AppUtils.getBoolean5(AppSession.getApplication(), repeatFlagKey, Boolean.FALSE);
                if (!isRepeatFlagSet) {
                    try {
                        AdjustSdk.trackRevenueEvent(
                                StringDecoder.decodeString(new byte[]{},""),
                                revenue,
                                StringDecoder.decodeString(new byte[]{},""),
                                orderId
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This flag is also set whatever the send outcome, so the third-purchase event
                    // is attempted once.
                    AppUtils.setBoolean(AppSession.getApplication(), repeatFlagKey, true);
                }

            } else {
                AppUtils.setInt(AppSession.getApplication(), counterKey, repeatCount + 1);
            }
        }

    }

    /**
     * Truncates both timestamps to whole hours before subtracting, e.g. an install at 10:59 and a
     * call at 11:01 give 1.
     */
    private int hoursSinceInstall() {
        long installTime = AppUtils.getLong5(AppSession.getApplication(), installTimeKey, 0L);
        long now = System.currentTimeMillis();
        int hoursNow = (int) (now / 3600_000L);
        int hoursInstall = (int) (installTime / 3600_000L);

        // With no install time stored, the current time is saved, but this call still subtracts 0
        // and returns a large value.
        if (installTime == 0) {
            StringDecoder.decodeString(new byte[]{},"");
            AppUtils.setLong(AppSession.getApplication(), installTimeKey, now);
        }

        return hoursNow - hoursInstall;
    }
}
