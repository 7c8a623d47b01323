/*
 * Runs the app's connection stack against a local GameServer. Before each test the server starts,
 * the host list is pointed at its socket port, config is refreshed, and every event-5 payload from
 * EventBus is recorded. Each test logs in by refreshing AdTrackingManager and polling until it is
 * ready. It then drives a request, a server push, a dropped connection or a clock hello. Polling
 * combines real sleeps with advancing Robolectric's main looper, because server replies come from
 * other threads while work posted to the main looper only runs when idled.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import ads.connection.AdTrackingManager;
import app.billing.sync.TimeSync;
import app.config.model.Envelope;
import app.data2.NameValuePair;

import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.StringConstants;
import com.britelix.inmobi.sdk.media.v7710.SdkFacade;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import TelneVel.EventBus;
import sdk.config.ConfigManager;
import server.GameServer;

/** The app (started from its manifest) against the game-server stand-in on a test port. */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {
    private GameServer server;
    /**
     * Event-5 payloads in arrival order; the reconnect test compares the whole list, so it is
     * cleared after login.
     */
    private final List<Object> states = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameServer(18182, 18183);
        server.start();
        // Set before any login so the client dials the local server instead of a configured host.
        StringConstants.hosts = new String[]{"ws://127.0.0.1:18182"};
        ConfigManager.getInstance().refresh();
        // The listener is registered for code 5 and keeps only the data, not the code.
        EventBus.getInstance().subscribe((code, data) -> states.add(data), 5);
    }

    @After
    public void stopServer() throws Exception {
        // The socket is null when a test never logged in, as in the clock test, so it is closed
        // only if present.
        if (WebSocketManager.getInstance().getSocket() != null) WebSocketManager.getInstance().getSocket().close();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 seconds at most;
        // a timeout returns quietly, so each caller asserts afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void logIn() throws Exception {
        AdTrackingManager.getInstance().refresh();
        waitFor(() -> AdTrackingManager.getInstance().isReady());
        // waitFor never fails by itself, so readiness is asserted explicitly.
        assertTrue(AdTrackingManager.getInstance().isReady());
    }

    @Test
    public void logsInAndARequestGetsItsAnswer() throws Exception {
        logIn();
        Envelope body = new Envelope();
        // The assertion below expects the reply's JSON to carry this same code 7.
        body.code = 7;
        AtomicReference<NameValuePair> answer = new AtomicReference<>();
        // true means the request was handed on; the reply arrives later through answer::set.
        assertTrue(EventReporter.getInstance().requestAd("", body, answer::set));
        waitFor(() -> answer.get() != null);
        assertEquals(7, new JSONObject(answer.get().value).getInt("code"));
    }

    @Test
    public void pushedConfigChangesTheGamesValues() throws Exception {
        logIn();
        // Before any push the key is unknown, so the supplied fallback comes back.
        assertEquals("fallback", SdkFacade.getStringValue("greeting", "fallback"));
        // Extras are read through getStringValue; the title and enabled flags surface below as the
        // IP country code and the consent state.
        server.command("push {\"extras\":{\"greeting\":\"hello\"},\"flags\":{\"title\":\"DE\",\"enabled\":true}}");
        waitFor(() -> !"fallback".equals(SdkFacade.getStringValue("greeting", "fallback")));
        assertEquals("hello", SdkFacade.getStringValue("greeting", "fallback"));
        assertEquals("DE", SdkFacade.fetchIpCountryCode());
        assertTrue(app.consent.ConsentManager.getInstance().isConsentGiven());
    }

    @Test
    public void droppedConnectionReconnectsWithBackoff() throws Exception {
        // The build asks for the connectivity service under a hidden name, which decodes to "": the device answers it.
        Application app = RuntimeEnvironment.getApplication();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        AppSession.enabled = true;
        logIn();
        // Login's own state events are discarded so only the drop-and-reconnect sequence is
        // compared.
        states.clear();
        server.command("drop");
        waitFor(() -> states.contains(36) && AdTrackingManager.getInstance().isReady());
        // The exact order of event-5 payloads from the drop through the reconnect; an extra or
        // reordered state fails the test.
        assertEquals(Arrays.asList(36, 33, 34, 35, 37), states);
    }

    @Test
    public void serverClockCorrectsTheTime() {
        // The socket's data callback hands the server's hello on as event 8; its time key decodes to "".
        NameValuePair hello = new NameValuePair();
        // The server time is set 60000 ms behind the local clock.
        hello.value = "{\"\":" + (System.currentTimeMillis() - 60000) + "}";
        EventBus.getInstance().publish(8, hello);
        // Local time minus getElapsed should then be about 60000 ms; 1000 ms of slack absorbs the
        // time between the two clock reads.
        long behind = System.currentTimeMillis() - TimeSync.getInstance().getElapsed();
        assertTrue(behind + " ms", Math.abs(behind - 60000) < 1000);
    }
}
