package ads;

import android.app.Activity;
import android.content.Context;

import ads.appopen.AdEventHub;
import ads.core.AdCallbacks;
import app.device.AdManagerHolder;
import app.strings.StringDecoder;

public class AdLoader extends AdCallbacks.BaseAd {

    public AdLoader(Context context, String placement) {
        super(context, placement);

        setPlacement(StringDecoder.decodeString(new byte[]{},""));
        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        registerListeners();

        setLoadCount(AdManagerHolder.AppUtils.getInt(context, getStorageKey(), 0));
    }

    private void registerListeners() {

        AdEventHub.RewardedAdManager.getInstance().setListener(new AdEventHub.AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                if (getListener() != null) {
                    getListener().onError(AdLoader.this);
                }

                resetLoadState();
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (getListener() != null) {
                    getListener().onClosed(AdLoader.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getListener() != null) {
                    getListener().onLoaded(AdLoader.this);
                }
            }

            @Override
            public void onAdEvent(String adUnitId) {
                if (getListener() != null) {
                    getListener().onShown(AdLoader.this);
                }
            }
        });
    }

    @Override
    public boolean isReady(String placement) {
        return AdEventHub.RewardedAdManager.getInstance().isReady(placement)
                || AdEventHub.AdLoadManager.getInstance().isReady(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        setCurrentPlacement(placement);

        boolean shown = true;

        if (AdEventHub.RewardedAdManager.getInstance().isReady(placement)) {
            AdEventHub.RewardedAdManager.getInstance().show(activity, placement);
        } else {
            // Primary manager has nothing ready: notify and try the secondary one
            if (getListener() != null) {
                getListener().onFallback(AdLoader.this, true);
            }

            if (AdEventHub.AdLoadManager.getInstance().isReady(placement)) {
                AdEventHub.AdLoadManager.getInstance().showAd(activity, placement);
            } else {
                shown = false;
            }
        }

        return shown;
    }
}
