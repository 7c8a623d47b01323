/*
 * Tests three server round trips through SdkFacade with FakeServer installed: a campaign call, the
 * order history and the offer wall, each checked by what the game's delegate records. The offer
 * test also gives SdkController the same delegate and a real activity, so that an offer can be
 * opened as an intent. FakeServer answers inside request, so the first two tests read the result
 * without draining the looper.
 */
package app.billing.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.britelix.inmobi.sdk.media.v7710.SdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ads.bridge.AdHandler;
import ads.bridge.DeferredAdHandler;
import ads.bridge.SdkController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignsAndOffersTest {

    // A campaign call goes to the server; its answer reaches the game as a data model
    @Test
    public void campaignAnswerReachesTheGame() throws Exception {
        BillingCatalogueTest.FakeServer server = BillingCatalogueTest.FakeServer.install();
        // No answer key is set, so the request body is echoed back; the model the game gets must
        // still carry the 7 passed in and a zero value.
        SdkFacade.awsInstantiate(7, "promo");
        String model = server.heard("isAdReady");
        assertNotNull(model);
        assertTrue(model, model.contains("\":7}") && model.contains("\":0"));
    }

    // The game's order history call lists the server's records and hands them to the game as models
    @Test
    public void orderHistoryReachesTheGame() throws Exception {
        BillingCatalogueTest.FakeServer server = BillingCatalogueTest.FakeServer.install();
        // The key {} matches any body containing an empty object; the payload is one record with a
        // count of 2, a caption and a link.
        server.answers.put("{}", "{\"payload\":[{\"count\":2,\"caption\":\"gold\",\"link\":{\"url\":\"http://127.0.0.1/a\"}}]}");
        SdkFacade.readOrderHistory("all");
        String list = server.heard("queueAdLoad");
        assertNotNull(list);
        // Count, caption and link url must each survive into the model the game receives.
        assertTrue(list, list.contains("\":2,") && list.contains("gold") && list.contains("http://127.0.0.1/a"));
    }

    // The start registers the offer listener: the list (or an error) reaches the game, and an offer opens in the browser
    @Test
    public void offerWallListReachesTheGameAndOpensAnOffer() throws Exception {
        BillingCatalogueTest.FakeServer server = BillingCatalogueTest.FakeServer.install();
        // Reusing the delegate that install set keeps one recorder, so calls made through
        // SdkController land in the same list that heard reads.
        AdHandler game = (AdHandler) fieldOf(DeferredAdHandler.getInstance(), "delegate");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkController.getInstance().initialize(activity, game, new FrameLayout(activity));
        // The keys match the value field the request body carries: wall gets one offer, and bad
        // gets an error object.
        server.answers.put("\"value\":\"wall\"", "{\"payload\":[{\"code\":\"o1\",\"name\":\"Survey\",\"url\":\"http://127.0.0.1:18090/o1\"}]}");
        server.answers.put("\"value\":\"bad\"", "{\"timeMillis\":3,\"label\":\"no offers\"}");

        SdkFacade.queryAvailableOfflineOffers("req1", "wall", 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The offer's code o1 must reach the game under the key id.
        assertTrue(server.heard("queueAdTag"), server.heard("queueAdTag").contains("\"id\":\"o1\""));
        SdkFacade.queryAvailableOfflineOffers("req2", "bad", 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The error answer's timeMillis of 3 reaches the game as code 3, replacing the earlier
        // list as the last queueAdTag.
        assertTrue(server.heard("queueAdTag"), server.heard("queueAdTag").contains("\"code\":3"));

        SdkFacade.trackOfflineConversion("o1");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the next intent started from this activity, or null, so a
        // missing open fails on the null check.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(String.valueOf(opened.getData()), String.valueOf(opened.getData()).endsWith("/o1"));
    }

    /**
     * Reads a private field declared on the target's own class; getDeclaredField does not find
     * fields inherited from a superclass.
     */
    private static Object fieldOf(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
