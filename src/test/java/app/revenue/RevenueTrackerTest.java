/*
 * Feeds RevenueTracker a threshold config and then revenue above it, and checks the result from
 * the lines the Firebase and Adjust calls print to standard output. System.out is swapped for a
 * buffer before the test and restored after it, so the assertions count printed call lines.
 */
package app.revenue;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.britelix.inmobi.common.adjust.AdjustConfig2;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ad revenue adds up; crossing a configured threshold sends the threshold events, and the revenue goes to Adjust. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RevenueTrackerTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void capture() {
        stdout = System.out;
        // Autoflush is on, so each println lands in the buffer at once.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void revenueCrossingTheThresholdsIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSession.setApplication(app);
        AdjustConfig2.setApplication(app);
        // the code's JSON keys and event names are hidden strings, which decode to ""
        AdjustSdk.setEventTokens(Collections.singletonMap("", "revenue-token"));
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.init();
        tracker.updateConfig(new JSONObject().put("", 1.0).toString());
        // Output from init and the config is discarded, so only the revenue call's lines are
        // counted.
        out.reset();

        // 2.0 is above the configured threshold of 1.0.
        tracker.onRevenueJson(new JSONObject().put("", 2.0).toString());
        String printed = out.toString();
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact number
        // of logEvent lines; at least six are expected.
        assertTrue(printed, printed.split("FirebaseAnalytics.logEvent", -1).length - 1 >= 6);
        // The revenue is sent under the token mapped by setEventTokens.
        assertTrue(printed, printed.contains("Adjust.trackEvent revenue-token"));
    }
}
