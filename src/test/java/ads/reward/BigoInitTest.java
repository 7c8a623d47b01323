/*
 * Checks that a RewardVideoManager created before AdManager's init waits in ListenerRegistry for
 * the init result. An init failure must reach it as onError with its code, and AdManager's init
 * must then remove it from the registry. The listener records only loads, show errors and errors,
 * so the expected list shows which of these calls arrived.
 */
package ads.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.sdk.ListenerRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

@RunWith(RobolectricTestRunner.class)
public class BigoInitTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void slotLoadersWaitForAdManagerInitAndHearInitFailures() {
        // Created before AdManager init, under the same app id the registry is notified with.
        RewardVideoManager slot = new RewardVideoManager("bigo-app", "slot-1", true);
        slot.setListener(new RewardListener<RewardVideoAd>() {
            public void onAdLoaded(RewardVideoAd ad) { events.add("loaded"); }
            public void onAdError(AdError error) { events.add("show error"); }
            public void onAdClicked() { }
            public void onAdClosed() { }
            public void onError(AdError error) { events.add("error " + error.getCode()); }
            public void onAdImpression() { }
            public void onAdRewarded() { }
        });
        // A failure for this app id must reach the slot as onError with code 7.
        ListenerRegistry.getInstance().notifyListeners("bigo-app", 7, "init failed");

        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "bigo-app", "slot-1", "slot-2");
        shadowOf(Looper.getMainLooper()).idle();
        // the init answered the waiting loaders and cleared them
        ListenerRegistry.getInstance().notifyListeners("bigo-app", 8, "late");

        // Only the first failure arrives: init produced no load, and the later notify finds no
        // listener.
        assertEquals(Arrays.asList("error 7"), events);
    }
}
