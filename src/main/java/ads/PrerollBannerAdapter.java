/*
 * Adapts the ad.queue.SplashAdQueue singleton to BannerAd. baseListener relays each queue event
 * under the same name to getConfig(), recording an impression first on load, and the constructor
 * registers it on the queue. load() shows the next ad when one is pending. getRatio() uses the
 * queue's top eCPM, and isReady() also requires that the request limit is not reached.
 */
package ads;

import android.content.Context;

public class PrerollBannerAdapter extends ads.core.BannerAd {

    private ads.core.AdShowListener baseListener = new ads.core.AdShowListener() {
        @Override
        public void onLoaded(ads.core.BannerAd bannerAd) {
            // The impression is counted before the config hears of it, even when no config is set.
            recordImpression();
            if (getConfig() != null)
                getConfig().onLoaded(PrerollBannerAdapter.this);
        }

        @Override
        public void onFailed(ads.core.BannerAd bannerAd) {
            if (getConfig() != null)
                getConfig().onFailed(PrerollBannerAdapter.this);
        }

        @Override
        public void onShown(ads.core.BannerAd bannerAd) {
            if (getConfig() != null)
                getConfig().onShown(PrerollBannerAdapter.this);
        }

        @Override
        public void onClicked(ads.core.BannerAd bannerAd) {
            if (getConfig() != null)
                getConfig().onClicked(PrerollBannerAdapter.this);
        }
    };

    public PrerollBannerAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
        ad.queue.SplashAdQueue.getInstance().setCallback(baseListener);
    }

    @Override
    public void load() {
        if (ad.queue.SplashAdQueue.getInstance().hasPendingAds()) {
            ad.queue.SplashAdQueue.getInstance().showNext();
        }
    }

    @Override
    public double getRatio() {
        // With ads pending and a top eCPM of 2.5 the ratio is 2.5, and with none pending the base
        // class value is returned.
        return ad.queue.SplashAdQueue.getInstance().hasPendingAds() ?
                ad.queue.SplashAdQueue.getInstance().getTopEcpm() : super.getRatio();

    }

    @Override
    public boolean isReady() {
        // The checks short-circuit left to right, so ensureReady() runs only when ads are pending,
        // and the limit is checked only after it succeeds.
        return ad.queue.SplashAdQueue.getInstance().hasPendingAds()
                && ad.queue.SplashAdQueue.getInstance().ensureReady()
                && !isRequestLimitReached();
    }

}
