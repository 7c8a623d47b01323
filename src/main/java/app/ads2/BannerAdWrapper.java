/*
 * Wraps one MaxAdView banner so callers can load it, place it, control its refresh and destroy it,
 * with the wrapper sitting between the SDK and the app's own listeners. The constructor installs
 * an ad-event listener and a revenue listener on the view. Each forwards to the caller-supplied
 * listener when one is set, and display, click and paid revenue are also reported to
 * AdRevenueTracker. Auto-refresh follows attachment: each successful load checks whether the view
 * has a parent and then stops or restarts refresh to match. Callers set listeners, add the view to
 * a layout, call loadAd, and call destroy when done.
 */
package app.ads2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.strings.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdWrapper {
    private MaxAdView adView = null;
    /**
     * Both caller listeners may be null, and every callback checks before forwarding. Setting a
     * listener after loadAd therefore only affects later events.
     */
    private MaxAdViewAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    public BannerAdWrapper(final String adUnitId, final Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                // Refresh only while the banner is attached to a parent view
                if (!isAttached()) {
                    // A load that arrives while the view has no parent turns refresh off and sets
                    // the flag false. Refresh stays off until a later load arrives while the view
                    // is attached.
                    stopAutoRefresh();
                } else if (!autoRefreshEnabled) {
                    // Refresh restarts only when the flag says it is off. For example, a detached
                    // load sets the flag false; after addToLayout, the next loaded ad sees a
                    // parent and turns refresh back on.
                    startAutoRefresh();
                }

                // The caller is notified after the refresh decision, so its handler sees the
                // updated refresh state.
                if (adListener != null) adListener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                if (adListener != null) adListener.onAdDisplayed(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                if (adListener != null) adListener.onAdHidden(maxAd);
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                if (adListener != null) adListener.onAdClicked(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
                if (adListener != null) adListener.onAdLoadFailed(s, maxError);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
                if (adListener != null) adListener.onAdDisplayFailed(maxAd, maxError);
            }

            @Override
            public void onAdCollapsed(final MaxAd maxAd) {
                if (adListener != null) adListener.onAdCollapsed(maxAd);
            }

            @Override
            public void onAdExpanded(final MaxAd maxAd) {
                if (adListener != null) adListener.onAdExpanded(maxAd);
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue goes to trackAdjustRevenue first, then to the caller's listener, then to
                // reportAdRevenue. If the caller's listener throws, the final report is skipped.
                AdRevenueTracker.trackAdjustRevenue(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), ad);
            }
        });
    }

    public void loadAd() {
        if (adView != null) adView.loadAd();
    }

    public void destroy() {
        // Refresh is stopped before the view is detached and destroyed, which leaves
        // autoRefreshEnabled false.
        stopAutoRefresh();
       if (adView != null) {
            try {
                // The removal casts the parent to ViewGroup. Any exception here is swallowed so
                // that adView.destroy still runs.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {
            }
            adView.destroy();
        }
    }

    /**
     * Only startAutoRefresh and stopAutoRefresh change this flag, and only when adView is
     * non-null.
     */
    private boolean autoRefreshEnabled = true;

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }
    /**
     * Returns true only when the view currently has a parent. An exception from getParent counts
     * as detached.
     */
    private boolean isAttached() {
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public ViewParent getParent(){
        return adView.getParent();
    }

    public View getView(){
        return adView;
    }

    public void setRevenueListener(final MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
    public void doNothing(){
    }

    /**
     * Attaching the view here gives it a parent, so the next onAdLoaded keeps refresh running or
     * restarts it.
     */
    public void addToLayout(FrameLayout layout, int width, int height){
        layout.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding, but the AdRevenueTracker
     * reports continue.
     */
    public void setListener(MaxAdViewAdListener listener) {
        adListener = listener;
    }

}
