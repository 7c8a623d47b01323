/*
 * Static facade that splits work between two managers. WaterfallManager gets the native-ad
 * listener, availability checks, showing and its JSON config. MediationManager gets the same for
 * rewarded video. Each method only forwards to the matching manager's shared instance, and the
 * class holds no state.
 */
package ads.sdk2;

import android.app.Activity;

import ad.queue.MediationManager;
import ad.queue.WaterfallManager;
import ads.core.NativeAdListener;
import ads.core.RewardedVideoListener;

import org.json.JSONArray;

public class AdSdk {

    public static void setCallback(NativeAdListener listener) {
        WaterfallManager.getInstance().setListener(listener);
    }

    public static void setCallback(RewardedVideoListener listener) {
        MediationManager.getInstance().setListener(listener);
    }

    /**
     * Asks the waterfall manager, not the mediation one; isReady below is the rewarded-video
     * counterpart.
     */
    public static boolean isAllowed(String placement) {
        return WaterfallManager.getInstance().isAvailable(placement);
    }

    public static void showWaterfallAd(Activity activity, String placement) {
        WaterfallManager.getInstance().show(activity, placement);
    }

    public static boolean isReady(String placement) {
        return MediationManager.getInstance().isAvailable(placement);
    }

    public static void showMediationAd(Activity activity, String placement) {
        // Mediation's show method is showAd, unlike the waterfall's show.
        MediationManager.getInstance().showAd(activity, placement);
    }

    public static void setJsonArray(JSONArray array) {
        WaterfallManager.getInstance().loadFromJson(array);
    }

    public static void applyJsonArray(JSONArray array) {
        MediationManager.getInstance().parseConfig(array);
    }

    // no list in the tree takes these two configs
    public static void ignoreArray(JSONArray array) {
    }

    public static void ignoreJsonArray(JSONArray array) {
    }
}
