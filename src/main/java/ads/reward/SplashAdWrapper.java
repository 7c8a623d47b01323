package ads.reward;

import android.text.TextUtils;
import android.view.ViewGroup;

import ads.sdk.ListenerRegistry;
import ads.sdk.RegistryListener;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

/**
 * Bigo splash loader for one slot; waits for the SDK init like InterstitialAdManager.
 */
public class SplashAdWrapper implements RegistryListener {
    private final String slotId;
    private final boolean loadOnInit;
    private boolean sdkReady = false;
    private SplashAd loadedAd;
    private AdLoadListener<SplashAd> loadListener;
    private SplashAdInteractionListener interactionListener;

    public SplashAdWrapper(String appId, String slotId, boolean loadOnInit) {
        this.slotId = slotId;
        this.loadOnInit = loadOnInit;
        if (!BigoAdSdk.isInitialized()) {
            ListenerRegistry.getInstance().addListener(appId, this);
        } else {
            sdkReady = true;
        }
    }

    @Override
    public void onComplete() {
        sdkReady = true;
        if (loadOnInit) {
            loadAd();
        }
    }

    @Override
    public void onError2(int errorCode, String errorMessage) {
        if (loadListener != null) loadListener.onError(new AdError(errorCode, errorMessage));
    }

    public void setLoadListener(AdLoadListener<SplashAd> loadListener) {
        this.loadListener = loadListener;
    }

    public void setInteractionListener(SplashAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public boolean isAdReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        if (!sdkReady || TextUtils.isEmpty(slotId)) return;
        SplashAdRequest request = new SplashAdRequest.Builder().withSlotId(slotId).build();
        new SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener<SplashAd>() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                loadedAd = ad;
                if (loadListener != null) loadListener.onAdLoaded(ad);
            }

            @Override
            public void onError(AdError error) {
                loadedAd = null;
                if (loadListener != null) loadListener.onError(error);
            }
        }).build().loadAd(request);
    }

    public void setAdView(ViewGroup adView) {
        if (loadedAd == null) return;
        SplashAd ad = loadedAd;
        loadedAd = null;
        ad.setAdInteractionListener(interactionListener);
        ad.showInAdContainer(adView);
    }
}
