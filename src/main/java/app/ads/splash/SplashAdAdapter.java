/*
 * Wraps a splash-ad loader in the NativeAd base so the app can drive it like any other ad. The
 * constructor builds the loader and registers its listeners. load3 requests the ad under a
 * main-thread timeout, and a load result cancels that timeout before the listener is notified.
 * load attaches the base class's frame to its container and shows the ad in it. Close, finish and
 * skip detach the frame again.
 */
package app.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.britelix.inmobi.sdk.ads.AppSession;

import ads.core2.NativeAd;

import splash.SplashAdLoader;

import app.strings.StringDecoder;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

public class SplashAdAdapter extends NativeAd {

    private SplashAdLoader splashAd;

    public SplashAdAdapter(Context context, String pid, String slotId, String extra, double margin, ViewGroup container) {
        super(context, pid, margin, container);
        setPlacementId(StringDecoder.decodeString(new byte[]{}, ""));
        // The loader must exist before bindListeners runs, or its null check skips registration
        // and no event reaches this adapter.
        splashAd = new SplashAdLoader(slotId, extra);
        bindListeners();
    }

    /**
     * Detaches frameLayout from its parent, if it has one. Android's addView throws when a child
     * already has a parent, so this lets load add the frame again later.
     */
    private void removeAdView() {
        if (frameLayout != null) {
            if (frameLayout.getParent() != null) {
                ((ViewGroup) (frameLayout.getParent())).removeView(frameLayout);
            }
        }
    }

    private void bindListeners() {
        if (splashAd != null) {
            splashAd.setLoadListener(new AdLoadListener<SplashAd>() {
                @Override
                public void onAdLoaded(SplashAd splashAd) {
                    // Both outcomes cancel the pending timeout first, so timeoutRunnable cannot
                    // fire after a result has been reported.
                    AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                    if (getListener() != null) {
                        getListener().onLoaded(SplashAdAdapter.this);
                    }
                }

                @Override
                public void onError(AdError adError) {
                    AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                    if (getListener() != null) {
                        getListener().onError(adError.getCode(), adError.getMessage());
                    }
                }
            });
            splashAd.setInteractionListener(new SplashAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (getCallback() != null) {
                        getCallback().onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Close, finish and skip all end the splash, so each removes the frame before
                    // calling the callback.
                    removeAdView();
                    if (getCallback() != null) {
                        getCallback().onAdClosed();
                    }
                }

                @Override
                public void onAdFinished() {
                    removeAdView();
                    if (getCallback() != null) {
                        getCallback().onAdFinished();
                    }
                }

                @Override
                public void onAdImpression() {
                    if (getCallback() != null) {
                        getCallback().onAdImpression();
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdError(AdError adError) {

                }

                @Override
                public void onAdSkipped() {
                    removeAdView();
                    if (getCallback() != null) {
                        getCallback().onAdSkipped();
                    }
                }
            });
        }
    }

    @Override
    public void load() {
        // Does nothing without both a container and a frame. The frame is added with the base
        // class's layoutParams and only then passed to the loader to render into.
        if (container != null && frameLayout != null) {
            container.addView(frameLayout, layoutParams);
            splashAd.show(frameLayout);
        }
    }

    @Override
    public boolean isReady() {
        if(splashAd != null) {
            return splashAd.isReady();
        }
        return false;
    }

    @Override
    public void load3() {
        if (splashAd != null) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            startTimeout();
            splashAd.load();
            // Restart the load timeout.
            AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
            // removeCallbacks drops every queued copy of timeoutRunnable, so after this post
            // exactly one copy is pending. It is due timeoutMillis after load() returned.
            AppSession.getMainHandler().postDelayed(timeoutRunnable, timeoutMillis);
        }
    }
}
