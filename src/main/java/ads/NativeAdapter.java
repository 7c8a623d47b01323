/*
 * Adapts RevenueAppOpenAdManager to the BannerAd interface. The constructor sets an ad unit id and
 * registers a listener that relays display, hide and click events to the object returned by
 * getConfig; the remaining methods delegate to the singleton. The loaded, event and load-failed
 * callbacks are empty, so those events go no further than this adapter.
 */
package ads;

import android.content.Context;

import ads.appopen.*;
import ads.appopen.AdEventListener;
import ads.core.*;
import app.strings.StringDecoder;

public class NativeAdapter extends BannerAd {

    public NativeAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        RevenueAppOpenAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdEvent(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                // The impression is recorded before the null check, so it counts even when
                // getConfig returns null.
                recordImpression();

                // Every relaying callback checks getConfig for null and drops the event when
                // nothing is attached.
                if (getConfig() != null) {
                    getConfig().onLoaded(NativeAdapter.this);
                }
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (getConfig() != null) {
                    getConfig().onShown(NativeAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getConfig() != null) {
                    getConfig().onClicked(NativeAdapter.this);
                }
            }
        });
    }

    @Override
    public void load() {
        RevenueAppOpenAdManager.getInstance().showAd();
    }

    @Override
    public double getRatio() {
        // The ratio is the manager's revenue figure, returned unchanged.
        return RevenueAppOpenAdManager.getInstance().getRevenue();
    }

    @Override
    public boolean isReady() {
        // Readiness is read directly from the manager on each call; this adapter keeps no cached
        // state.
        return RevenueAppOpenAdManager.getInstance().isAdReady();
    }

    public String getNetworkName() {
        return RevenueAppOpenAdManager.getInstance().getNetworkName();
    }

}
