package app.billing.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.media.v7710.SdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import RalriVik.SocketClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingCatalogueTest {
    // Billing connects at start; on login (EventBus 5 = 37) the catalogue is asked for, its SKUs are queried, and the prices reach the game
    @Test
    public void catalogueFromTheServerReachesTheGame() throws Exception {
        FakeServer server = FakeServer.install();
        server.answers.put("types", FakeServer.CATALOGUE);
        BillingClient.addProduct(new SkuDetails("gem_small", "inapp", "$0.99", 990000, "USD"));
        BillingClient.addProduct(new SkuDetails("gem_big", "inapp", "$4.99", 4990000, "USD"));
        BillingSdk.initBilling(RuntimeEnvironment.getApplication());
        BillingSyncManager.getInstance().registerListeners();
        BillingSyncManager.getInstance().startBilling();
        shadowOf(Looper.getMainLooper()).idle();

        new SocketClient().notifyStatus(37, null);
        shadowOf(Looper.getMainLooper()).idle();

        String prices = server.heard("queueAdListeners");
        assertNotNull(prices);
        assertTrue(prices, prices.contains("gem_small") && prices.contains("$0.99") && prices.contains("gem_big") && prices.contains("4990000"));
        assertTrue(SdkFacade.isBillingSetupSuccess());
    }
}
