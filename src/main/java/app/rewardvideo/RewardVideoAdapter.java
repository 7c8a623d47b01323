/*
 * Adapts a RewardVideoManager to TimeoutBannerAd, passing a bid floor to the superclass. The
 * constructor registers the listener through loadAd but does not request an ad. load() starts the
 * request and then posts timeoutRunnable to the main handler for timeoutMillis. A load or error
 * callback removes that runnable, so the timeout runs only if neither callback arrives first. Load
 * results go to the load listener, and display events go to getListener(). Unlike the bid adapter,
 * it sets no weight and does not reload after close.
 */
package app.rewardvideo;

import android.app.Activity;
import android.content.Context;

import ads.core2.TimeoutBannerAd;

import ads.reward.RewardListener;
import ads.reward.RewardVideoManager;

import com.britelix.inmobi.sdk.ads.AppSession;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

import static app.strings.StringDecoder.decodeString;

public class RewardVideoAdapter extends TimeoutBannerAd {
    private RewardVideoManager rewardLoader;

    public RewardVideoAdapter(Context context, String customData, String appID, String slotUuid,final double bidFloor) {
        super(context, customData,bidFloor);
        setErrorMessage(decodeString(new byte[] {}, ""));
        // Uses the two-argument RewardVideoManager constructor, without the boolean flag the bid
        // adapter passes.
        rewardLoader = new RewardVideoManager(appID, slotUuid);
        loadAd();
    }

    public void loadAd() {
        if (rewardLoader == null) {
            return;
        }
        rewardLoader.setListener(new RewardListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                // Cancels the pending timeout so a successful load is not later reported as a
                // timeout.
                AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                if (getLoadListener() != null) {
                    getLoadListener().onLoaded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                // The impression is recorded before the listener is notified.
                recordImpression();
                if (getListener()!=null) {
                    getListener().onLoaded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getListener()!=null) {
                    getListener().onShown(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                // The timeout is cancelled here as well, so only this error reaches the load
                // listener.
                AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                if (getLoadListener() != null) {
                    // The message joins decoded text, the placement, this adapter's error message
                    // and the SDK message, with the SDK error code passed unchanged.
                    getLoadListener().onError(adError.getCode(), decodeString(new byte[] {}, "") + getPlacement() + decodeString(new byte[] {}, "") + getErrorMessage() + "  " + adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdRewarded() {
                if (getListener()!=null) {
                    getListener().onError(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (getListener()!=null) {
                    getListener().onClosed(RewardVideoAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return rewardLoader!=null&&rewardLoader.isReady();
    }

    @Override
    public void load() {
        if (rewardLoader != null) {
            // return values are not used
            decodeString(new byte[] {}, "");
            decodeString(new byte[] {}, "");
            getErrorMessage();
            rewardLoader.loadAd();
            // The timeout is posted only after the request has started and reuses the same
            // timeoutRunnable instance that the callbacks remove.
            AppSession.getMainHandler().postDelayed(timeoutRunnable, timeoutMillis);
        }
    }



    @Override
    public void show(Activity activity, String pid) {
        if (rewardLoader != null) {
            // The activity and pid arguments are not passed to the loader.
            rewardLoader.showAd();
        }
    }
}
