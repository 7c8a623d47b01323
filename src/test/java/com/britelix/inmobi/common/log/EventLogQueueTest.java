/*
 * Checks when EventLog asks its LogUploader for an upload, by watching for FLUSH messages on the
 * uploader's private handler. setUp reaches the static sink and its handler by reflection, and
 * pauses the handler's looper so a queued FLUSH stays visible. It also clears leftover messages
 * and the event count, because the singleton carries them across tests.
 */
package com.britelix.inmobi.common.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The event log queues the game's and the SDK's events and asks for an upload on the flag or at ten queued. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLogQueueTest {
    /**
     * The what-code an upload request is queued under on the uploader's handler.
     */
    private static final int FLUSH = 1;
    private Handler uploads;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventLog.initWithKey(app, "game-key");
        Object sink = field(EventLog.class, "sink").get(null);
        uploads = (Handler) field(LogUploader.class, "handler").get(sink);
        // While paused, messages stay queued, so hasMessages can see them instead of their being
        // handled at once.
        shadowOf(uploads.getLooper()).pause();
        uploads.removeMessages(FLUSH);
        // Resets the counter so the ten-event threshold starts from zero in every test.
        field(LogUploader.class, "eventCount").setInt(sink, 0);
    }

    @After
    public void tearDown() {
        // Lets the queued work run again after each test.
        shadowOf(uploads.getLooper()).unPause();
    }

    @Test
    public void tenQueuedEventsAskForAnUpload() {
        // Nine events stay below the threshold of ten.
        for (int i = 0; i < 9; i++) {
            EventLog.logEvent("level_" + i, "done");
        }
        assertFalse(uploads.hasMessages(FLUSH));
        // The tenth event is a count rather than a named event, yet it counts toward the same
        // threshold.
        EventLog.logCount("coins", 3);
        assertTrue(uploads.hasMessages(FLUSH));
    }

    @Test
    public void flaggedEventAsksForAnUploadAtOnceAndAnEmptyNameIsDropped() {
        // An event with an empty name is dropped even with the flag set, so no upload is asked
        // for.
        EventLog.logEventWithFlag("", "nothing", true);
        assertFalse(uploads.hasMessages(FLUSH));
        EventLog.logEventWithFlag("purchase", "gold", true);
        assertTrue(uploads.hasMessages(FLUSH));
    }

    @Test
    public void flushAsksForAnUploadAtOnce() {
        EventLog.logEvent("tutorial", "step1");
        assertFalse(uploads.hasMessages(FLUSH));
        // flush asks for an upload even with a single event queued.
        EventLog.flush();
        assertTrue(uploads.hasMessages(FLUSH));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
