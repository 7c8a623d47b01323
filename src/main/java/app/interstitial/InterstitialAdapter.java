/*
 * Adapts an AutoRewardVideoAd loader to the SimpleAd contract. The constructor creates the loader
 * for the slot and calls loadAd, which only registers a listener; that listener forwards loader
 * events to the load listener and the ad object. The eCPM reported on load becomes the adapter's
 * weight, and closing the ad resets the weight to zero. load() is empty, so this class never
 * starts a request itself. isReady and show delegate to the loader.
 */
package app.interstitial;

import app.ads.AutoRewardVideoAd;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;

import ads.core2.SimpleAd;

import app.ads.RewardVideoListener;

import sg.bigo.ads.api.AdError;

import static app.strings.StringDecoder.decodeString;

public class InterstitialAdapter extends SimpleAd {
    private final AutoRewardVideoAd loader;
    public InterstitialAdapter(Context context, String customData, String slotUuid) {
        super(context, customData, slotUuid);
        setErrorMessage(decodeString(new byte[] {}, ""));
        // The loader must exist before loadAd runs, because loadAd returns early when it is null.
        loader = new AutoRewardVideoAd(slotUuid,true);
        loadAd();
    }

    public void loadAd() {
        if (loader == null) {
            return;
        }
        loader.setListener(new RewardVideoListener() {
            @Override
            public void onAdLoaded(ATAdInfo atAdInfo) {
                // With no ad info the weight keeps its previous value, but the load listener is
                // still notified.
                if (atAdInfo != null) {
                    double ecpm = atAdInfo.getEcpm();
                    // The weight takes the reported eCPM unchanged, so an eCPM of 2.5 gives a
                    // weight of 2.5.
                    setWeight(ecpm);
                }
                if (getLoadListener() != null) {
                    getLoadListener().onLoaded(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                if (getAdObject() != null) {
                    getAdObject().onLoaded(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getAdObject() != null) {
                    getAdObject().onShown(InterstitialAdapter.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                if (getLoadListener() != null) {
                    getLoadListener().onError(InterstitialAdapter.this,adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdRewarded() {
                if (getAdObject() != null) {
                    getAdObject().onError(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (getAdObject() != null) {
                    getAdObject().onClosed(InterstitialAdapter.this);
                }
                // Resetting the weight after close keeps the closed ad from still carrying the
                // eCPM of its last load.
                setWeight(0.0d);
            }
        });

    }

    @Override
    public void load() {

    }



    @Override
    public boolean isReady() {
        // Reports false when there is no loader, otherwise whatever the loader reports.
        return loader!=null&&loader.isReady();
    }

    @Override
    public void show(Activity activity, String pid) {
        if (loader != null) {
            loader.show(activity);
        }
    }
}
