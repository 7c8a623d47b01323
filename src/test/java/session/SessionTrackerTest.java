/*
 * Runs one whole session of SessionTracker under Robolectric and counts what it reports to a
 * listener. Its static flags are cleared by reflection first. init hands the tracker the counting
 * listener before start is called, and the main looper is moved on by hand so the timed slice
 * fires without real waiting.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The session tracker follows the activities: session start, a tick every 30 s in front, session end when none is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTrackerTest {
    /**
     * Only the listener's callbacks write these. JUnit makes a new instance for each test, so they
     * start at zero.
     */
    private int starts, ticks, ends;
    private long endedAfter;

    @Test
    public void reportsStartTicksAndEnd() throws Exception {
        // These fields are static and outlive earlier tests in the same process, so they are
        // cleared before init and start run.
        setStatic("initialized", false);
        setStatic("started", false);
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = new SessionTracker();
        tracker.init(app, new SessionListener() {
            @Override public void onSessionEnd(String sessionId, long sessionStart, long dur) { ends++; endedAfter = dur; }
            @Override public void onSessionStart() { starts++; }
            @Override public void onSessionPause() { }
            @Override public void onActivityTime(String sessionId, long sessionStart, String name, long start, long dur) { }
            @Override public void onTimeSlice(String sessionId, long sessionStart, long start, long dur) { ticks++; }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
        });
        tracker.start(app);
        assertEquals(1, starts);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Taken after setup, so only slices posted while idling are counted.
        int before = ticks;
        // 31 s is just past the 30 s period, so idleFor runs at least one slice that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(ticks > before);

        // With its only activity paused and stopped, nothing is left in front, and that must end
        // the session exactly once.
        activity.pause().stop();
        assertEquals(1, ends);
        assertTrue(endedAfter >= 0);
        setStatic("started", false);
    }

    /**
     * A static field takes null as its receiver. A renamed field throws NoSuchFieldException,
     * which fails the test.
     */
    private static void setStatic(String name, boolean value) throws Exception {
        Field f = SessionTracker.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(null, value);
    }
}
