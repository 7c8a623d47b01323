/*
 * Checks that InstallReferrerTracker passes the referrer from the store's client to its callback:
 * once on connect, and once more after a disconnect past the retry limit, three minutes later.
 * setUp resets the tracker's static referrerReceived and retryCount, because the singleton keeps
 * them across tests.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The install referrer is read from the store's client, handed to the callback, and re-read after a disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerTrackerTest {
    private static final String REFERRER = "utm_source=store&utm_medium=cpc&utm_campaign=spring";
    /**
     * A one-slot array, so the anonymous callback can write a value the test then reads.
     */
    private final String[] received = new String[1];
    private Application app;
    private InstallReferrerTracker tracker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The client hands back this string once connected.
        InstallReferrerClient.setReferrer(REFERRER);
        tracker = InstallReferrerTracker.getInstance();
        tracker.setCallback(new ReferrerCallback() {
            @Override
            public void onReferrer(String referrer) {
                received[0] = referrer;
            }
        });
        InstallReferrerTracker.referrerReceived = false;
        InstallReferrerTracker.retryCount = 0;
    }

    @Test
    public void referrerReachesTheCallback() {
        tracker.connect(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REFERRER, received[0]);
    }

    @Test
    public void afterAHundredQuickRetriesADisconnectWaitsThreeMinutes() {
        // At 100 retries the tracker leaves its quick retry path for the long wait.
        InstallReferrerTracker.retryCount = 100;
        tracker.referrerClient = InstallReferrerClient.newBuilder(app).build();
        // Simulates the store service dropping; the listener reconnects through the tracker it was
        // given.
        new ReferrerStateListener(tracker, app).onInstallReferrerServiceDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing arrives at once, so the reconnect is delayed rather than immediate.
        assertNull(received[0]);
        // 180 seconds of looper time runs the delayed reconnect, which delivers the referrer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals(REFERRER, received[0]);
    }
}
