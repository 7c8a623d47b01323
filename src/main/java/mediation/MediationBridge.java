/*
 * Starts AdManager and then AdSdkInitializer from the ad params map. Each value is looked up under
 * a key that StringXor decodes, and a missing key passes null on.
 */
package mediation;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import ads.reward.AdManager;
import app.ads.AdSdkInitializer;
import app.listener.ReferrerListener;
import app.strings.StringXor;

/**
 * Starts the mediation networks besides AppLovin (Bigo, AnyThink) from the ad params.
 */
public class MediationBridge {

    /**
     * firstOpenToday is not read, and a null params map throws on the first lookup.
     */
    public static void init(Application application, Map<String, String> params, boolean firstOpenToday) {
        AdManager.getInstance().init(application,
                params.get(StringXor.decodeString(new byte[]{}, "")),
                params.get(StringXor.decodeString(new byte[]{}, "")),
                params.get(StringXor.decodeString(new byte[]{}, "")));
        // Runs only after AdManager.init has returned.
        AdSdkInitializer.getInstance().initSdk(application,
                params.get(StringXor.decodeString(new byte[]{}, "")),
                params.get(StringXor.decodeString(new byte[]{}, "")));
    }

    // The networks started here take the activity at show time.
    public static void ignoreActivity(Activity activity) {
    }

    // The networks started here take no referrer options.
    public static void ignoreOptions(ReferrerListener listener) {
    }
}
