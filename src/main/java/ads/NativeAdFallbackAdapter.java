/*
 * Adapts ads.waterfall.ConfigManager to InterstitialAd2 through the manager's event listener slot.
 * All six events pass to this adapter's listener with the same name and unit id, and displays also
 * record an impression. show() hands the activity and maxAds to the manager's popup banner
 * display, while load() destroys that popup banner.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class NativeAdFallbackAdapter extends ads.core.InterstitialAd2 {

    public NativeAdFallbackAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        // The listener receives the unit id string, not this adapter, so the argument alone
        // doesn't say which adapter raised the event.
        ads.waterfall.ConfigManager.getInstance().setEventListener(new ads.appopen.AdEventListener() {
            @Override
            public void onAdClicked(String unitId) {
                if (getListener() != null)
                    getListener().onAdClicked(unitId);
            }

            @Override
            public void onAdDisplayed(String unitId) {
                if (getListener() != null)
                    getListener().onAdDisplayed(unitId);
                // The impression is recorded after the listener returns, so a listener that throws
                // skips it.
                recordImpression();
            }

            @Override
            public void onAdEvent(String unitId) {
                if (getListener() != null)
                    getListener().onAdEvent(unitId);
            }

            @Override
            public void onAdLoaded(String unitId) {
                if (getListener() != null)
                    getListener().onAdLoaded(unitId);
            }

            @Override
            public void onAdHidden(String unitId) {
                if (getListener() != null)
                    getListener().onAdHidden(unitId);
            }

            @Override
            public void onAdLoadFailed(String unitId) {
                if (getListener() != null)
                    getListener().onAdLoadFailed(unitId);
            }
        });
    }

    @Override
    public void show(Activity activity, int maxAds) {
        // maxAds is passed through unchanged, and any bound on it is left to the manager.
        ads.waterfall.ConfigManager.getInstance().showPopupBanner(activity, maxAds);
    }

    @Override
    public void load() {
        // load() only tears down the manager's popup banner; no fetch or callback is started here.
        ads.waterfall.ConfigManager.getInstance().destroyPopupBanner();
    }
}
