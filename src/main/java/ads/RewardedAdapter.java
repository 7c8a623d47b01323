/*
 * Chooses between BiddingManager and the AdSdk waterfall. While BiddingManager reports ads,
 * readiness, weight and show all use it; otherwise readiness comes from AdSdk, weight is 0 and
 * show goes to the waterfall. One NativeAdListener is registered with both sources. Each callback
 * copies the reporting ad's unit id onto this adapter before relaying the event to getListenerAlt.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import ad.queue.BiddingManager;
import ads.core.*;
import ads.sdk2.AdSdk;
import app.strings.StringDecoder;

public class RewardedAdapter extends NativeAd{

    public RewardedAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        // The listener field is already assigned here, because Java runs field initializers after
        // super returns and before the constructor body.
        AdSdk.setCallback(listener);
        BiddingManager.getInstance().setListener(listener);
    }

    @Override
    public boolean isReady() {
        // hasAds decides which source is asked. For example, if BiddingManager has ads but none
        // are ready, the result is false and AdSdk is not consulted.
        return BiddingManager.getInstance().hasAds()
                ? BiddingManager.getInstance().hasReadyAds() : AdSdk.isAllowed("");
    }

    @Override
    public double getWeight() {
        // When there are no bidding ads the weight is 0, so the waterfall path never reports a
        // price.
        return BiddingManager.getInstance().hasAds()
                ? BiddingManager.getInstance().getTopPrice() : 0;
    }

    NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onLoaded(NativeAd ad) {
            // The unit id is copied before relaying, so a listener reading getAdUnitId on this
            // adapter gets the id of the ad that fired.
            setAdUnitId(ad.getAdUnitId());

            // Of the four callbacks, only onLoaded records an impression.
            recordImpression();

            if (getListenerAlt() != null) {
                getListenerAlt().onLoaded(RewardedAdapter.this);
            }
        }

        @Override
        public void onShown(NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListenerAlt() != null) {
                getListenerAlt().onShown(RewardedAdapter.this);
            }
        }

        @Override
        public void onClosed(NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListenerAlt() != null) {
                getListenerAlt().onClosed(RewardedAdapter.this);
            }
        }

        @Override
        public void onError(NativeAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListenerAlt() != null) {
                getListenerAlt().onError(RewardedAdapter.this);
            }
        }
    };


    @Override
    public void show(Activity activity, String placement) {
        setPlacement(placement);

        // hasAds is checked again at show time, so the source can differ from the one isReady
        // consulted if its state changed between the calls.
        if (BiddingManager.getInstance().hasAds()) {
            BiddingManager.getInstance().showAd(activity, placement);
        } else {
            AdSdk.showWaterfallAd(activity, placement);
        }
    }
}
