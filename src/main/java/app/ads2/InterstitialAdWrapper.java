/*
 * Wraps one MaxInterstitialAd so callers can load it, check readiness and show it, while an
 * internal listener stands between the SDK and the caller. The constructor installs an ad-event
 * listener and a revenue listener. Each forwards to the caller's listener when one is set, and
 * display, hide, click and paid revenue are also reported to AdRevenueTracker. The expected order
 * is setListener, then loadAd, then showAd or a placement variant once isReady returns true.
 */
package app.ads2;

import android.app.Activity;

import app.strings.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class InterstitialAdWrapper {

    private MaxInterstitialAd interstitialAd;

    /**
     * Both caller listeners are null until set. Events that arrive before setListener or
     * setRevenueListener are not forwarded, but the callbacks that report to AdRevenueTracker
     * still do so.
     */
    private MaxAdListener listener;

    private MaxAdRevenueListener revenueListener;

    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                if (listener != null) listener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                // The caller is notified before the report, so for display, hide and click the
                // caller's handler runs first.
                if (listener != null) listener.onAdDisplayed(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                if (listener != null) listener.onAdHidden(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                if (listener != null) listener.onAdClicked(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);

            }

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
                if (listener != null) listener.onAdLoadFailed(s, maxError);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
                if (listener != null) listener.onAdDisplayFailed(maxAd, maxError);
            }
        };
        interstitialAd.setListener(adListener);

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                // Uses the same order as the banner: trackAdjustRevenue, then the caller's
                // listener, then reportAdRevenue.
                AdRevenueTracker.trackAdjustRevenue(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Shows the ad with no placement name. Pair this with isReady, which reports whether a loaded
     * ad is available.
     */
    public void showAd() {
        interstitialAd.showAd();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void showAdWithPlacement(String placement){
        interstitialAd.showAd(placement);
    }
   /**
    * The activity argument is ignored; this simply delegates to showAdWithPlacement with the given
    * string.
    */
   public void showAdFromActivity(Activity activity, String string){
        showAdWithPlacement(string);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
}
