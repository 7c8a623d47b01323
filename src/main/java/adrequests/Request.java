/*
 * Wraps a RewardVideoManager as a TimeoutAd. load starts a reward-video request and posts
 * timeoutRunnable on the main handler to run after timeoutMillis. The loader's listener removes
 * that runnable as soon as a load succeeds or fails. Load results go to the load listener;
 * impressions and closes go to the display listener, and an impression is also recorded first.
 * Readiness and showing are passed straight to the loader, and show does not use its activity or
 * placement arguments.
 */
package adrequests;

import android.app.Activity;
import android.content.Context;

import ads.core2.TimeoutAd;

import ads.reward.RewardListener;
import ads.reward.RewardVideoManager;

import com.britelix.inmobi.sdk.ads.AppSession;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

public class Request extends TimeoutAd {
    private RewardVideoManager rewardLoader;

    public Request(Context context, String type, String appID, String slotUuid, final double price) {
        super(context, type, price);
        // The loader gets the app id and slot uuid. The type and price go to TimeoutAd.
        rewardLoader = new RewardVideoManager(appID, slotUuid);
        rewardLoader.setListener(new RewardListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                // Cancels the timeout posted by load before success is reported.
                AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                if (getLoadListener() != null) {
                    getLoadListener().onLoaded(Request.this);
                }
            }

            @Override
            public void onAdImpression() {
                recordImpression();
                if (getListener() != null) {
                    getListener().onShown(Request.this);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onError(AdError adError) {
                // Cancels the timeout, then passes the error code and message through unchanged.
                AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                if (getLoadListener() != null) {
                    getLoadListener().onError(adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdRewarded() {
            }

            @Override
            public void onAdClosed() {
                if (getListener() != null) {
                    getListener().onClosed(Request.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return rewardLoader.isReady();
    }

    @Override
    public void load() {
        rewardLoader.loadAd();
        // The timeout is posted after the request starts. Both load callbacks above cancel it.
        AppSession.getMainHandler().postDelayed(timeoutRunnable, timeoutMillis);
    }

    @Override
    public void show(Activity activity, String placement) {
        rewardLoader.showAd();
    }
}
