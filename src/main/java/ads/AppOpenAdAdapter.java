/*
 * Wraps the shared ad.queue.AdSelector singleton as a RewardedVideoAd. Readiness, weight, showing
 * and revenue reports all go to the selector. The selector's callbacks come back through the
 * rewardedListener field, which the constructor registers on the singleton. Each callback copies
 * the source ad's unit id into this adapter's prefix, then forwards the event to this adapter's
 * own listener, passing this adapter rather than the source ad.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.britelix.inmobi.common.adjust.AdjustSdk;

public class AppOpenAdAdapter extends ads.core.RewardedVideoAd {
    ads.core.RewardedVideoListener rewardedListener = new ads.core.RewardedVideoListener() {
        @Override
        public void onLoaded(ads.core.RewardedVideoAd rewardedVideoAd) {
            // The source's unit id becomes this adapter's prefix before the impression is recorded
            // and the listener is notified.
            setPrefix(rewardedVideoAd.getUnitId());
            recordImpression();
            if (getListener() != null)
                getListener().onLoaded(AppOpenAdAdapter.this);
            // Report the load as an Adjust event
            String s = app.strings.StringXor.decodeString(new byte[]{}, "");
            // Any exception from the Adjust call is only printed, so it never reaches the selector
            // that raised onLoaded.
            try {

                AdjustSdk.trackMappedEvent(s);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onShown(ads.core.RewardedVideoAd rewardedVideoAd) {
            setPrefix(rewardedVideoAd.getUnitId());
            if (getListener() != null)
                getListener().onShown(AppOpenAdAdapter.this);
        }

        @Override
        public void onClosed(ads.core.RewardedVideoAd rewardedVideoAd) {
            setPrefix(rewardedVideoAd.getUnitId());
            if (getListener() != null)
                getListener().onClosed(AppOpenAdAdapter.this);
        }
    };

    public AppOpenAdAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
        // Field initializers run before this body, so rewardedListener is already set when it is
        // handed to the selector.
        ad.queue.AdSelector.getInstance().setListener(rewardedListener);
    }

    @Override
    public double getWeight() {
        // The weight is the selector's top price, so ranking follows the best queued bid.
        return ad.queue.AdSelector.getInstance().getTopPrice();
    }

    @Override
    public boolean isReady() {
        return ad.queue.AdSelector.getInstance().hasReadyAds();
    }

    @Override
    public void show(Activity activity, String unitId) {
        // The unit id is stored on the adapter before the selector is asked to show.
        setUnitId(unitId);
        ad.queue.AdSelector.getInstance().show(activity, unitId);
    }

    public void reportRevenue(double revenue, String sourceName) {
        // Revenue goes straight to the selector's bid reporting, and this adapter keeps no copy.
        ad.queue.AdSelector.getInstance().reportBid(revenue, sourceName);
    }

    public void reportRevenueDetailed(double revenue, String sourceName, int precision) {
        // Same as reportRevenue, with precision passed as the selector's count argument.
        ad.queue.AdSelector.getInstance().reportBidWithCount(revenue, sourceName, precision);
    }
}
