/*
 * Tracks foreground sessions from activity lifecycle callbacks and a broadcast receiver, and
 * reports session start and end, periodic time slices and per-activity durations to a
 * SessionListener. init must run first to register the lifecycle callbacks; start then registers
 * the receiver, opens a session and starts a tick that reschedules itself on the main handler.
 * Every callback except create and destroy does nothing until start has run. All times come from
 * currentElapsed, which anchors the wall clock to elapsed realtime. The callbacks, the receiver
 * and the tick share the active and recording flags, sessionId, lastTickTime and the resumeTimes
 * map.
 */
package session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.britelix.inmobi.common.log.AppContextHolder;
import com.britelix.inmobi.common.log.AppUtils;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.Uploader.Reporter;
import app.strings.StringDecoder.ReadOnlyProvider;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker {


    private final String tag = ReadOnlyProvider.decodeString(new byte[]{}, "");
    private boolean debuggable = false;
    /**
     * True while a session is open: resetSession sets it and endSession clears it; ticks and
     * activity reports are dropped while it is false.
     */
    private boolean active = true;
    private Activity activity;
    /**
     * When true, resetSession creates a new sessionId and key time; when false, a restarted
     * session keeps the previous id.
     */
    private boolean recording = true;
    private boolean enabled = false;
    private boolean ready = false;
    private long sessionStartTime = 0L;
    /**
     * The baseline pair read by currentElapsed; updateBaseTimes refreshes both together.
     */
    private long baseElapsed = SystemClock.elapsedRealtime();     //  milliseconds since boot
    private long baseWallClock = System.currentTimeMillis();    //  UNIX time in milliseconds.
    private List<Activity> activities = null;
    /**
     * Activities started but not yet stopped, counted only after start; reaching zero in
     * onActivityStopped ends the session.
     */
    private int startedCount = 0;
    private String sessionId = ReadOnlyProvider.decodeString(new byte[]{}, "");
    /**
     * Start time of the session that sessionId belongs to; it is passed to the listener as
     * sessionStart and can be earlier than sessionStartTime when the id was kept.
     */
    private long sessionKeyTime = 0;
    private final Random random = new Random();
    /**
     * End of the last reported time slice; checkSessionTimeout measures the gap from here.
     */
    private long lastTickTime = 0;
    /**
     * 30 gives a 30000 ms tick delay and, in checkSessionTimeout, a 40000 ms timeout.
     */
    private long tickIntervalSeconds = 30;
    /**
     * Activity class name mapped to its currentElapsed resume time; each entry is removed on
     * pause.
     */
    private final Map<String, Long> resumeTimes = new LinkedHashMap<>();
    private SessionListener listener;
    private EventReceiver eventReceiver = null;
    /**
     * Both flags are static, so they are shared by every instance and a second init or start on
     * any instance only logs an error.
     */
    private static boolean initialized = false;
    private static boolean started;


    public void init(Context context, SessionListener listener) {
        if (initialized) {
            Log.e(tag, ReadOnlyProvider.decodeString(new byte[]{}, ""));
            return;
        }
        // Re-anchors the time baseline before anything is timed.
        updateBaseTimes();
        Application app = (Application) context.getApplicationContext();
        this.debuggable = isDebuggable(context);
        if (activities != null) {
            activities.clear();
        }
        activities = new LinkedList<>();
        this.listener = listener;
        // Registered on the application, so the callbacks see every activity in the process.
        registerLifecycle(app);
        initialized = true;
    }

    public void start(Context context) {
        if (started) {
            Log.e(tag, ReadOnlyProvider.decodeString(new byte[]{}, ""));
            return;
        }
        updateBaseTimes();

        // The receiver is created and registered only once per instance, on the application
        // context.
        if (eventReceiver == null) {
            eventReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ReadOnlyProvider.decodeString(new byte[]{}, ""));
            filter.addAction(ReadOnlyProvider.decodeString(new byte[]{}, ""));
            filter.addAction(ReadOnlyProvider.decodeString(new byte[]{}, ""));
            context.getApplicationContext().registerReceiver(eventReceiver, filter);
        }
        //begin a new session
        beginSession();
        //start the default tick
        AppContextHolder.getMainHandler().postDelayed(tickRunnable, tickIntervalSeconds * 1000L);
        started = true;
    }


    private void beginSession() {
        logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + sessionStartTime);
        // The listener is told before resetSession runs, so sessionId and sessionStartTime still
        // hold the previous session's values during the callback.
        if (listener != null) listener.onSessionStart();
        resetSession();
    }

    private void resetSession() {
        // Ids are generated only while recording. For example, start 5000 and random 42 give
        // "500042"; the random part is not padded, so 7 gives "50007".
        sessionStartTime = currentElapsed();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (recording) {
            sessionId = "" + sessionStartTime + random.nextInt(1000);
            sessionKeyTime = sessionStartTime;
        }
        // The first slice of the new session starts at the session start.
        lastTickTime = sessionStartTime;
        active = true;
        scheduleTick();
    }

    private void scheduleTick() {
        try {
            // Removing the pending tick before posting keeps repeated calls here from queuing
            // extra runs. Handler errors are ignored.
            AppContextHolder.getMainHandler().removeCallbacks(tickRunnable);
        } catch (Exception ex) {
        }
        try {
            AppContextHolder.getMainHandler().postDelayed(tickRunnable, tickIntervalSeconds * 1000L);
        } catch (Exception ex) {
        }
    }

    private long currentElapsed() {
        // 以开机后经过的时间推算出的当前时间
        return baseWallClock + (SystemClock.elapsedRealtime() - baseElapsed);
    }

    private void updateBaseTimes() {
        baseElapsed = SystemClock.elapsedRealtime();
        baseWallClock = System.currentTimeMillis();
    }


    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            // A closed session or an unstarted tracker ends the chain, because reportTick is what
            // reschedules it.
            if (!active) return;
            if (!started) return;
            reportTick();
        }
    };


    private void reportTick() {
        //计算应用在前台停留的时间,
        ReadOnlyProvider.decodeString(new byte[]{}, "");
        try {
            // Reports the slice from lastTickTime to now. For example, 10000 to 40000 gives start
            // 10000 and duration 30000. lastTickTime advances only when a listener is present.
            long time = currentElapsed();
            if (listener != null) {
                listener.onTimeSlice(sessionId, sessionKeyTime, lastTickTime, time - lastTickTime);
                lastTickTime = time;
                ReadOnlyProvider.decodeString(new byte[]{}, "");
            }
        } catch (Exception ex) {
            Log.e(tag, ReadOnlyProvider.decodeString(new byte[]{}, ""));
            ex.printStackTrace();
        }
        // Reached even when the listener throws, so the tick keeps running.
        scheduleTick();
    }

    private void endSession(String reason) {
        // These guards make repeated calls end a session only once.
        if (!active) return;
        if (!started) return;
        long endTime = currentElapsed();
        if (listener != null) {
            // The duration is measured from sessionStartTime, while the listener receives
            // sessionKeyTime, which may be older if the id was kept.
            long dur = endTime - sessionStartTime;
            logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + reason + ReadOnlyProvider.decodeString(new byte[]{}, "") + dur);
            listener.onSessionEnd(sessionId, sessionKeyTime, dur);
        }
        // Clearing active also stops the tick chain at its next run.
        active = false;
    }

    private void clearState() {

    }

    private void logEvent(String s) {
        if (!this.debuggable) return;
    }


    private class EventReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is kept in a field, and the second branch passes it to endSession as the
            // end reason.
            action = intent.getAction();
            if (ReadOnlyProvider.decodeString(new byte[]{}, "").equals(action)) {
                ReadOnlyProvider.decodeString(new byte[]{}, "");
                ReadOnlyProvider.decodeString(new byte[]{}, "");
            } else if (ReadOnlyProvider.decodeString(new byte[]{}, "").equals(action)) {
                ReadOnlyProvider.decodeString(new byte[]{}, "");
                ReadOnlyProvider.decodeString(new byte[]{}, "");
                // The final slice is reported before the session is closed.
                if (active) {
                    reportTick();
                }
                endSession(action);
            } else if (ReadOnlyProvider.decodeString(new byte[]{}, "").equals(action)) {
            }


        }
    }


    private boolean removeActivity(Activity activity) {
        // Returns false for a null or empty list; otherwise it returns the result of List.remove.
        if (activities != null && activities.size() > 0) {
            return activities.remove(activity);
        }
        return false;
    }

    private Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            // The most recently added activity is treated as the top one.
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    private void setupLifecycle(Application app) {
    }

    private void reportActivity(String sessionId, long sessionStart, String name, long time, long duration) {
        if (!this.active) return;
        // Callers check that listener is non-null before calling this.
        listener.onActivityTime(sessionId, sessionStart, name, time, duration);
    }

    private void reportActivityTime(String activityName) {
        //计算在activity上面停留的时间
        try {
            if (!TextUtils.isEmpty(activityName)) {
                // If no resume time was recorded, unboxing null throws; the catch swallows it, so
                // no activity report is sent, but the tick below still runs.
                Long resumeTime = resumeTimes.remove(activityName);
                long time = currentElapsed();
                // Example: resumed at 20000 and paused at 26000 reports start 20000 and duration
                // 6000.
                long dur = time - resumeTime;
                if (listener != null) {
                    reportActivity(sessionId, sessionKeyTime, activityName, resumeTime, dur);
                }
            }
        } catch (Exception ex) {

        }
        reportTick();
    }

    private void checkSessionTimeout() {
        long now = currentElapsed();
        // Example: lastTickTime 100000 and now 145000 give a gap of 45000, which is over 40000, so
        // a new session with a fresh id starts.
        if (now - lastTickTime > ((tickIntervalSeconds + 10L) * 1000L)) {
            recording = true;
            resetSession();
        }
    }

    private boolean isDebuggable(Context ctx) {
        // True when the app info carries FLAG_DEBUGGABLE.
        return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + activity.getComponentName().getClassName());

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!started) {
                    return;
                }
                logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!started) {
                    return;
                }
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    ReadOnlyProvider.decodeString(new byte[]{}, "");
                    ReadOnlyProvider.decodeString(new byte[]{}, "");

                    // Defaults to 0 when no value is stored, so the first resume always counts as
                    // over 30 s.
                    long lastPauseTime = AppUtils.loadLong(AppContextHolder.getAppContext(), ReadOnlyProvider.decodeString(new byte[]{}, ""), 0L);
                    long diffTime = (System.currentTimeMillis() - lastPauseTime);
                    ReadOnlyProvider.decodeString(new byte[]{}, "");
                    ReadOnlyProvider.decodeString(new byte[]{}, "");
                    // Stays false when the stored time is within 30 s, so a session restarted
                    // below keeps its old id.
                    recording = false;

                    // report again when the stored time is more than 30 seconds old
                    if (diffTime > 30000L) {
                        EventLog.logMapEventFull(ReadOnlyProvider.decodeString(new byte[]{}, ""), null, true, false);
                        AppUtils.saveLong(AppContextHolder.getAppContext(), ReadOnlyProvider.decodeString(new byte[]{}, ""), System.currentTimeMillis());
                        try {
                            Reporter.send(AppContextHolder.getAppContext(), ReadOnlyProvider.decodeString(new byte[]{}, ""));
                            ReadOnlyProvider.decodeString(new byte[]{}, "");
                            ReadOnlyProvider.decodeString(new byte[]{}, "");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        recording = true;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Runs even if the block above throws, so the resume time is always recorded.
                String activityName = activity.getComponentName().getClassName();
                logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + activityName);
                resumeTimes.put(activityName, currentElapsed());
                // Runs after recording is decided. beginSession resets lastTickTime, so the
                // timeout check only triggers for a session that stayed active without ticks for
                // over 40 s.
                if (!active) beginSession();
                checkSessionTimeout();
                // Clamps a count pushed negative by stops of activities that started before start
                // ran.
                if (startedCount < 0) startedCount = 0;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!started) {
                    return;
                }

                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    ReadOnlyProvider.decodeString(new byte[]{}, "");
                    ReadOnlyProvider.decodeString(new byte[]{}, "");
                    // The current wall time is stored on every pause, and any failure is ignored.
                    AppUtils.saveLong(AppContextHolder.getAppContext(), ReadOnlyProvider.decodeString(new byte[]{}, ""), System.currentTimeMillis());

                } catch (Exception ex) {
                }
                String activityName = activity.getComponentName().getClassName();
                logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + activityName);
                // Also reports a time slice. The session stays open here; it ends only when the
                // last started activity stops.
                reportActivityTime(activityName);
                if (listener != null) listener.onSessionPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!started) {
                    return;
                }
                logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount--;
                // A negative count does not end the session here; the next resume resets it to 0.
                if (startedCount == 0) {
                    endSession(ReadOnlyProvider.decodeString(new byte[]{}, ""));
                }


            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logEvent(ReadOnlyProvider.decodeString(new byte[]{}, "") + activity.getComponentName().getClassName());
            }


        });
    }

}
