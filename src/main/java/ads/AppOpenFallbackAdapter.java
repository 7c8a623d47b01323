/*
 * Exposes the ads.waterfall.ConfigManager singleton as an AppOpenAd. The constructor registers a
 * quality listener on the manager. load() asks the manager to show a rewarded ad if one is ready,
 * and isReady() reports the manager's readiness. The listener maps each banner event to a
 * differently named event on this adapter's listener, passing this adapter as the source.
 */
package ads;

import android.content.Context;

public class AppOpenFallbackAdapter extends ads.core.AppOpenAd {
    public AppOpenFallbackAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        // onLoaded becomes onShown plus an impression, onShown becomes onLoaded, onClicked becomes
        // onFailed, and onFailed becomes onClicked.
        ads.waterfall.ConfigManager.getInstance().setQualityListener(new ads.core.AdShowListener() {
            @Override
            public void onLoaded(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onShown(AppOpenFallbackAdapter.this);
                recordImpression();
            }

            @Override
            public void onShown(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onLoaded(AppOpenFallbackAdapter.this);
            }

            @Override
            public void onClicked(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onFailed(AppOpenFallbackAdapter.this);
            }

            @Override
            public void onFailed(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onClicked(AppOpenFallbackAdapter.this);
            }
        });
    }

    @Override
    public void load() {
        // Loading triggers a show on the manager rather than a separate fetch, and nothing tells
        // the caller whether an ad was shown.
        ads.waterfall.ConfigManager.getInstance().showRewardedIfReady();
    }

    @Override
    public boolean isReady() {
        return ads.waterfall.ConfigManager.getInstance().isReady();
    }
}
