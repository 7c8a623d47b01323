/*
 * Wraps a Bigo interstitial ad manager as a FullscreenAd, turning Bigo callbacks into calls on the
 * load listener and the callback. A successful load keeps the returned bid and sets the weight
 * from its price; when the ad closes, the weight goes back to 0 and a new load starts. The kept
 * bid is what reportWin and reportLoss notify, so those reports always refer to the most recently
 * loaded ad.
 */
package adapter;

import android.app.Activity;
import android.content.Context;

import ads.core2.FullscreenAd;
import ads.reward.InterstitialAdManager;
import ads.reward.RewardListener;

import app.strings.StringDecoder;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.InterstitialAd;

/**
 * Bigo Ads interstitial adapter.
 */
public class BigoInterstitialAdapter extends FullscreenAd {

    private final InterstitialAdManager interstitialAd;
    /**
     * Replaced on every successful load and null until then, or when the loaded ad carries no bid.
     */
    private AdBid currentBid;

    public BigoInterstitialAdapter(Context context, String name, String appId, String slotId) {
        super(context, name, slotId);
        setErrorMessage(StringDecoder.decodeString(new byte[]{}, ""));

        interstitialAd = new InterstitialAdManager(appId, slotId, true);
        // Called after the manager is created, so callbacks are wired before any load can start.
        setupAdListener();
    }

    private void setupAdListener() {
        if (interstitialAd == null) return;
        
        interstitialAd.setListener(new RewardListener<InterstitialAd>() {

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Keep the bid for win/loss reporting
                currentBid = ad.getBid();
                // Without a bid the weight keeps its previous value, such as the 0 set after a
                // close.
                if (currentBid != null) {
                    setWeight(currentBid.getPrice());
                }
                if (getLoadListener() != null) {
                    getLoadListener().onLoaded(BigoInterstitialAdapter.this);
                }
            }

            @Override
            public void onError(AdError error) {
                // Ad failed to load
                if (getLoadListener() != null) {
                    getLoadListener().onError(BigoInterstitialAdapter.this,
                        error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                // Ad shown
                recordImpression();
                // recordImpression counts the impression first; the callback then receives it
                // through onLoaded.
                if (getCallback() != null) {
                    getCallback().onLoaded(BigoInterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                // Ad clicked
                if (getCallback() != null) {
                    // Clicks reach the callback through its onShown method.
                    getCallback().onShown(BigoInterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                // Ad closed
                if (getCallback() != null) {
                    getCallback().onClosed(BigoInterstitialAdapter.this);
                }
                // Prepare the next ad
                setWeight(0);
                load();
            }

            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onAdRewarded() {
            }
        });
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the Bigo manager, not from the weight or the kept bid.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void load() {
        if (interstitialAd != null) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");

            interstitialAd.loadAd();
        }
    }

    @Override
    public void show(Activity activity, String name) {
        if (interstitialAd != null) {
            // The activity and name are not passed to the Bigo manager.
            interstitialAd.showAd();
        }
    }

    /**
     * Reports a won auction to the bid received in the load callback.
     *
     * @see AdBid
     */
    public void reportWin(double actualPrice, String currency) {
        // Before the first load, or after a load without a bid, the win report is dropped.
        if (currentBid != null) {
            currentBid.notifyWin(actualPrice, currency);
        }
    }

    /**
     * Reports a lost auction to the bid received in the load callback.
     *
     * @see AdBid
     */
    public void reportLoss(double minToPrice, String currency, int lossReason) {
        // Like reportWin, this reports only on the latest kept bid and drops the report when there
        // is none.
        if (currentBid != null) {
            currentBid.notifyLoss(minToPrice, currency, lossReason);
        }
    }
}
