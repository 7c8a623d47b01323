package ads.appopen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerUnitSwapTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void aNewUnitIdReplacesTheBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InlineBannerManager banner = InlineBannerManager.getInstance().setAdUnitId("banner-a");
        banner.setListener(new AdEventListener() {
            public void onAdClicked(String p) { }
            public void onAdDisplayed(String p) { }
            public void onAdEvent(String p) { }
            public void onAdLoaded(String p) { events.add("loaded"); }
            public void onAdHidden(String p) { }
            public void onAdLoadFailed(String p) { events.add("failed"); }
        });
        banner.init(activity, new FrameLayout(activity));
        shadowOf(Looper.getMainLooper()).idle();
        banner.show(activity, 2);

        banner.updateAdUnitId("banner-b");        // destroys the old banner and loads the new unit
        shadowOf(Looper.getMainLooper()).idle();
        banner.show(activity, 0);

        assertEquals(2, events.size());
        assertEquals("loaded", events.get(1));
    }
}
