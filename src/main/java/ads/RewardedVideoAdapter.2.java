package ads;

import android.app.Activity;
import android.content.Context;

import ad.queue.SdkProviders;
import ads.core.AdCallbacks;
import ads.sdk2.AdSdk;
import app.strings.StringDecoder;

import com.britelix.inmobi.common.adjust.AdjustSdk;

public class RewardedVideoAdapter extends AdCallbacks.RewardedVideoAd {

    public RewardedVideoAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        AdSdk.setCallback(listener);
        SdkProviders.AdQueue.getInstance().setListener(listener);
    }

    @Override
    public double getWeight() {
        return SdkProviders.AdQueue.getInstance().hasPending() ? SdkProviders.AdQueue.getInstance().getTopPrice() : 0;
    }

    @Override
    public boolean isReady() {
        return SdkProviders.AdQueue.getInstance().hasPending()
                ? SdkProviders.AdQueue.getInstance().hasReady() : !isSuppressed() && AdSdk.isReady("");
    }

    AdCallbacks.RewardedVideoListener listener = new AdCallbacks.RewardedVideoListener() {
        @Override
        public void onLoaded(AdCallbacks.RewardedVideoAd ad) {
            setAdUnitId(ad.getAdUnitId());

            resetLoadState();

            if (getListener() != null) {
                getListener().onLoaded(RewardedVideoAdapter.this);
            }

            String event = StringDecoder.decodeString(new byte[]{},"");
            try {
                AdjustSdk.trackMappedEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShown(AdCallbacks.RewardedVideoAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListener() != null) {
                getListener().onShown(RewardedVideoAdapter.this);
            }
        }

        @Override
        public void onClosed(AdCallbacks.RewardedVideoAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListener() != null) {
                getListener().onClosed(RewardedVideoAdapter.this);
            }
        }
    };

    @Override
    public void show(Activity activity, String placement) {
        setPlacement(placement);

        if (SdkProviders.AdQueue.getInstance().hasPending()) {
            SdkProviders.AdQueue.getInstance().show(activity, placement);
        } else {
            AdSdk.loadAd(activity, placement);
        }
    }

}
