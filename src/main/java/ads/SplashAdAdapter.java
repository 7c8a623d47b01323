/*
 * Adapts the ads.appopen.AdEventLogger singleton to RewardedVideoAd. The constructor sets the
 * prefix and registers an event listener on the logger. That listener forwards clicks as onShown,
 * displays as onLoaded after recording an impression, and hides as onClosed, each passing this
 * adapter, and ignores the other events. isReady() needs the request limit not reached and the
 * logger ready. show() stores the unit id before asking the logger to show.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class SplashAdAdapter extends ads.core.RewardedVideoAd {
    public SplashAdAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
        ads.appopen.AdEventLogger.getInstance().setListener(new ads.appopen.AdEventListener() {
            @Override
            public void onAdClicked(String unitId) {
                if (getListener() != null)
                    getListener().onShown(SplashAdAdapter.this);
            }

            @Override
            public void onAdDisplayed(String unitId) {
                // The impression comes before the listener call, so it is counted even if the
                // listener throws.
                recordImpression();
                if (getListener() != null)
                    getListener().onLoaded(SplashAdAdapter.this);
            }

            @Override
            public void onAdEvent(String unitId) {
            }

            @Override
            public void onAdLoaded(String unitId) {
            }

            @Override
            public void onAdLoadFailed(String unitId) {
            }

            @Override
            public void onAdHidden(String unitId) {
                if (getListener() != null)
                    getListener().onClosed(SplashAdAdapter.this);
            }
        });
    }

    @Override
    public boolean isReady() {
        // The limit check runs first, so the logger is not queried once the limit is reached, and
        // readiness is asked without this adapter's unit id.
        return !isRequestLimitReached() && ads.appopen.AdEventLogger.getInstance().isReady("");
    }

    @Override
    public void show(Activity activity, String unitId) {
        setUnitId(unitId);
        ads.appopen.AdEventLogger.getInstance().show(activity, unitId);
    }
}
