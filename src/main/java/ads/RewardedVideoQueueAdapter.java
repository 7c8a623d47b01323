/*
 * Presents one rewarded-video ad that chooses, at each call, between the AdQueue singleton and
 * AdSdk mediation. Whenever the queue has pending ads, weight, readiness and showing all come from
 * the queue; otherwise they come from AdSdk. The constructor registers the same listener with both
 * sources. Results from either are therefore reported to this object's own listener, with this
 * adapter as the ad, and the unit id is updated from whichever ad fired.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import ad.queue.AdQueue;
import ads.core.*;
import ads.sdk2.AdSdk;
import app.strings.StringDecoder;

import com.britelix.inmobi.common.adjust.AdjustSdk;

public class RewardedVideoQueueAdapter extends RewardedVideoAd {

    public RewardedVideoQueueAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        AdSdk.setCallback(listener);
        AdQueue.getInstance().setListener(listener);
    }

    @Override
    public double getWeight() {
        // Example: a top queued price of 2.5 gives weight 2.5. With nothing pending in the queue,
        // the weight is 0.
        return AdQueue.getInstance().hasPending() ? AdQueue.getInstance().getTopPrice() : 0;
    }

    @Override
    public boolean isReady() {
        // When the queue has no pending ads, readiness also requires that the request limit has
        // not been reached.
        return AdQueue.getInstance().hasPending()
                ? AdQueue.getInstance().hasReady() : !isRequestLimitReached() && AdSdk.isReady("");
    }

    RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onLoaded(RewardedVideoAd ad) {
            setAdUnitId(ad.getAdUnitId());

            // The impression is recorded when the ad loads, before the listener is told.
            recordImpression();

            if (getListener() != null) {
                getListener().onLoaded(RewardedVideoQueueAdapter.this);
            }

            String event = StringDecoder.decodeString(new byte[]{},"");
            try {
                // A tracking exception is only printed. The listener has already been notified by
                // then.
                AdjustSdk.trackMappedEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShown(RewardedVideoAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListener() != null) {
                getListener().onShown(RewardedVideoQueueAdapter.this);
            }
        }

        @Override
        public void onClosed(RewardedVideoAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getListener() != null) {
                getListener().onClosed(RewardedVideoQueueAdapter.this);
            }
        }
    };

    @Override
    public void show(Activity activity, String placement) {
        setPlacement(placement);

        // Uses the same hasPending check as isReady, so a show goes to the source that readiness
        // was judged on, unless the queue changed in between.
        if (AdQueue.getInstance().hasPending()) {
            AdQueue.getInstance().showNext(activity, placement);
        } else {
            AdSdk.showMediationAd(activity, placement);
        }
    }

}
