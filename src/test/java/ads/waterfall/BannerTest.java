/*
 * Robolectric test of the banner path through AdSdk. It builds an activity, registers it with
 * AppSession, initialises both sets of unit ids through MediationSdk and attaches the banner view
 * to the activity's content view. It then checks that showNativeAd puts a popup window on screen
 * and that resetAds takes it down. The main looper is drained after attaching and after resetting,
 * so any work those calls post to it has run before the assertions.
 */
package ads.waterfall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ads.manager.AdSdk;

import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.AppSession;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    // the banner shows at the top on the game's call and is removed on the next one
    @Test
    public void bannerShowsAtItsGravityAndIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSession.setCurrentActivity(activity);
        // the unit ids MediationSdk.initWithOptions hands on, one per MAX manager
        MediationSdk.initCoreSdks(activity.getApplication(), "rewarded", "interstitial", "banner", "app-open", null, null);
        MediationSdk.initAdapters(activity.getApplication(), "rewarded-2", "interstitial-2", "banner-2", "app-open-2");
        AdSdk.getInstance().attachBannerView(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();

        AdSdk.getInstance().showNativeAd(activity, 2);
        // getLatestPopupWindow returns the last PopupWindow Robolectric recorded for the
        // application, so this is the banner only if showNativeAd created the newest popup.
        PopupWindow banner = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());

        AdSdk.getInstance().resetAds();
        shadowOf(Looper.getMainLooper()).idle();
        // The same PopupWindow object is checked again, so the test passes only if the window
        // shown above is no longer showing after resetAds and the idle.
        assertFalse(banner.isShowing());
    }
}
