/*
 * Declares the callbacks a session tracker calls to report session start, pause and end, periodic
 * foreground time slices, per-activity durations, and activity resume and pause.
 */
package session;

import android.app.Activity;

public interface SessionListener {

    void onSessionEnd(String sessionId, long sessionStart, long dur);

    void onSessionStart();

    void onSessionPause();

    void onActivityTime(String sessionId, long sessionStart, String name, long start, long dur);

    void onTimeSlice(String sessionId, long sessionStart, long start, long dur);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

}
