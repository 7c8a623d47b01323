package session;

import android.app.Activity;

public interface SessionListener {

    void onSessionEnd(String kId, long time, long dur);

    void onSessionStart();

    void onSessionPause();

    void onActivityTime(String kId, long time, String name, long start, long dur);

    void onTimeSlice(String kId, long time, long start, long dur);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

}
