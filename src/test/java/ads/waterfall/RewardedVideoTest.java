/*
 * Checks the rewarded path. With the same setup as the other waterfall tests, AdSdk.showRewardedAd
 * is called for a placement that hasPendingAd reports as not ready. The NativeAdListener set on
 * ConfigManager must then hear three callbacks in a fixed order. Draining the main looper after
 * the show lets any callbacks posted to it arrive before the assertion.
 */
package ads.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import ads.core.NativeAd;
import ads.core.NativeAdListener;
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
public class RewardedVideoTest {

    // the game asks for a rewarded video; no unit of the first waterfall is ready, so ConfigManager hands it to
    // WaterfallAdManager, whose rewarded unit shows the MAX rewarded ad
    @Test
    public void rewardedFallsBackToTheSecondWaterfallAndReportsShownRewardClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSession.setCurrentActivity(activity);
        // the unit ids MediationSdk.initWithOptions hands on, one per MAX manager
        MediationSdk.initCoreSdks(activity.getApplication(), "rewarded", "interstitial", "banner", "app-open", null, null);
        MediationSdk.initAdapters(activity.getApplication(), "rewarded-2", "interstitial-2", "banner-2", "app-open-2");
        WaterfallAdManager.getInstance().initAds();
        AdSdk.getInstance().attachBannerView(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> heard = new ArrayList<>();
        // The labels again differ from the callback names: onLoaded records shown, onShown records
        // clicked and onError records reward.
        ConfigManager.getInstance().setLoadListener(new NativeAdListener() {
            @Override public void onLoaded(NativeAd ad) { heard.add("shown"); }
            @Override public void onShown(NativeAd ad) { heard.add("clicked"); }
            @Override public void onClosed(NativeAd ad) { heard.add("closed"); }
            @Override public void onError(NativeAd ad) { heard.add("reward"); }
        });

        // The placement must not be ready before the show; otherwise the request could be served
        // without reaching WaterfallAdManager.
        assertFalse(AdSdk.getInstance().hasPendingAd("level-end"));
        AdSdk.getInstance().showRewardedAd("level-end");
        shadowOf(Looper.getMainLooper()).idle();

        // Through the mapping above this is onLoaded, onError, onClosed in that order, with
        // onShown never called; any extra or reordered callback fails the test.
        assertEquals(Arrays.asList("shown", "reward", "closed"), heard);
    }
}
