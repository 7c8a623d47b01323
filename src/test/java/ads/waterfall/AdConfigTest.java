package ads.waterfall;

import static org.junit.Assert.assertNotSame;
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
public class AdConfigTest {

    // the remote placement config (AdSdk.setNativeString) rebuilds the banner waterfall: its unit, the inline
    // banner, now shows in place of the default popup banner
    @Test
    public void placementConfigBuildsTheBannerWaterfall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSession.setCurrentActivity(activity);
        // the unit ids MediationSdk.initWithOptions hands on, one per MAX manager
        MediationSdk.initCoreSdks(activity.getApplication(), "rewarded", "interstitial", "banner", "app-open", null, null);
        MediationSdk.initAdapters(activity.getApplication(), "rewarded-2", "interstitial-2", "banner-2", "app-open-2");
        AdSdk.getInstance().attachBannerView(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManager.getInstance().setMaxAds(activity, 2);
        PopupWindow popupBanner = shadowOf(activity.getApplication()).getLatestPopupWindow();

        AdSdk.getInstance().setNativeString("{\"\": [{\"\": \"\"}]}");
        AdSdk.getInstance().setActivityFlag(activity, 2);

        PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotSame(popupBanner, shown);
        assertTrue(shown.isShowing());
    }
}
