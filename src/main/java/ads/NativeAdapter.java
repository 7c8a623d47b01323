package ads;

import android.content.Context;

import ads.appopen.AdEventHub;
import ads.core.AdCallbacks;
import app.strings.StringDecoder;

public class NativeAdapter extends AdCallbacks.BannerAd {

    public NativeAdapter(Context context, String adHuId) {
        super(context, adHuId);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        AdEventHub.RevenueAppOpenAdManager.getInstance().setListener(new AdEventHub.AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdEvent(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                resetLoadState();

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
        AdEventHub.RevenueAppOpenAdManager.getInstance().showAd();
    }

    @Override
    public double getRatio() {
        return AdEventHub.RevenueAppOpenAdManager.getInstance().getRevenueMicros();
    }

    @Override
    public boolean isReady() {
        return AdEventHub.RevenueAppOpenAdManager.getInstance().isAdReady();
    }

    public String getNetworkName() {
        return AdEventHub.RevenueAppOpenAdManager.getInstance().getNetworkName();
    }

}
