/*
 * Turns ad revenue reports into Firebase Analytics events and Adjust revenue events, keeping
 * running sums in persistent storage through AppUtils. Callers take the singleton from getInstance
 * and call init to bind Firebase and seed the weighted event names. updateConfig may then supply
 * the five revenue thresholds. Each onRevenueJson call logs the raw report, then, when the SDK is
 * enabled and revenue is positive, trackRevenue clears the stored sums on a new day and feeds the
 * daily total, the session sum and each weighted sum. logSourceRevenue is a separate path that
 * logs one named event plus one-time high-value and milestone events.
 */
package app.revenue;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.SdkSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.device.AppUtils;
import app.strings.StringXor;

public class RevenueTracker {

    private static RevenueTracker instance;

    /**
     * Prefix for the storage keys of the per-weight sums, joined by prefixedKey; set once in the
     * static block.
     */
    private static String eventPrefix = "";
    private static String installTimeKey = "";
    private static String totalRevenueKey = "";
    private static String sessionRevenueKey = "";
    private static String highValueSentKey = "";
    private static String milestoneSentKey = "";
    private static String dayCounterKey = "";
    private static String dayStartKey = "";
    static {
        eventPrefix = StringXor.decodeString(new byte[]{}, "");
        installTimeKey = StringXor.decodeString(new byte[]{}, "");
        totalRevenueKey = StringXor.decodeString(new byte[]{}, "");
        sessionRevenueKey = StringXor.decodeString(new byte[]{}, "");
        highValueSentKey = StringXor.decodeString(new byte[]{}, "");
        milestoneSentKey = StringXor.decodeString(new byte[]{}, "");
        dayCounterKey = StringXor.decodeString(new byte[]{}, "");
        // Derived from installTimeKey, so the daily reset clock used by isNewDay is stored apart
        // from the install time that hoursSinceInstall reads.
        dayStartKey = installTimeKey + "_day_start";
    }

    private final String logTag = StringXor.decodeString(new byte[]{}, "");
    /**
     * Event name to revenue multiplier, filled by init; until init runs, logWeightedEvents loops
     * over nothing and the daily reset clears no weighted sums.
     */
    private final Map<String, Double> eventWeights = new HashMap<>();

    private FirebaseAnalytics analytics = null;

    /**
     * Last accepted config; addTotalRevenue does nothing while it is empty, so threshold events
     * need a prior updateConfig.
     */
    private String lastConfig = "";
    private boolean debuggable = false;

    /**
     * Until loadThresholds succeeds all five entries are 0, and no crossing can fire while totals
     * stay non-negative, since 0 < 0 is false.
     */
    private double[] thresholds = new double[5];

    private RevenueTracker()
    {
    }

    private void loadThresholds(String json)
    {
        if(!isSdkEnabled()) {
            return;
        }
        // All five reads happen before any assignment, so a missing key or malformed JSON throws
        // first and leaves every old threshold in place; the reversed read order puts the
        // last-read value at index 0.
        try {
            JSONObject object = new JSONObject(json);
            double threshold5 = object.getDouble(StringXor.decodeString(new byte[]{}, ""));
            double threshold4 = object.getDouble(StringXor.decodeString(new byte[]{}, ""));
            double threshold3 = object.getDouble(StringXor.decodeString(new byte[]{}, ""));
            double threshold2 = object.getDouble(StringXor.decodeString(new byte[]{}, ""));
            double threshold1 = object.getDouble(StringXor.decodeString(new byte[]{}, ""));

            thresholds[0] = threshold1;
            thresholds[1] = threshold2;
            thresholds[2] = threshold3;
            thresholds[3] = threshold4;
            thresholds[4] = threshold5;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each weight keeps its own stored sum of weight times revenue, logged and zeroed once it
     * reaches 0.01; with weight 0.5 and revenue 0.006 the sum goes 0.003, 0.006, 0.009, then 0.012
     * on the fourth call, which logs and resets.
     */
    private void logWeightedEvents(double revenue) {
        if(analytics == null) {
            return;
        }
        for (Map.Entry<String, Double> entry : eventWeights.entrySet())
        {
            // The try sits inside the loop, so a failure on one weight still lets the remaining
            // weights update.
            try
            {
                String eventName = entry.getKey();
                double weight = entry.getValue();

                String key = prefixedKey(eventName);
                // The sum is stored as a float, so the double result is narrowed on every update.
                float newValue = (float)(AppUtils.getFloat(AppSession.getApplication(), key, 0.0f)+(weight * revenue));
                if(debuggable) {
                    StringXor.decodeString(new byte[]{}, "");
                }
                if (newValue >= 0.01f)
                {
                    Bundle bundle = new Bundle();
                    bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), newValue);
                    bundle.putString(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, ""));

                    analytics.logEvent(buildEventName(StringXor.decodeString(new byte[]{}, "")+eventName), bundle);
                    if(debuggable) {
                        StringXor.decodeString(new byte[]{}, "");
                    }

                    // Zeroing after the log means each logged value covers only revenue since the
                    // last log of that weight.
                    AppUtils.setFloat(AppSession.getApplication(), key, 0.0f);
                }
                else {
                    AppUtils.setFloat(AppSession.getApplication(), key, newValue);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the single instance on first use; every later call returns that same object, so
     * state set by init and updateConfig is shared.
     */
    public static RevenueTracker getInstance()
    {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    public void updateConfig(String config)
    {
        if(!isSdkEnabled()) {
            return;
        }
        if(debuggable) {
            StringXor.decodeString(new byte[]{}, "");
        }
        // An empty config or one equal to a fixed marker string is ignored, keeping the previous
        // config and thresholds.
        if(TextUtils.isEmpty(config) || TextUtils.equals(config, StringXor.decodeString(new byte[]{}, ""))) {
            return;
        }

        // Stored before parsing, so a config that fails to parse still unblocks addTotalRevenue,
        // which then uses the old thresholds.
        this.lastConfig = config;

        loadThresholds(lastConfig);
    }

    public void init()
    {
        // Until this runs, analytics is null and every logging method here returns early or skips
        // its event.
        analytics = FirebaseAnalytics.getInstance(AppSession.getApplication());

        int flags = AppSession.getApplication().getApplicationInfo().flags;
        debuggable = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Keys are replaced on repeat calls, so calling init twice does not add more weights.
        eventWeights.put(StringXor.decodeString(new byte[]{}, ""), 0.9);
        eventWeights.put(StringXor.decodeString(new byte[]{}, ""), 0.8);
        eventWeights.put(StringXor.decodeString(new byte[]{}, ""), 0.7);
        eventWeights.put(StringXor.decodeString(new byte[]{}, ""), 0.6);
        eventWeights.put(StringXor.decodeString(new byte[]{}, ""), 0.5);
    }

    public void logStringEvent(String event)
    {
        // Null or empty text is dropped before any Bundle is built.
        if(analytics == null || TextUtils.isEmpty(event)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(StringXor.decodeString(new byte[]{}, ""), event);
        analytics.logEvent(StringXor.decodeString(new byte[]{}, ""), bundle);
    }

    public void onRevenueJson(String jsonRevenue)
    {
        // Runs before the SDK check, so the raw report is logged even when revenue tracking is
        // disabled.
        logJsonEvent(jsonRevenue);

        if(!isSdkEnabled()) {
            return;
        }
        try
        {
            // Malformed JSON or a missing revenue field throws and is caught, so nothing is
            // tracked for that report; zero and negative revenue are skipped too.
            JSONObject o = new JSONObject(jsonRevenue);
            double rev = o.getDouble(StringXor.decodeString(new byte[]{}, ""));
            if (rev > 0)
            {
                trackRevenue(rev);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void logJsonEvent(String eventName) {
        try {
            if (analytics == null) {
                return;
            }
            // Fields are read with opt methods, so missing fields become an empty string or NaN;
            // only JSON that fails to parse aborts the event.
            JSONObject obj = new JSONObject(eventName);

            Bundle bundle = new Bundle();
            bundle.putString(StringXor.decodeString(new byte[]{}, ""), obj.optString(StringXor.decodeString(new byte[]{}, "")));
            bundle.putString(StringXor.decodeString(new byte[]{}, ""), obj.optString(StringXor.decodeString(new byte[]{}, "")));
            bundle.putString(StringXor.decodeString(new byte[]{}, ""), obj.optString(StringXor.decodeString(new byte[]{}, "")));
            bundle.putString(StringXor.decodeString(new byte[]{}, ""), obj.optString(StringXor.decodeString(new byte[]{}, "")));
            bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), obj.optDouble(StringXor.decodeString(new byte[]{}, "")));
            bundle.putString(StringXor.decodeString(new byte[]{}, ""), obj.optString(StringXor.decodeString(new byte[]{}, "")));

            analytics.logEvent(StringXor.decodeString(new byte[]{}, ""), bundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void accumulateSessionRevenue(double value)
    {
        // Same 0.01 batching as the weighted sums: 0.004 and then 0.007 reports nothing first and
        // reports 0.011 on the second call, then zeroes the sum.
        float newValue = (float)(AppUtils.getFloat(AppSession.getApplication(), sessionRevenueKey, 0.0f)+value);
        if(debuggable) {
            StringXor.decodeString(new byte[]{}, "");
        }
        if (newValue >= 0.01f )
        {
            reportAdjust(newValue);
            AppUtils.setFloat(AppSession.getApplication(), sessionRevenueKey, 0.0f);
        }
        else {
            AppUtils.setFloat(AppSession.getApplication(), sessionRevenueKey, newValue);
        }
    }

    private boolean isSdkEnabled()
    {
        if(!SdkSettings.isEnabled())
        {
            return false;
        }
        return true;
    }

    private void trackRevenue(double value)
    {
        if (!isSdkEnabled()) return;

        if(debuggable) {
            StringXor.decodeString(new byte[]{}, "");
        }

        // The reset comes first so the first revenue of a new day lands in freshly zeroed sums
        // rather than being wiped.
        if (isNewDay())
        {
            StringXor.decodeString(new byte[]{}, "");
            AppUtils.setFloat(AppSession.getApplication(), totalRevenueKey, 0.0f);
            AppUtils.setFloat(AppSession.getApplication(), sessionRevenueKey, 0.0f);
            for (String w : eventWeights.keySet())
            {
                AppUtils.setFloat(AppSession.getApplication(), prefixedKey(w), 0.0f);
            }
        }

        // Order is total, then session, then weighted; each reads and writes only its own storage
        // key.
        addTotalRevenue(value);

        accumulateSessionRevenue(value);

        logWeightedEvents(value);
    }

    // Moves the stored day start (kept apart from the install time) forward by whole days once 24 hours have passed.
    private static boolean isNewDay() {
        // A value of 0 means no day start is stored yet.
        long t = AppUtils.getLong(AppSession.getApplication(), dayStartKey, 0L);
        long now = System.currentTimeMillis();
        int MILLIS_PER_HOUR = (1000 * 60 * 60);

        int currentHour = (int)(now/MILLIS_PER_HOUR);
        int installHour = (int)(t/MILLIS_PER_HOUR);
        // Hours are counted in whole hour buckets since the epoch, not as exact elapsed time.
        int elapsedHours = currentHour-installHour;

        if(elapsedHours>=24)
        {
            // Integer division keeps only whole days: day start at hour 100 and now at hour 150
            // gives 50 hours, 50 / 24 = 2, so the start moves to hour 148 and keeps its alignment.
            long advanced = elapsedHours / 24 * 24 * 60 * 60 * 1000L + t;
            // With no stored start, the hour difference is the full count since the epoch, so the
            // first call stores now and returns true, clearing all sums once.
            AppUtils.setLong(AppSession.getApplication(), dayStartKey, t != 0 ? advanced : now);
            return true;
        }
        return false;
    }

    private void addTotalRevenue(double value)
    {
        if(TextUtils.isEmpty(lastConfig)) {
            return;
        }
        // The stored float is widened to double, so prev and the new total passed on may differ
        // slightly in low digits.
        double totalRev = AppUtils.getFloat(AppSession.getApplication(), totalRevenueKey, 0.0f);
        float newTotal = (float)(totalRev + value);
        AppUtils.setFloat(AppSession.getApplication(), totalRevenueKey, newTotal);
        // Crossings compare the total before and after this one addition, so each threshold fires
        // at most once per day while the daily total only grows.
        logThresholdCrossings(totalRev, newTotal);
    }

    public void logSourceRevenue(String source, double value)
    {
        // One of two fixed event names is chosen by comparing the source with a fixed string;
        // every other source gets the second name.
        String eventName = TextUtils.equals(source, StringXor.decodeString(new byte[]{}, "")) ? StringXor.decodeString(new byte[]{}, "") : StringXor.decodeString(new byte[]{}, "");
        logNamedEvent(eventName, value);
    }

    private void logThresholdCrossings(double prev, double current)
    {
        if(analytics == null) {
            return;
        }
        // One large addition can cross several thresholds, each logged in index order; with
        // thresholds 1 and 2, going from 0.9 to 2.5 logs indexes 0 and 1.
        for (int i = 0; i < thresholds.length; i++)
        {
            if (prev < thresholds[i] && current >= thresholds[i])
            {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), thresholds[i]);
                bundle.putString(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, ""));

                String eventSuffix = null;
                // Each of the five indexes maps to its own event suffix.
                switch (i)
                {
                    case 0:
                        eventSuffix = StringXor.decodeString(new byte[]{}, "");
                        break;
                    case 1:
                        eventSuffix = StringXor.decodeString(new byte[]{}, "");
                        break;
                    case 2:
                        eventSuffix = StringXor.decodeString(new byte[]{}, "");
                        break;
                    case 3:
                        eventSuffix = StringXor.decodeString(new byte[]{}, "");
                        break;
                    case 4:
                        eventSuffix = StringXor.decodeString(new byte[]{}, "");
                        break;
                }
                analytics.logEvent(buildEventName(eventSuffix), bundle);
                if(debuggable) {
                    StringXor.decodeString(new byte[]{}, "");
                }
            }
        }
    }

    private void reportAdjust(double value)
    {
        // Returning here also skips the Adjust call below, so before init no Adjust revenue is
        // sent.
        if(analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), value);
        bundle.putString(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, ""));
        analytics.logEvent(buildEventName(StringXor.decodeString(new byte[]{}, "")), bundle);

        if(debuggable) {
            StringXor.decodeString(new byte[]{}, "");
        }

        // Sent after the Firebase event with the same batched value.
        AdjustSdk.trackRevenueEventNoOrder(StringXor.decodeString(new byte[]{}, ""), value, StringXor.decodeString(new byte[]{}, ""));
    }

    private String buildEventName(String suffix)
    {
        // The prefix is read from SdkSettings on every call, so a change there affects the next
        // event name.
        return SdkSettings.getRevenueEventPrefix()+StringXor.decodeString(new byte[]{}, "")+suffix;
    }

    private String prefixedKey(String suffix)
    {
        return eventPrefix+suffix;
    }

    private int hoursSinceInstall() {
        // 0 means no install time is stored yet.
        long t = AppUtils.getLong(AppSession.getApplication(), installTimeKey, 0L);
        long now = System.currentTimeMillis();
        int MILLIS_PER_HOUR = (1000 * 60 * 60);

        int currentHour = (int)(now/MILLIS_PER_HOUR);
        int installHour = (int)(t/MILLIS_PER_HOUR);

        // The first call stores now as the install time and returns 0.
        if(t==0)
        {
            StringXor.decodeString(new byte[]{}, "");
            AppUtils.setLong(AppSession.getApplication(), installTimeKey, now);
            installHour = currentHour;
        }
        return currentHour-installHour;
    }

    private void logNamedEvent(String eventName, double value)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), value);
            bundle.putString(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, ""));

            // Exceptions are caught here, including a failure when init has not run, so the
            // high-value and milestone checks below still run.
            analytics.logEvent(eventName, bundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Fires once per install for the first value of at least 9.0; the flag is set even if
        // logging threw, so it is never retried.
        if (value >= 9.0 && !AppUtils.getBoolean(AppSession.getApplication(), highValueSentKey, false))
        {
            try
            {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), value);
                bundle.putString(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, ""));

                analytics.logEvent(StringXor.decodeString(new byte[]{}, ""), bundle);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            AppUtils.setBoolean(AppSession.getApplication(), highValueSentKey, true);
        }

        // The milestone window is measured in hours (168 hours = one week).
        if(hoursSinceInstall()>=0 && hoursSinceInstall()<=168)
        {
            // Counts calls in the window rather than days: calls one and two raise it to 1 and 2,
            // and the third call sends the one-time milestone.
            int count = AppUtils.getInt(AppSession.getApplication(), dayCounterKey, 0);
            if (count >= 2)
            {
                if (!AppUtils.getBoolean(AppSession.getApplication(), milestoneSentKey, false))
                {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putDouble(StringXor.decodeString(new byte[]{}, ""), value);
                        bundle.putString(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, ""));

                        analytics.logEvent(StringXor.decodeString(new byte[]{}, ""), bundle);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    AppUtils.setBoolean(AppSession.getApplication(), milestoneSentKey, true);
                }
            }
            else {
                // The counter stops at 2, so later calls only recheck the milestone flag.
                AppUtils.setInt(AppSession.getApplication(), dayCounterKey, count + 1);
            }
        }
    }

}
