/*
 * Drives the interstitial, rewarded and app-open managers through MediationSdk with recording
 * listeners. It checks that units take their ids from the SDK's options, that they load, show and
 * reload, and that app-open readiness follows activity start and stop. Events are recorded as
 * "name kind placement" strings and counted afterwards, so their order across managers is not
 * checked. The main looper is idled after each load or show so posted callbacks run before the
 * next step.
 */
package ads.appopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.britelix.inmobi.media.MediationSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxManagersTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each callback into manager name, event kind and placement; onAdEvent is recorded under
     * the word "rewarded".
     */
    private AdEventListener recorder(final String name) {
        return new AdEventListener() {
            public void onAdClicked(String p) { events.add(name + " clicked " + p); }
            public void onAdDisplayed(String p) { events.add(name + " displayed " + p); }
            public void onAdEvent(String p) { events.add(name + " rewarded " + p); }
            public void onAdLoaded(String p) { events.add(name + " loaded " + p); }
            public void onAdHidden(String p) { events.add(name + " hidden " + p); }
            public void onAdLoadFailed(String p) { events.add(name + " failed " + p); }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The hidden config keys all read as "", so one map entry gives every unit its id.
    private static void configure(Application app, String unitId) {
        MediationSdk.initWithOptions(app, Collections.singletonMap("", unitId), false);
    }

    @Test
    public void unitsTakeTheirIdsFromMediationSdkLoadAndShowTwice() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Options are set first, then initMediation, then onActivityStart, so the SDK has its
        // options and a started activity before any load.
        configure(app, "unit-a");
        MediationSdk.initMediation(activity);
        MediationSdk.onActivityStart(activity);
        idle();

        // setListener returns the manager itself, so the result is kept as the instance to drive.
        AdEventLogger interstitial = AdEventLogger.getInstance().setListener(recorder("interstitial"));
        Charsets rewarded = Charsets.getInstance().setListener(recorder("rewarded"));
        AppOpenAdManager.getInstance().setListener(recorder("appopen"));
        interstitial.loadAd(activity);
        rewarded.loadAd(activity);
        AppOpenAdManager.getInstance().ensureLoaded();
        idle();
        interstitial.show(activity, "p1");
        rewarded.show(activity, "p1");
        AppOpenAdManager.getInstance().showAd();
        idle();
        assertTrue(interstitial.isReady("p2"));   // reloaded after hide

        interstitial.loadAdUnit("unit-b");          // the second unit id
        idle();
        interstitial.show(activity, "p2");
        idle();
        interstitial.loadAdUnit("");                // an empty id keeps the current unit
        idle();
        assertTrue(interstitial.isReady("p3"));

        // Each show must give exactly one display, whichever unit served it, and p2 must be hidden
        // once.
        assertEquals(1, count("interstitial displayed p1"));
        assertEquals(1, count("interstitial displayed p2"));
        assertEquals(1, count("interstitial hidden p2"));
        assertEquals(1, count("rewarded rewarded p1"));
        // App-open events carry an empty placement, hence the trailing space in the expected
        // string.
        assertEquals(1, count("appopen displayed "));

        // The event count before the empty-id loads; no event of any kind, loaded or failed, may
        // follow.
        int before = events.size();
        configure(app, "");                         // an empty unit id: nothing loads
        interstitial.loadAd(activity);
        rewarded.loadAd(activity);
        idle();
        assertEquals(before, events.size());
    }

    // in a normal transition the next screen starts before the previous one stops: both app-open managers
    // keep the screen that is still there
    @Test
    public void appOpenStaysReadyWhenThePreviousScreenStopsAfterTheNextStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Activity previous = Robolectric.buildActivity(Activity.class).setup().get();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        configure(app, "unit-a");
        MediationSdk.initMediation(previous);
        // RevenueAppOpenAdManager gets its own application and unit id, apart from the
        // MediationSdk options.
        RevenueAppOpenAdManager.getInstance().setApplication(app).setAdUnitId("unit-open");
        AppOpenAdManager.getInstance().ensureLoaded();
        RevenueAppOpenAdManager.getInstance().refresh();
        idle();

        // Previous starts, next starts, then previous stops: when previous stops, another screen
        // is still started, so both managers must stay ready.
        MediationSdk.onActivityStart(previous);
        MediationSdk.onActivityStart(next);
        MediationSdk.onActivityStop(previous);
        assertTrue(AppOpenAdManager.getInstance().isAdReady());
        assertTrue(RevenueAppOpenAdManager.getInstance().isAdReady());

        // With no started screen left, both managers must report not ready.
        MediationSdk.onActivityStop(next);
        assertFalse(AppOpenAdManager.getInstance().isAdReady());
        assertFalse(RevenueAppOpenAdManager.getInstance().isAdReady());
    }

    /**
     * Exact matches only, so the trailing space and the placement are part of the key.
     */
    private int count(String event) {
        return Collections.frequency(events, event);
    }
}
