/*
 * Adapts ads.waterfall.ConfigManager to ListenableAd through the manager's fill listener. Each ad
 * event first copies the source ad's prefix and unit id onto this adapter, then notifies this
 * adapter's listener. The reward callback only writes the loaded flag. loadAd() stores the unit id
 * as the placement and requests an ad, while showAd() only asks whether the manager has one.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class RewardedAdAdapter extends ads.core.ListenableAd {
    public RewardedAdAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        // onLoaded goes out as onLoaded and then records an impression, onShown goes out as
        // onFailed, and onClosed goes out as onShown.
        ads.waterfall.ConfigManager.getInstance().setFillListener(new ads.waterfall.AdListenerRegistry.RewardedEventListener() {
            @Override
            public void onLoaded(ads.core.RewardedVideoAd rewardedVideoAd) {
                // State is copied before the listener runs, so it reads the source ad's prefix and
                // unit id from this adapter.
                copyStateFrom(rewardedVideoAd);
                if (getListener() != null)
                    getListener().onLoaded(RewardedAdAdapter.this);
                recordImpression();
            }

            @Override
            public void onShown(ads.core.RewardedVideoAd rewardedVideoAd) {
                copyStateFrom(rewardedVideoAd);
                if (getListener() != null)
                    getListener().onFailed(RewardedAdAdapter.this);
            }

            @Override
            public void onClosed(ads.core.RewardedVideoAd rewardedVideoAd) {
                copyStateFrom(rewardedVideoAd);
                if (getListener() != null)
                    getListener().onShown(RewardedAdAdapter.this);
            }

            @Override
            public void onRewardEarned(boolean flag) {
                // The reward flag is stored as loaded, and nothing is forwarded.
                loaded = flag;
            }
        });
    }

    private void copyStateFrom(ads.core.RewardedVideoAd rewardedVideoAd) {
        setPrefix(rewardedVideoAd.getPrefix());
        setUnitId(rewardedVideoAd.getUnitId());
    }

    @Override
    public boolean showAd(String unitId) {
        return ads.waterfall.ConfigManager.getInstance().hasAd(unitId);
    }

    @Override
    public boolean loadAd(Activity activity, String unitId) {
        setPlacement(unitId);
        ads.waterfall.ConfigManager.getInstance().requestAd(activity, unitId);
        // Always returns true, whether or not the request later fills.
        return true;
    }
}
