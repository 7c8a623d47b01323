package ads;

import android.app.Activity;
import android.content.Context;

import ads.appopen.AdEventHub;
import ads.core.AdCallbacks;
import app.strings.StringDecoder;

public class InterstitialAdapter extends AdCallbacks.NativeAd {

    public InterstitialAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        AdEventHub.RewardedVideoManager.getInstance().setListener(new AdEventHub.AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdEvent(String adUnitId) {
                if (getListenerAlt() != null) {
                    getListenerAlt().onError(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                resetLoadState();

                if (getListenerAlt() != null) {
                    getListenerAlt().onLoaded(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (getListenerAlt() != null) {
                    getListenerAlt().onClosed(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getListenerAlt() != null) {
                    getListenerAlt().onShown(InterstitialAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return AdEventHub.RewardedVideoManager.getInstance().isReady("");
    }

    @Override
    public double getWeight() {
        return AdEventHub.RewardedVideoManager.getInstance().getRevenue();
    }

    public String getNetworkName() {
        return AdEventHub.RewardedVideoManager.getInstance().getNetworkName();
    }

    @Override
    public void show(Activity activity, String placement) {
        setPlacement(placement);

        AdEventHub.RewardedVideoManager.getInstance().show(activity, placement);
    }
}
