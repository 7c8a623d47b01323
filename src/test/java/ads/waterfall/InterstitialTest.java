/*
 * Drives a full-screen ad request through AdSdk and checks which fill-listener callbacks
 * ConfigManager reports, and that its last update time moves forward. The setup is the same as in
 * the other waterfall tests: activity, AppSession, both unit id sets, WaterfallAdManager.initAds,
 * the banner view, then a drained main looper. The listener records one word per callback, and the
 * assertion fixes both which callbacks fire and their order.
 */
package ads.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import ads.core.RewardedVideoAd;
import app.ads.manager.AdSdk;

import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    // the game shows an interstitial: the first waterfall has none, so ConfigManager requests it from the second
    // one, which shows the MAX interstitial; its shown time is what the pacing gate (AdLauncher.requestAd) reads
    @Test
    public void interstitialShowsThroughTheSecondWaterfallAndSetsThePacingTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSession.setCurrentActivity(activity);
        // the unit ids MediationSdk.initWithOptions hands on, one per MAX manager
        MediationSdk.initCoreSdks(activity.getApplication(), "rewarded", "interstitial", "banner", "app-open", null, null);
        MediationSdk.initAdapters(activity.getApplication(), "rewarded-2", "interstitial-2", "banner-2", "app-open-2");
        WaterfallAdManager.getInstance().initAds();
        AdSdk.getInstance().attachBannerView(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> heard = new ArrayList<>();
        // The labels do not match the callback names: onLoaded records shown and onShown records
        // clicked, so the expected list must be read through this mapping.
        ConfigManager.getInstance().setFillListener(new AdListenerRegistry.RewardedEventListener() {
            @Override public void onLoaded(RewardedVideoAd ad) { heard.add("shown"); }
            @Override public void onShown(RewardedVideoAd ad) { heard.add("clicked"); }
            @Override public void onClosed(RewardedVideoAd ad) { heard.add("closed"); }
            @Override public void onRewardEarned(boolean flag) { heard.add("as-reward=" + flag); }
        });
        // Read before the show, so the later check only needs a strictly larger value, not a known
        // clock time.
        long before = ConfigManager.getInstance().getLastUpdateTime();

        // Asserting not-ready first means the show below cannot be served from an ad the first
        // waterfall already has loaded.
        assertFalse(AdSdk.getInstance().hasFullScreenAd("level-end"));
        AdSdk.getInstance().showFullScreenAd(activity, "level-end");
        shadowOf(Looper.getMainLooper()).idle();

        // Through the mapping above this is onRewardEarned(false), then onLoaded, then onClosed;
        // onShown never fires on this path, and any extra or reordered callback fails the test.
        assertEquals(Arrays.asList("as-reward=false", "shown", "closed"), heard);
        // The comparison is strictly greater, so the show must store a newer time than the one
        // read before it.
        assertTrue(ConfigManager.getInstance().getLastUpdateTime() > before);
    }
}
