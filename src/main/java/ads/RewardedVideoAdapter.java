/*
 * Adapts ads.waterfall.ConfigManager to BaseAd through the manager's load listener. Each native-ad
 * event copies the source ad's prefix and unit id onto this adapter, then notifies this adapter's
 * listener under a different event name. load() only checks whether the manager can show for a
 * unit. show() stores the unit id as the placement, asks the manager to show if ready, and returns
 * true.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAdapter extends ads.core.BaseAd {
    public RewardedVideoAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        // onLoaded goes out as onError followed by an impression, onShown as onLoaded, onClosed as
        // onClosed, and onError as onShown.
        ads.waterfall.ConfigManager.getInstance().setLoadListener(new ads.core.NativeAdListener() {
            @Override
            public void onLoaded(ads.core.NativeAd nativeAd) {
                copyStateFrom(nativeAd);
                if (getListener() != null)
                    getListener().onError(RewardedVideoAdapter.this);
                recordImpression();
            }

            @Override
            public void onShown(ads.core.NativeAd nativeAd) {
                copyStateFrom(nativeAd);
                if (getListener() != null)
                    getListener().onLoaded(RewardedVideoAdapter.this);
            }

            @Override
            public void onClosed(ads.core.NativeAd nativeAd) {
                copyStateFrom(nativeAd);
                if (getListener() != null)
                    getListener().onClosed(RewardedVideoAdapter.this);
            }

            @Override
            public void onError(ads.core.NativeAd nativeAd) {
                copyStateFrom(nativeAd);
                if (getListener() != null)
                    getListener().onShown(RewardedVideoAdapter.this);
            }
        });
    }

    @Override
    public boolean load(String unitId) {
        // Nothing is fetched here; the result is the manager's canShowAd answer for this unit id.
        return ads.waterfall.ConfigManager.getInstance().canShowAd(unitId);
    }

    @Override
    public boolean show(Activity activity, String unitId) {
        setPlacement(unitId);
        ads.waterfall.ConfigManager.getInstance().showAdIfReady(activity, unitId);
        // true is returned even when the manager had nothing ready to show.
        return true;
    }

    /**
     * All four callbacks share this, so the listener reads the source ad's values from this
     * adapter.
     */
    private void copyStateFrom(ads.core.NativeAd nativeAd) {
        setPrefix(nativeAd.getPrefix());
        setUnitId(nativeAd.getUnitId());
    }


}
