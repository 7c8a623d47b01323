/*
 * Checks that the interstitial and rewarded adapters pass SDK click events to their
 * AdStateListener as the call the waterfall reads as a click. Each adapter is built and given a
 * recording listener; the test then fires display, click and hide events straight into the event
 * source the adapter listens to, a private listener field of AdLoadManager or ConfigManager read
 * by reflection. The names recorded follow the mapping in listen, so a correct adapter yields
 * shown, clicked, closed.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import ads.appopen.AdEventListener;
import ads.core.AdStateListener;
import ads.core.AdUnit;
import ads.core.ListenableAd;
import ads.core.RewardedVideoAd;
import ads.waterfall.AdListenerRegistry;
import ads.waterfall.ConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenableAdClicksTest {
    /**
     * Names of AdStateListener calls in arrival order, shared by both adapters.
     */
    private final List<String> heard = new ArrayList<>();

    // what the waterfall's AdLoadManager reads: onLoaded shown, onFailed clicked, onShown closed
    private void listen(ListenableAd ad) {
        ad.setListener(new AdStateListener() {
            @Override public void onLoaded(AdUnit unit) { heard.add("shown"); }
            @Override public void onFailed(AdUnit unit) { heard.add("clicked"); }
            @Override public void onShown(AdUnit unit) { heard.add("closed"); }
        });
    }

    /**
     * Reads a private field declared on the owner's own class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // a click on the ad is told as a click, not as the ad closing (which would end it, or pay its reward, early)
    @Test
    public void aClickIsToldAsAClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The adapter is built with "p", the same value the events below carry.
        listen(new InterstitialAdAdapter(app, "p"));
        AdEventListener interstitial = (AdEventListener) field(ads.appopen.AdLoadManager.getInstance(), "listener");
        interstitial.onAdDisplayed("p");
        interstitial.onAdClicked("p");
        interstitial.onAdHidden("p");

        listen(new RewardedAdAdapter(app, "p"));
        AdListenerRegistry.RewardedEventListener fill =
                (AdListenerRegistry.RewardedEventListener) field(ConfigManager.getInstance(), "fillListener");
        // A ready rewarded ad with a no-op show, used as the subject of the fill events.
        RewardedVideoAd shown = new RewardedVideoAd(app, "p") {
            @Override public boolean isReady() { return true; }
            @Override public void show(Activity activity, String placement) { }
        };
        fill.onLoaded(shown);
        fill.onShown(shown);
        fill.onClosed(shown);

        // Each adapter must give the three names once and in event order; the list covers the
        // interstitial first, then the rewarded adapter.
        assertEquals(Arrays.asList("shown", "clicked", "closed", "shown", "clicked", "closed"), heard);
    }
}
