/*
 * Wraps a splash ad loader so that it fits the InlineAd contract. load2 starts the fetch. load and
 * show attach the inherited frame layout to the container and hand it to the loader as the ad
 * view. Load results go to getListener(), while display events (impression, click, close, skip,
 * finish) go to getConfig(). The bid captured on load sets the ratio from its price and is later
 * used by reportWin and reportLoss, which do nothing until a load has delivered a bid.
 */
package ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import ads.core2.InlineAd;
import ads.reward.SplashAdWrapper;

import app.strings.StringDecoder;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

public class BigoSplashAd extends InlineAd {

    private final SplashAdWrapper adLoader;
    /**
     * Set on every successful load, replacing any earlier bid; read by reportWin and reportLoss.
     */
    private AdBid currentBid;

    public BigoSplashAd(Context context, String placement, String appId, String adId, ViewGroup container) {
        super(context, placement, adId, container);
        setErrorMessage(StringDecoder.decode(new byte[]{}, ""));
        adLoader = new SplashAdWrapper(appId, adId, true);

        // Runs after adLoader is assigned, so the null check inside registerListeners does not
        // return early here.
        registerListeners();
    }


    private void registerListeners() {
        if (adLoader == null) return;

        adLoader.setLoadListener(new AdLoadListener<SplashAd>() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                // If the loaded ad carries no bid, the ratio is left as it was and the win and
                // loss reports become no-ops.
                currentBid = ad.getBid();
                if(BigoSplashAd.this.currentBid != null){
                    setRatio(currentBid.getPrice());
                }

                if (getListener() != null) {
                    getListener().onLoaded(BigoSplashAd.this);
                }
            }

            @Override
            public void onError(AdError error) {
                if (getListener() != null) {
                    getListener().onError(BigoSplashAd.this, error.getCode(), error.getMessage());
                }
            }
        });

        adLoader.setInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdImpression() {
                if (getConfig() != null) {
                    getConfig().onLoaded(BigoSplashAd.this);
                }
            }
            @Override
            public void onAdClicked() {
                if (getConfig() != null) {
                    getConfig().onClicked(BigoSplashAd.this);
                }
            }
            @Override
            public void onAdOpened() {

            }
            // Close and finish both detach the view and report onShown, while a skip detaches it
            // but reports onFailed.
            @Override
            public void onAdClosed() {
                removeAdView();
                if (getConfig() != null) {
                    getConfig().onShown(BigoSplashAd.this);
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdSkipped() {
                removeAdView();
                if (getConfig() != null) {
                    getConfig().onFailed(BigoSplashAd.this);
                }
            }
            @Override
            public void onAdFinished() {
                removeAdView();
                if (getConfig() != null) {
                    getConfig().onShown(BigoSplashAd.this);
                }
            }
        });
    }
    @Override
    public void load() {
        show();
    }

    @Override
    public void show() {
        // Both the container and the inherited frameLayout must exist; otherwise nothing is
        // attached and the loader gets no view.
        if (container != null && frameLayout != null) {
            container.addView(frameLayout, layoutParams);
            // The layout is added to the container first, then given to the loader to render into.
            adLoader.setAdView(frameLayout);
        }
    }

    @Override
    public boolean isReady() {
        // False when there is no loader or the loader reports no ready ad.
        return adLoader != null && adLoader.isAdReady();
    }

    @Override
    public void load2() {
        if (adLoader != null) {
            StringDecoder.decode(new byte[]{}, "");
            StringDecoder.decode(new byte[]{}, "");
            adLoader.loadAd();
        }
    }
    /**
     * The second price and its currency are passed through unchanged; before a bid is captured the
     * call is ignored.
     */
    public void reportWin(double secPrice,String sec_price_cur) {
        if(currentBid != null){
           currentBid.notifyWin(secPrice, sec_price_cur);
        }
    }

    public void reportLoss(double secPrice,String sec_price_cur,int loss_reason) {
       if(currentBid != null){
           currentBid.notifyLoss(secPrice, sec_price_cur, loss_reason);
        }
    }
    // 从 container 中移除 adView
    private void removeAdView() {
        // Checking the parent makes a repeated call do nothing once the view has already been
        // detached.
        if (this.frameLayout != null && this.frameLayout.getParent() != null) {
            ((ViewGroup) this.frameLayout.getParent()).removeView(this.frameLayout);
        }
    }
}
