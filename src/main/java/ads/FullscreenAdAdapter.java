/*
 * Adapts the ad.queue.BigoInterstitialQueue singleton to RewardedVideoAd. The weight comes from
 * the queue's highest score, and readiness needs both pending and ready ads. No listener is
 * registered here.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class FullscreenAdAdapter extends ads.core.RewardedVideoAd {

    public FullscreenAdAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
    }

    @Override
    public double getWeight() {
        return ad.queue.BigoInterstitialQueue.getInstance().getHighestScore();
    }

    @Override
    public boolean isReady() {
        return ad.queue.BigoInterstitialQueue.getInstance().hasPendingAds() && ad.queue.BigoInterstitialQueue.getInstance().hasReadyAds();
    }

    @Override
    public void show(Activity activity, String unitId) {
        setUnitId(unitId);
        // The unit id is stored even when no ad is pending, in which case nothing is shown.
        if (ad.queue.BigoInterstitialQueue.getInstance().hasPendingAds()) {
            ad.queue.BigoInterstitialQueue.getInstance().showAd(activity, unitId);
        }
    }
}
