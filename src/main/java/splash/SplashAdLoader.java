/*
 * Loads one Bigo splash ad for a slot and keeps it until shown. Set the load listener before
 * results arrive; the interaction listener is read when show is called. load and show may be
 * repeated, with each show using up the loaded ad.
 */
package splash;

import android.view.ViewGroup;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdRequest;

/**
 * Bigo splash loader for one slot, as app.ads.splash.SplashAdAdapter uses it.
 */
public class SplashAdLoader {
    protected final String slotId;
    private SplashAd loadedAd;
    protected AdLoadListener<SplashAd> loadListener;
    private SplashAdInteractionListener interactionListener;

    /**
     * extra is not kept or used.
     */
    public SplashAdLoader(String slotId, String extra) {
        this.slotId = slotId;
    }

    public void setLoadListener(AdLoadListener<SplashAd> loadListener) {
        this.loadListener = loadListener;
    }

    public void setInteractionListener(SplashAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void load() {
        SplashAdRequest request = new SplashAdRequest.Builder().withSlotId(slotId).build();
        // Each call builds a fresh Bigo loader, so overlapping loads overwrite loadedAd with
        // whichever result comes last.
        new sg.bigo.ads.api.SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener<SplashAd>() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                loadedAd = ad;
                // The listener is read when the result arrives, so it may be set after load is
                // called.
                if (loadListener != null) loadListener.onAdLoaded(ad);
            }

            @Override
            public void onError(AdError error) {
                // A failed load also discards an ad loaded earlier, so isReady turns false.
                loadedAd = null;
                if (loadListener != null) loadListener.onError(error);
            }
        }).build().loadAd(request);
    }

    public void show(ViewGroup container) {
        // With nothing loaded, the call does nothing.
        if (loadedAd == null) return;
        SplashAd ad = loadedAd;
        // Cleared before showing, so each ad shows once, isReady turns false, and a second show
        // waits for the next load.
        loadedAd = null;
        // The interaction listener in place right now is attached; setting it later does not reach
        // this ad.
        ad.setAdInteractionListener(interactionListener);
        ad.showInAdContainer(container);
    }
}
