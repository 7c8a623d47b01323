/*
 * Runs one AutoRewardVideoAd through a load, a show and a second show, then builds another with an
 * empty placement, and checks the whole event stream seen by RewardVideoListener. Both ads'
 * listeners append to the one events list. The expected list therefore covers both ads, in the
 * order their callbacks arrive as the main looper is drained.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.ads.api.AdError;

@RunWith(RobolectricTestRunner.class)
public class AutoRewardVideoAdTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends one fixed word, so the list records order and count but not the
     * ATAdInfo or AdError passed in.
     */
    private RewardVideoListener recorder() {
        return new RewardVideoListener() {
            public void onAdClicked() { events.add("clicked"); }
            public void onAdLoaded(ATAdInfo info) { events.add("loaded"); }
            public void onError(AdError error) { events.add("error"); }
            public void onAdError(AdError error) { events.add("show error"); }
            public void onAdImpression() { events.add("impression"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdRewarded() { events.add("rewarded"); }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoLoadsShowsAndReportsFailures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkInitializer.getInstance().initSdk(RuntimeEnvironment.getApplication(), "app", "key");
        AutoRewardVideoAd ad = new AutoRewardVideoAd("placement", false);
        ad.setListener(recorder());
        ad.load();
        idle();
        assertTrue(ad.isReady());
        // The first show yields impression, rewarded and closed. The loaded that follows the show
        // error in the expected list is the reload, which the idle below lets finish.
        ad.show(activity);
        ad.show(activity);                       // before the reload: a show failure
        idle();
        // No load call follows, so the error event comes from loading started by the constructor
        // or by setListener.
        new AutoRewardVideoAd("", true).setListener(recorder());
        idle();                                  // empty placement: a load failure

        assertEquals(Arrays.asList("loaded", "impression", "rewarded", "closed", "show error", "loaded", "error"),
                events);
    }
}
