/*
 * Checks that a paid ad impression reports revenue to the callback registered with
 * MediationSdk.setListener. The listener is set before initWithOptions, an ad is loaded and shown
 * through AdEventLogger, and the main looper is drained after each step. The test passes if at
 * least one string arrives and the first one parses as a JSON object.
 */
package app.ads2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ads.appopen.AdEventLogger;
import ads.appopen.StringCallback;

import com.britelix.inmobi.media.MediationSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTrackerTest {

    @Test
    public void paidImpressionReachesTheRegisteredRevenueListener() throws Exception {
        final List<String> revenue = new ArrayList<>();
        MediationSdk.setListener(new StringCallback() {
            public void onResult(String json) { revenue.add(json); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationSdk.initWithOptions(RuntimeEnvironment.getApplication(), Collections.singletonMap("", "unit-r"), false);
        AdEventLogger.getInstance().loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AdEventLogger.getInstance().show(activity, "p");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(revenue.size() > 0);
        // new JSONObject throws JSONException on text that is not a JSON object, which fails the
        // test; the value itself is not inspected.
        new JSONObject(revenue.get(0));          // the host gets JSON
    }
}
