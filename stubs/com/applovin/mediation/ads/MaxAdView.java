// Stand-in for AppLovin MAX's MaxAdView (banner): a view that loads for its ad unit id.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MaxFullscreenAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-1, "empty ad unit id"));
                    return;
                }
                // Every non-empty unit loads, with revenue reported right after the load; MAX
                // fetches over the network and reports revenue per impression.
                MaxAd ad = new MaxAd(adUnitId, null, MaxAdFormat.BANNER);
                listener.onAdLoaded(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    // The stand-in does not refresh: each loadAd() answers once.
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    // A destroyed banner calls no listener again.
    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
