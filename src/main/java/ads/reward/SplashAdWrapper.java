/*
 * Wraps SplashAdLoader for one slot and holds loads back until the Bigo SDK reports that it is
 * initialized. If the SDK is already up at construction, the wrapper is ready at once. Otherwise
 * it registers with ListenerRegistry under the app id, and onComplete marks it ready, loading
 * straight away when loadOnInit was set. SDK init errors are forwarded to the load listener as an
 * AdError.
 */
package ads.reward;

import android.text.TextUtils;
import android.view.ViewGroup;

import ads.sdk.ListenerRegistry;
import ads.sdk.RegistryListener;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;

import splash.SplashAdLoader;

/**
 * Bigo splash loader for one slot; waits for the SDK init like InterstitialAdManager.
 */
public class SplashAdWrapper extends SplashAdLoader implements RegistryListener {
    private final boolean loadOnInit;
    private boolean sdkReady = false;

    public SplashAdWrapper(String appId, String slotId, boolean loadOnInit) {
        super(slotId, null);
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
    public void onError(int errorCode, String errorMessage) {
        if (loadListener != null) loadListener.onError(new AdError(errorCode, errorMessage));
    }

    public boolean isAdReady() {
        return isReady();
    }

    public void loadAd() {
        // Calls made before init, or with an empty slot id, do nothing and trigger no callback.
        if (!sdkReady || TextUtils.isEmpty(slotId)) return;
        load();
    }

    public void setAdView(ViewGroup adView) {
        show(adView);
    }
}
