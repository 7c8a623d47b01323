/*
 * Keeps session counters in persistent app storage through AppUtils and turns session starts into
 * analytics events for Firebase Analytics and Adjust. recordSession is the main entry: it stores
 * the first-run time and builds the milestone set, rolls the day window, adds to a daily and a
 * running session count, sends Adjust events at daily counts 5 and 8 and an events-logger event
 * once the running count reaches 8, then runs the milestone and first-day threshold checks.
 * onAppOpen runs only the first-day check and counts nothing. The Firebase instance is created in
 * initialize, so logMilestone and logRewardIfDue do nothing until recordSession or initFirebase
 * has run.
 */
package ads.waterfall;

import android.os.Bundle;

import app.device.AppUtils;
import app.ads.manager.SdkContext;
import app.strings.StringDecoder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;

import java.util.HashSet;
import java.util.Set;

public class AppUsageTracker {
    private final String tag;
    /**
     * Storage keys, each filled in by the static block before the instance is built;
     * milestoneCountKey holds the running session total, which nothing here resets.
     */
    private static String sessionCountKey = "";
    private static String installTimeKey = "";
    private static String rewardSentKey = "";
    public static String milestoneCountKey = "";
    private static String firstRunKey = "";
    private static String firstDaySessionsKey = "";
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Session counts that logMilestone reacts to; stays null until initialize runs.
     */
    private Set<Integer> milestones;

    static {
        sessionCountKey = "";
        installTimeKey = "";
        rewardSentKey = "";
        milestoneCountKey = "";
        firstRunKey = StringDecoder.decodeString(new byte[]{}, "");;
        sessionCountKey = StringDecoder.decodeString(new byte[]{}, "");;
        installTimeKey = StringDecoder.decodeString(new byte[]{}, "");;
        milestoneCountKey = StringDecoder.decodeString(new byte[]{}, "");;
        firstDaySessionsKey = StringDecoder.decodeString(new byte[]{}, "");;
        rewardSentKey = StringDecoder.decodeString(new byte[]{}, "");;
    }

    /**
     * Static initializers run in textual order, so the keys above are already assigned when this
     * constructor runs.
     */
    private static final AppUsageTracker instance = new AppUsageTracker();

    private AppUsageTracker() {
        tag = StringDecoder.decodeString(new byte[]{}, "");;
        firebaseAnalytics = null;
    }

    // Moves the stored day start forward by whole days once 24 hours have passed; returns true if it did.
    private boolean rollDayIfDue() {
        long installTime = AppUtils.getLong(SdkContext.getApplication(), installTimeKey, 0L);
        long currentTime = System.currentTimeMillis();
        // Hours are counted from the epoch, so elapsedHours counts hour boundaries crossed rather
        // than full 60-minute spans: a start at 00:59 and a check at 00:00 two days later give 48
        // although only 47 hours and 1 minute have passed.
        int currentHours = (int)(currentTime / 3600000L);
        int installHours = (int)(installTime / 3600000L);
        int elapsedHours = currentHours - installHours;
        if (elapsedHours >= 24) {
            int newDays = elapsedHours / 24;
            // Moves forward by whole days only and keeps the old hour of day: 50 elapsed hours
            // give newDays 2, the start moves 48 hours and 2 hours of the new window are already
            // used.
            long newTime = installTime + newDays * 24 * 60 * 60 * 1000L;
            // With no stored start, elapsedHours is the whole epoch hour count and so at least 24;
            // the start becomes now and the first call returns true.
            if (installTime == 0L) {
                newTime = currentTime;
            }

            AppUtils.setLong(SdkContext.getApplication(), installTimeKey, newTime);
            return true;
        } else {
            return false;
        }
    }

    public static AppUsageTracker getInstance() {
        return instance;
    }

    private void initialize() {
        // Written once, so daysSinceFirstRun keeps measuring from the first session.
        if (AppUtils.getLong(SdkContext.getApplication(), firstRunKey, 0L) == 0L) {
            AppUtils.setLong(SdkContext.getApplication(), firstRunKey, System.currentTimeMillis());
        }

        if (milestones == null) {
            milestones = new HashSet<Integer>();
            milestones.add(3);
            milestones.add(5);
            milestones.add(10);
            milestones.add(15);
        }

        // Must run before logMilestone and logRewardIfDue, which both return early while
        // firebaseAnalytics is null.
        initFirebase();
    }

    private long daysSinceFirstRun() {
        long firstRun = AppUtils.getLong(
                SdkContext.getApplication(),
                firstRunKey,
               0L
        );

        if (firstRun == 0L) {
            return 0L;
        }

        long now = System.currentTimeMillis();
        // Integer division gives whole 24-hour periods from the exact timestamp, e.g. 47 hours
        // give day 1, unlike the clock-hour count in rollDayIfDue.
        return (now - firstRun) / 86400000L;
    }

    public void initFirebase() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(SdkContext.getApplication());
        }
    }

    // Counts the session for the current day and in total, then sends the related events.
    public void recordSession() {
        try {
            StringDecoder.decodeString(new byte[]{}, "");
            // Runs first so the first-run time and milestone set exist before the checks below.
            initialize();
            boolean isNewDay = rollDayIfDue();
            // Zeroes the daily count when the window rolled; the very first call also resets it
            // because rollDayIfDue returns true when no start is stored.
            if (isNewDay) {
                AppUtils.setInt(SdkContext.getApplication(), sessionCountKey, 0);
            }
            // Daily count including this session, e.g. a stored 4 becomes 5 and triggers the first
            // Adjust event below.
            int sessionCount = AppUtils.getInt(
                    SdkContext.getApplication(),
                    sessionCountKey, 0
            ) + 1;
            AppUtils.setInt(SdkContext.getApplication(), sessionCountKey, sessionCount);

            int totalSessions = AppUtils.getInt(
                    SdkContext.getApplication(),
                    milestoneCountKey, 0
            );
            totalSessions++;

            AppUtils.setInt(
                    SdkContext.getApplication(),
                    milestoneCountKey, totalSessions
            );
            // Exact matches, so each of these events fires at most once per day window; later
            // sessions in the same window skip it.
            if (sessionCount == 5) {
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            }
            if (sessionCount == 8) {
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            }
            try {
                // Fires on every session once the running total is 8 or more, not only at 8, and
                // only when an events logger is present; the stored float is scaled by 7.85, e.g.
                // 2.0 is sent as 15.7.
                if (totalSessions >= 8) {
                    if (SdkContext.getEventsLogger() != null) {
                        float storedValue = AppUtils.getFloat(
                                SdkContext.getApplication(),
                                StringDecoder.decodeString(new byte[]{}, ""),
                                0.0F
                        );
                        Bundle bundle = new Bundle();

                        bundle.putString(StringDecoder.decodeString(new byte[]{}, ""),
                                StringDecoder.decodeString(new byte[]{}, ""));
                        bundle.putFloat(StringDecoder.decodeString(new byte[]{}, ""), storedValue * 7.85F);
                        bundle.putString(StringDecoder.decodeString(new byte[]{}, ""),
                                EventLog.getStoredId());
                        bundle.putString(StringDecoder.decodeString(new byte[]{}, ""),
                                EventLog.getSessionId());
                        bundle.putLong(StringDecoder.decodeString(new byte[]{}, ""),
                                System.currentTimeMillis());
                        SdkContext.getEventsLogger().logEvent(
                                StringDecoder.decodeString(new byte[]{}, ""),
                                bundle
                        );
                    }

                }
            } catch (Exception e) {
                // The inner catch keeps a failure in this event from skipping the milestone and
                // threshold checks below.
                e.printStackTrace();
            }
            // Receives the daily count, so milestones refer to sessions within the current day
            // window.
            logMilestone(sessionCount);
            // true marks this as a counted session for the first-day tally.
            logRewardIfDue(true);
        } catch (Exception e) {
            // Every exception is printed and dropped, so callers never see a failure.
            e.printStackTrace();
        }
    }

    public void onAppOpen() {
        // false adds nothing to the first-day tally; on day 1 it can still send the threshold
        // events.
        logRewardIfDue(false);
    }

    // Sends an event when the session count hits a milestone on day 0 or day 2 after the first run.
    private void logMilestone(int sessionCount) {
        if (firebaseAnalytics == null) {
            return;
        }

        if (milestones == null) {
            return;
        } else {
            // Counts outside the set leave before the day is computed.
            if (!milestones.contains(sessionCount)) {
                return;
            }
        }
        // Only days 0 and 2 send anything; day 1 and day 3 onward fall through with no event.
        long daysSinceFirstRun = daysSinceFirstRun();
        if (daysSinceFirstRun == 0L) {
            if (sessionCount == 3) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            } else if (sessionCount == 5) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            } else if (sessionCount == 10) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            } else if (sessionCount == 15) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            }

        } else if (daysSinceFirstRun == 2L) {
            // Day 2 has events for 3, 5 and 10 only; a count of 15 passes the set check but sends
            // nothing.
            if (sessionCount == 3) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            } else if (sessionCount == 5) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            } else if (sessionCount == 10) {
                String eventName = StringDecoder.decodeString(new byte[]{}, "");;
                firebaseAnalytics.logEvent(eventName, null);
                AdjustSdk.trackMappedEvent(
                        StringDecoder.decodeString(new byte[]{}, "")
                );
            }
        }

    }

    // Counts sessions on the first day; on the next day sends one event per reached threshold, once.
    private void logRewardIfDue(boolean sessionOpened) {
        long daysSinceFirstRun = daysSinceFirstRun();
        // From day 2 on the stored tally is left untouched and nothing is sent.
        if (daysSinceFirstRun > 1L) {
            return;
        } else if (firebaseAnalytics == null) {
            return;
        } else {
            int firstDaySessions = AppUtils.getInt(SdkContext.getApplication(), firstDaySessionsKey, 0);
            // On day 0 a call from onAppOpen lands in the else branch, where the day-1 test fails,
            // so it changes nothing.
            if (daysSinceFirstRun == 0L && sessionOpened) {
                ++firstDaySessions;
                AppUtils.setInt(SdkContext.getApplication(), firstDaySessionsKey, firstDaySessions);
            } else {
                // Fewer than 3 first-day sessions means no threshold is reached, so the flag is
                // never set either.
                if (firstDaySessions < 3) {
                    return;
                }

                // The stored flag limits the threshold run to one pass in total.
                if (daysSinceFirstRun == 1L && !AppUtils.getBoolean(
                        SdkContext.getApplication(), rewardSentKey, Boolean.FALSE)) {
                    // Each reached threshold sends its own event: 9 first-day sessions give events
                    // for indexes 0, 1 and 2, the thresholds 3, 5 and 8.
                    int[] thresholds = new int[]{3, 5, 8, 12, 15, 20, 25};

                    for(int i = 0; i < thresholds.length; ++i) {
                        if (firstDaySessions >= thresholds[i]) {
                            String eventName = "";
                            switch (i) {
                                case 0:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                                    break;
                                case 1:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                                    break;
                                case 2:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                                    break;
                                case 3:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                                    break;
                                case 4:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                                    break;
                                case 5:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                                    break;
                                case 6:
                                    eventName = StringDecoder.decodeString(new byte[]{}, "");
                            }

                            firebaseAnalytics.logEvent(eventName, null);
                        }
                    }

                    // Set after the loop, so later day-1 calls from either entry point send
                    // nothing more.
                    AppUtils.setBoolean(SdkContext.getApplication(), rewardSentKey, true);
                }
            }
        }
    }
}
