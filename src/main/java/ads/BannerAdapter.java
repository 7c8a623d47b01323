/*
 * Adapts the ad.queue.BigoSplashQueue singleton to BannerAd. The baseListener field relays each of
 * the four queue events under the same name to getConfig(), substituting this adapter as the
 * source, and the constructor registers it on the queue. load() plays the next task only when one
 * is pending. getRatio() reports the queue's highest priority, and isReady() needs both a pending
 * and a loaded task.
 */
package ads;

import android.content.Context;

public class BannerAdapter extends ads.core.BannerAd {
    private ads.core.AdShowListener baseListener = new ads.core.AdShowListener() {
        @Override
        public void onLoaded(ads.core.BannerAd bannerAd) {
            // Events that arrive while getConfig() returns null are dropped.
            if (getConfig() != null)
                getConfig().onLoaded(BannerAdapter.this);

        }

        @Override
        public void onFailed(ads.core.BannerAd bannerAd) {
            if (getConfig() != null)
                getConfig().onFailed(BannerAdapter.this);
        }

        @Override
        public void onShown(ads.core.BannerAd bannerAd) {
            if (getConfig() != null)
                getConfig().onShown(BannerAdapter.this);

        }

        @Override
        public void onClicked(ads.core.BannerAd bannerAd) {
            if (getConfig() != null)
                getConfig().onClicked(BannerAdapter.this);
        }
    };

    public BannerAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
        registerListener();
    }

    private void registerListener() {
        ad.queue.BigoSplashQueue.getInstance().setCallback(baseListener);
    }

    @Override
    public void load() {
        // The unit id is reset to an empty string on every load, before any queued task plays.
        setUnitId("");
        // With no pending tasks, load does nothing and no callback fires.
        if (ad.queue.BigoSplashQueue.getInstance().hasPendingTasks()) {
            ad.queue.BigoSplashQueue.getInstance().playNext();
        }
    }

    @Override
    public double getRatio() {
        return ad.queue.BigoSplashQueue.getInstance().getMaxPriority();
    }

    @Override
    public boolean isReady() {
        return ad.queue.BigoSplashQueue.getInstance().hasPendingTasks()
                && ad.queue.BigoSplashQueue.getInstance().hasLoadedTask();
    }

}
