/*
 * Purchase tests built on BillingCatalogueTest.FakeServer. setUp answers catalogue requests, and
 * gives order id 5001 to request bodies containing startTime. It adds two SKUs, initialises
 * Adjust, a Facebook AppEventsLogger and RevenueTracker, starts billing, sets a current activity
 * and sends status 37 so the catalogue loads. System.out is captured last, so the tests see only
 * what the purchase itself prints. The assertions read that text and the server's records.
 */
package app.billing.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.media.v7710.SdkFacade;

import app.revenue.RevenueTracker;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.facebook.appevents.AppEventsLogger;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import RalriVik.SocketClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingPurchaseTest {
    private BillingCatalogueTest.FakeServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        server = BillingCatalogueTest.FakeServer.install();
        server.answers.put("types", BillingCatalogueTest.FakeServer.CATALOGUE);
        server.answers.put("startTime", "{\"payload\":{\"id\":5001}}");
        BillingClient.addProduct(new SkuDetails("gem_small", "inapp", "$0.99", 990000, "USD"));
        BillingClient.addProduct(new SkuDetails("gem_big", "inapp", "$4.99", 4990000, "USD"));
        Application app = RuntimeEnvironment.getApplication();
        AdjustSdk.initAdjust(app, "app-token");
        AdjustSdk.setEventTokens(Collections.singletonMap("", "purchase-token"));
        Field fb = AppSession.class.getDeclaredField("eventLogger"); // the FB app id is a hidden (blank) meta-data name
        fb.setAccessible(true);
        // The static field is set with a null target, so the logger is shared by every later use
        // of AppSession in the run.
        fb.set(null, AppEventsLogger.newLogger(app));
        RevenueTracker.getInstance().init();
        BillingSdk.initBilling(app);
        BillingSyncManager.getInstance().registerListeners();
        BillingSyncManager.getInstance().startBilling();
        AppSession.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        new SocketClient().notifyStatus(37, null);
        idle();
        // Captured after setup, so lines printed while the catalogue loads can neither satisfy nor
        // break the assertions.
        System.setOut(new PrintStream(out, true));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The game's purchase gets a server order, then the Play flow; the stand-in answers unpaid, and the game hears the code
    @Test
    public void unpaidPurchaseReachesTheGame() {
        SdkFacade.beginBillingProcedure("gem_big", "");
        idle();
        // The printed line shows the flow was launched for gem_big and answered as user cancelled;
        // the game must then get notifyAdFailed with the value 1.
        assertTrue(out.toString(), out.toString().contains("launchBillingFlow gem_big -> user cancelled"));
        assertEquals("1", server.heard("notifyAdFailed"));
        // No Adjust output means an unpaid purchase reports no revenue event.
        assertFalse(out.toString(), out.toString().contains("Adjust"));
    }

    // A product outside the server's catalogue gets no order and no Play flow
    @Test
    public void unknownProductIsNotSold() {
        // Counting requests before the call lets the test prove that no request at all was sent,
        // not only that no flow was launched.
        int before = server.requests.size();
        SdkFacade.beginBillingProcedure("gem_unknown", "");
        idle();
        assertEquals(before, server.requests.size());
        assertFalse(out.toString(), out.toString().contains("launchBillingFlow"));
    }

    // A purchase the test sets paid is verified with the server, consumed, reported to Adjust, Facebook and RevenueTracker, and delivered once
    @Test
    public void paidPurchaseIsVerifiedReportedAndDeliveredOnce() {
        // Marks gem_small as paid, so the launched flow answers with a paid purchase.
        BillingClient.setPaidForTest("gem_small");
        // The entry point here is consumeGSpaceOrder rather than beginBillingProcedure, yet the
        // output must still show a flow launched for gem_small.
        SdkFacade.consumeGSpaceOrder("gem_small");
        idle();
        String printed = out.toString();
        assertTrue(printed, printed.contains("launchBillingFlow gem_small -> paid (test)"));
        // The last request must contain test-token, showing the purchase's token went to the
        // server for verification.
        assertTrue(String.valueOf(server.requests), server.requests.get(server.requests.size() - 1).contains("test-token"));
        assertTrue(printed, printed.contains("Adjust.trackEvent"));
        assertTrue(printed, printed.contains("AppEventsLogger.logEvent"));
        assertTrue(printed, printed.contains("FirebaseAnalytics.logEvent"));
        int before = server.requests.size();
        SdkFacade.handleBillingInAppPurchase("5001");
        SdkFacade.handleBillingInAppPurchase("5001");
        // Handling order 5001 twice adds exactly one request, so the second call for the same id
        // sends nothing.
        assertEquals(before + 1, server.requests.size());
    }
}
