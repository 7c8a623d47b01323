/*
 * Adapts the ads.appopen.AppOpenAdManager singleton to AppOpenAd. The constructor registers an
 * event listener, load() asks the manager to show its ad, and isReady() mirrors the manager's
 * isAdReady(). Only clicks, displays and hides are forwarded, each passing this adapter as the
 * source.
 */
package ads;

import android.content.Context;

public class NativeAdAdapter extends ads.core.AppOpenAd {
    public NativeAdAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        // Clicks go out as onFailed, and displays as onShown with an impression recorded after the
        // listener call. Hides go out as onLoaded, and the other three events are empty.
        ads.appopen.AppOpenAdManager.getInstance().setListener(new ads.appopen.AdEventListener() {
            @Override
            public void onAdClicked(String unitId) {
                if (getListener() != null)
                    getListener().onFailed(NativeAdAdapter.this);
            }

            @Override
            public void onAdDisplayed(String unitId) {
                if (getListener() != null)
                    getListener().onShown(NativeAdAdapter.this);
                recordImpression();
            }

            @Override
            public void onAdEvent(String unitId) {
            }

            @Override
            public void onAdLoaded(String unitId) {
            }

            @Override
            public void onAdLoadFailed(String unitId) {
            }

            @Override
            public void onAdHidden(String unitId) {
                if (getListener() != null)
                    getListener().onLoaded(NativeAdAdapter.this);
            }
        });
    }

    @Override
    public void load() {
        // load() does not check isReady() first, so the outcome with no ad is whatever the manager
        // does.
        ads.appopen.AppOpenAdManager.getInstance().showAd();
    }

    @Override
    public boolean isReady() {
        return ads.appopen.AppOpenAdManager.getInstance().isAdReady();
    }
}
