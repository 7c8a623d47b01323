/*
 * Checks that the handler the game passes to SdkController.initialize receives the popup banner's
 * events. The test reads ConfigManager's private eventListener field by reflection and fires
 * displayed, clicked and hidden on it. Each event must reach the game's Logger as one "method
 * value" line, in order.
 */
package ads.waterfall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import ads.appopen.AdEventListener;
import ads.bridge.SdkController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameHearsAdEventsTest {

    // the start hands the game's handler to SdkController; the popup banner's events then go through the banner
    // waterfall of AdLoadManager to that handler
    @Test
    public void bannerEventsReachTheGamesHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> game = new ArrayList<>();
        SdkController.getInstance().initialize(activity, new bridge.Logger() {
            // send records each call as method and value joined by a space, and returns the result
            // of List.add, which is true for an ArrayList.
            @Override protected boolean send(String method, String value) { return game.add(method + " " + value); }
        }, (ViewGroup) activity.findViewById(android.R.id.content));

        // the listener ConfigManager hands to the popup banner manager
        Field field = ConfigManager.class.getDeclaredField("eventListener");
        // The field is private, so setAccessible is needed before get; if eventListener is
        // renamed, the test fails with NoSuchFieldException rather than a failed assertion.
        field.setAccessible(true);
        AdEventListener popupBanner = (AdEventListener) field.get(ConfigManager.getInstance());
        popupBanner.onAdDisplayed("banner");
        popupBanner.onAdClicked("banner");
        popupBanner.onAdHidden("banner");

        // The mapping checked is displayed to onAdImpression, clicked to onAdClicked and hidden to
        // trackAdEnd, each keeping the placement name banner.
        assertEquals(Arrays.asList("onAdImpression banner", "onAdClicked banner", "trackAdEnd banner"), game);
    }
}
