// Stand-in for what Bigo Ads' loaded full-screen ads share: slot id, bid, load answer and show sequence.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class BigoAd {
    final String slotId;
    private final AdBid bid;
    AdInteractionListener listener;
    private boolean shown = false;

    BigoAd(String slotId) {
        this.slotId = slotId;
        this.bid = new AdBid(slotId);
    }

    public AdBid getBid() {
        return bid;
    }

    public void show() {
        // All callbacks fire at once here, reward included, unlike a real ad, which waits for the
        // user.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (shown) {
                    listener.onAdError(new AdError(1003, "ad already shown"));
                    return;
                }
                shown = true;
                listener.onAdOpened();
                listener.onAdImpression();
                if (listener instanceof RewardAdInteractionListener) {
                    ((RewardAdInteractionListener) listener).onAdRewarded();
                }
                end(listener);
            }
        });
    }

    /** The last answer of a show: full-screen ads close. */
    void end(AdInteractionListener listener) {
        listener.onAdClosed();
    }

    /** Answers a load: a non-empty slot id loads the ad, an empty one fails. */
    static <T extends BigoAd> void load(final T ad, final AdLoadListener<T> loadListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadListener == null) return;
                // Any non-empty slot id loads here; the real SDK fetches an ad and can fail.
                if (TextUtils.isEmpty(ad.slotId)) {
                    loadListener.onError(new AdError(1001, "empty slot id"));
                } else {
                    loadListener.onAdLoaded(ad);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
