/*
 * Tests billing against a FakeServer put in place of WebSocketManager's socket. The server answers
 * each request with JSON chosen by a key found in the request body, and it records what the game
 * hears through DeferredAdHandler's delegate. The catalogue test loads two SKUs into
 * BillingClient, starts billing and sends status 37. It then expects the game to receive a
 * queueAdListeners call carrying both products' ids and prices. FakeServer.install is shared with
 * the other billing tests, so its order of setup steps matters to them too.
 */
package app.billing.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.media.v7710.SdkFacade;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import RalriVik.SocketClient;
import ads.bridge.DeferredAdHandler;
import ads.connection.AdTrackingManager;
import app.listeners.ResponseListener;
import app.net.WebSocketManager;
import app.response.MessageCodec;
import bridge.Logger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingCatalogueTest {
    // Billing connects at start; on login (EventBus 5 = 37) the catalogue is asked for, its SKUs are queried, and the prices reach the game
    @Test
    public void catalogueFromTheServerReachesTheGame() throws Exception {
        FakeServer server = FakeServer.install();
        server.answers.put("types", FakeServer.CATALOGUE);
        // The assertion below looks for the formatted price of gem_small and the micros value of
        // gem_big, so both fields must reach the game.
        BillingClient.addProduct(new SkuDetails("gem_small", "inapp", "$0.99", 990000, "USD"));
        BillingClient.addProduct(new SkuDetails("gem_big", "inapp", "$4.99", 4990000, "USD"));
        BillingSdk.initBilling(RuntimeEnvironment.getApplication());
        BillingSyncManager.getInstance().registerListeners();
        BillingSyncManager.getInstance().startBilling();
        shadowOf(Looper.getMainLooper()).idle();

        // The status is sent again now that billing has started; install already sent it once,
        // before billing existed.
        new SocketClient().notifyStatus(37, null);
        shadowOf(Looper.getMainLooper()).idle();

        // heard returns the last value the game got for this method, or null if none, hence the
        // null check first.
        String prices = server.heard("queueAdListeners");
        assertNotNull(prices);
        assertTrue(prices, prices.contains("gem_small") && prices.contains("$0.99") && prices.contains("gem_big") && prices.contains("4990000"));
        assertTrue(SdkFacade.isBillingSetupSuccess());
    }

    /** The test's game server: answers a request whose body contains a key with a set JSON (else echoes it); records what the game hears. */
    static class FakeServer extends SocketClient {
        /**
         * Two catalogue entries whose labels are the SKU ids given to BillingClient in the tests.
         */
        static final String CATALOGUE = "{\"payload\":{\"pages\":[{\"timestamp\":101,\"link\":{\"label\":\"gem_small\"}},"
                + "{\"timestamp\":102,\"link\":{\"label\":\"gem_big\"}}]}}";
        /**
         * Insertion order matters: request scans every entry and keeps the last match, so a later
         * key wins when several occur in one body.
         */
        final Map<String, String> answers = new LinkedHashMap<>();
        /**
         * Every request body, in order; tests compare its size to count the requests sent.
         */
        final List<String> requests = new ArrayList<>();
        /**
         * Each delegate call, stored as the method, a space, then the value.
         */
        final List<String> game = new ArrayList<>();

        /**
         * Order: AppSession gets the application, the socket field is swapped, AdTrackingManager
         * is initialised, status 37 is sent, and only then is the game's delegate set, so anything
         * the game hears before that last step is not recorded.
         */
        static FakeServer install() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            AppSession.init(app);
            FakeServer server = new FakeServer();
            Field socket = WebSocketManager.class.getDeclaredField("socket");
            socket.setAccessible(true);
            // The field is written on the WebSocketManager singleton, so every request the code
            // makes later in the test reaches this server.
            socket.set(WebSocketManager.getInstance(), server);
            AdTrackingManager.getInstance().init();
            server.notifyStatus(37, null); // logged in
            DeferredAdHandler.getInstance().setDelegate(new Logger() {
                @Override
                protected boolean send(String methodName, String parameter) {
                    // send always returns true, reporting every call as delivered.
                    server.game.add(methodName + " " + parameter);
                    return true;
                }
            });
            return server;
        }

        @Override
        public boolean request(String route, String json, ResponseListener callback) {
            requests.add(json);
            // With no matching key, the request's own JSON is sent back, so the body must itself
            // be a JSON object for the parse below; for example, a body containing types gets
            // CATALOGUE instead.
            String answer = json;
            for (Map.Entry<String, String> a : answers.entrySet()) if (json.contains(a.getKey())) answer = a.getValue();
            try {
                // The message is built from fixed numbers and the route; only the metadata set
                // next varies from answer to answer.
                MessageCodec.Message msg = new MessageCodec.Message(0, 2, 0, route, null);
                msg.setMetadata(new JSONObject(answer));
                // onResponse runs on the calling thread before request returns, so answers arrive
                // synchronously, without a looper idle.
                callback.onResponse(msg);
            } catch (Exception e) {
                // Any parse or callback failure becomes an AssertionError, failing the test at the
                // request rather than being swallowed.
                throw new AssertionError(e);
            }
            return true;
        }

        String heard(String method) {
            String last = null;
            // Scanning all lines and keeping the last match means a later call to the same method
            // overrides earlier ones; for example, after queueAdTag x then queueAdTag y,
            // heard("queueAdTag") returns y.
            for (String line : game) if (line.startsWith(method + " ")) last = line.substring(method.length() + 1);
            return last;
        }
    }
}
