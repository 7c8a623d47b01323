/*
 * Drives AdjustSdk's static entry points and checks the calls it makes through the lines the
 * Adjust layer prints to standard output. Output is captured before each test and restored after
 * it. The attribution listener is set before initAdjust, because attribution only arrives once the
 * main looper runs after the start. The event-token map is likewise set before any event is
 * tracked.
 */
package com.britelix.inmobi.common.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Adjust starts with the app token, hands attribution changes on, and sends named events by their tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustSdkTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void capture() {
        stdout = System.out;
        // Autoflush is on, so every printed call is in the buffer when asserted.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void startsWithTheAppTokenAndSendsNamedEventsByToken() throws Exception {
        final AdjustAttribution[] changed = new AdjustAttribution[1];
        AdjustSdk.setAttributionListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                changed[0] = attribution;
            }
        });
        AdjustSdk.initAdjust(RuntimeEnvironment.getApplication(), "app-token");
        // Attribution is handed to the listener only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out.toString().contains("Adjust.onCreate app-token"));
        // The attribution seen by the listener carries the app token as its tracker token.
        assertEquals("app-token", changed[0].trackerToken);
        new JSONObject(AdjustSdk.getAttributionJson()); // the stored attribution, as JSON

        Map<String, String> tokens = new HashMap<>();
        tokens.put("purchase", "tok42");
        AdjustSdk.setEventTokens(tokens);
        // The name purchase maps to tok42. The amount, currency and order id are passed through
        // unchanged, and true means the event was sent.
        assertTrue(AdjustSdk.trackRevenueEvent("purchase", 4.99, "USD", "order-1"));
        assertTrue(out.toString().contains("Adjust.trackEvent tok42 4.99 USD order-1"));
    }

    @Test
    public void anEventWithoutTokenIsNotSent() {
        // Only the application is set; initAdjust is not called in this test.
        AdjustConfig2.setApplication(RuntimeEnvironment.getApplication());
        AdjustSdk.setEventTokens(new HashMap<String, String>());
        // With an empty token map the name has no token, so false is returned and nothing is
        // tracked.
        assertFalse(AdjustSdk.trackMappedEvent("level_up"));
        assertFalse(out.toString().contains("Adjust.trackEvent"));
    }
}
