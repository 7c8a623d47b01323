/*
 * Exercises AdManager and the per-slot InterstitialAdManager and RewardVideoManager against the
 * SDK's test classes, checking readiness after shows, failed shows and reloads. Network is
 * switched by registering or removing the connectivity service under the name the managers query.
 * A failed show is simulated by calling onAdError on the ad's private interaction listener. The
 * main looper is idled so loads the managers start complete before readiness is checked.
 */
package ads.reward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;

/** A shown or failed Bigo ad is not kept as ready; the next one loads. */
@RunWith(RobolectricTestRunner.class)
public class BigoShowTest {
    private Object loaded;

    // the managers ask for the connectivity service by a hidden name, "" here; without it there is no network
    private static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("", on ? app.getSystemService(Context.CONNECTIVITY_SERVICE) : null);
    }

    /**
     * Reads a private field declared on the given class, which may be a superclass of the owner's
     * class, as BigoAd is for the ads.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // the ad's SDK reports that showing it failed
    private static void failShow(Object ad) throws Exception {
        AdInteractionListener listener = (AdInteractionListener) field(ad, Class.forName("sg.bigo.ads.api.BigoAd"), "listener");
        listener.onAdError(new AdError(1003, "show failed"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adManagerDropsShownAndFailedAdsAndLoadsAgain() throws Exception {
        network(true);
        AdManager manager = AdManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), "bigo-app", "slot-r", "slot-i");
        idle();
        // With network on, init must have loaded both ads.
        assertTrue(manager.isInterstitialReady());
        assertTrue(manager.isRewardReady());

        // closed while the reload can't start: the used ads are not ready any more
        network(false);
        manager.showInterstitial();
        manager.showRewardVideo();
        idle();
        assertFalse(manager.isInterstitialReady());
        assertFalse(manager.isRewardReady());

        network(true);
        // The assertions below expect these readiness queries, made with the network back, to
        // start new loads; their results are ignored.
        manager.isInterstitialReady();
        manager.isRewardReady();
        idle();
        // a failed show drops the ad and loads another
        Object interstitial = field(manager, AdManager.class, "interstitialAd");
        Object reward = field(manager, AdManager.class, "rewardVideoAd");
        failShow(interstitial);
        failShow(reward);
        // Readiness must drop at once, before any idle.
        assertFalse(manager.isInterstitialReady());
        assertFalse(manager.isRewardReady());
        idle();
        // After idling, new ad objects must replace the ones whose show failed.
        assertNotSame(interstitial, field(manager, AdManager.class, "interstitialAd"));
        assertNotSame(reward, field(manager, AdManager.class, "rewardVideoAd"));
        assertTrue(manager.isInterstitialReady());
        assertTrue(manager.isRewardReady());
    }

    @Test
    public void slotManagersDropAnAdWhoseShowFailed() throws Exception {
        network(true);
        // AdManager is initialised with null slot ids; the slot managers below load their own ads.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "bigo-app", null, null);
        idle();
        InterstitialAdManager interstitial = new InterstitialAdManager("bigo-app", "slot-i", true);
        RewardVideoManager reward = new RewardVideoManager("bigo-app", "slot-r", true);
        idle();
        assertTrue(interstitial.isReady());
        assertTrue(reward.isReady());

        // Each manager keeps its ad under its own private field name.
        failShow(field(interstitial, InterstitialAdManager.class, "loadedAd"));
        failShow(field(reward, RewardVideoManager.class, "rewardAd"));
        assertFalse(interstitial.isReady());
        assertFalse(reward.isReady());
        idle();
        assertTrue(interstitial.isReady());
        assertTrue(reward.isReady());
    }
}
