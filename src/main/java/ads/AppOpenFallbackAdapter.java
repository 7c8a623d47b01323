package ads;

import android.content.Context;

public class AppOpenFallbackAdapter extends ads.core.AppOpenAd {
    public AppOpenFallbackAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        ads.waterfall.ConfigManager.getInstance().setAppOpenListener(new adlistenerregistry.BaseEventListener() {
            @Override
            public void onLoaded(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onShown(AppOpenFallbackAdapter.this);
                notifyLoaded();
            }

            @Override
            public void onShown(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onLoaded(AppOpenFallbackAdapter.this);
            }

            @Override
            public void onClosed(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onError(AppOpenFallbackAdapter.this);
            }

            @Override
            public void onError(ads.core.BannerAd bannerAd) {
                if (getListener() != null)
                    getListener().onClosed(AppOpenFallbackAdapter.this);
            }
        });
    }

    @Override
    public void load() {
        ads.waterfall.ConfigManager.getInstance().refreshAds();
    }

    @Override
    public boolean isReady() {
        return ads.waterfall.ConfigManager.getInstance().isReady();
    }
}
