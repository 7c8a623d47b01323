package ads;

import android.app.Activity;
import android.content.Context;

import ad.queue.SdkProviders;
import ads.core.AdCallbacks;
import ads.sdk2.AdSdk;
import app.strings.StringDecoder;

public class RewardedAdapter extends AdCallbacks.NativeAd{

    public RewardedAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        AdSdk.setCallback(listener);
        SdkProviders.BiddingManager.getInstance().setListener(listener);
    }

    @Override
    public boolean isReady() {
        return SdkProviders.BiddingManager.getInstance().hasAds()
                ? SdkProviders.BiddingManager.getInstance().hasReadyAds() : AdSdk.isAllowed("");
    }

    @Override
    public double getWeight() {
        return SdkProviders.BiddingManager.getInstance().hasAds()
                ? SdkProviders.BiddingManager.getInstance().getTopPrice() : 0;
    }

    AdCallbacks.NativeAdListener listener = new AdCallbacks.NativeAdListener() {
        @Override
        public void onLoaded(AdCallbacks.NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            resetLoadState();

            if (getListenerAlt() != null) {
                getListenerAlt().onLoaded(RewardedAdapter.this);
            }
        }

        @Override
        public void onShown(AdCallbacks.NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListenerAlt() != null) {
                getListenerAlt().onShown(RewardedAdapter.this);
            }
        }

        @Override
        public void onClosed(AdCallbacks.NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListenerAlt() != null) {
                getListenerAlt().onClosed(RewardedAdapter.this);
            }
        }

        @Override
        public void onError(AdCallbacks.NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListenerAlt() != null) {
                getListenerAlt().onError(RewardedAdapter.this);
            }
        }
    };


    @Override
    public void show(Activity activity, String placement) {
        setPlacement(placement);

        if (SdkProviders.BiddingManager.getInstance().hasAds()) {
            SdkProviders.BiddingManager.getInstance().showAd(activity, placement);
        } else {
            AdSdk.trackScreen(activity, placement);
        }
    }
}
