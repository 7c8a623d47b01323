/*
 * Adapts the ad.queue.RewardVideoSelector singleton to NativeAd. The constructor registers the
 * bannerListener field on the selector. Each of that listener's callbacks writes the source ad's
 * unit id into this adapter's prefix, then relays the same event to getListenerAlt(), passing this
 * adapter. A load also records an impression and sends an Adjust event. Readiness, weight, showing
 * and revenue reports all go to the selector.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.britelix.inmobi.common.adjust.AdjustSdk;

public class SmartBannerAdapter extends ads.core.NativeAd {
    ads.core.NativeAdListener bannerListener = new ads.core.NativeAdListener() {
        @Override
        public void onLoaded(ads.core.NativeAd bannerAd) {
            // The prefix takes the source's unit id, not its prefix, before the impression is
            // recorded.
            setPrefix(bannerAd.getUnitId());
            recordImpression();
            // Events go to getListenerAlt(), not getListener(), and a null alt listener drops
            // them.
            if (getListenerAlt() != null)
                getListenerAlt().onLoaded(SmartBannerAdapter.this);
            // Report the load as an Adjust event
            String s = app.strings.StringXor.decodeString(new byte[]{}, "");
            // The Adjust call runs after the listener, and any exception it throws is printed
            // rather than passed back to the selector.
            try {

                AdjustSdk.trackMappedEvent(s);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onShown(ads.core.NativeAd bannerView) {
            setPrefix(bannerView.getUnitId());
            if (getListenerAlt() != null)
                getListenerAlt().onShown(SmartBannerAdapter.this);
        }

        @Override
        public void onClosed(ads.core.NativeAd bannerView) {
            setPrefix(bannerView.getUnitId());
            if (getListenerAlt() != null)
                getListenerAlt().onClosed(SmartBannerAdapter.this);
        }

        @Override
        public void onError(ads.core.NativeAd bannerView) {
            setPrefix(bannerView.getUnitId());
            if (getListenerAlt() != null)
                getListenerAlt().onError(SmartBannerAdapter.this);
        }
    };


    public SmartBannerAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
        // bannerListener is already set here because field initializers run before the constructor
        // body.
        ad.queue.RewardVideoSelector.getInstance().setListener(bannerListener);
    }

    @Override
    public boolean isReady() {
        return ad.queue.RewardVideoSelector.getInstance().hasReadyAds();
    }

    @Override
    public double getWeight() {
        // The weight equals the selector's top price, so a top queued price of 1.2 gives a weight
        // of 1.2.
        return ad.queue.RewardVideoSelector.getInstance().getTopPrice();
    }

    @Override
    public void show(Activity activity, String unitId) {
        // The unit id is recorded on this adapter whether or not the selector has an ad.
        setUnitId(unitId);
        ad.queue.RewardVideoSelector.getInstance().show(activity, unitId);
    }

    public void reportRevenue(double revenue, String sourceName) {
        // Revenue passes straight to the selector's bid reporting.
        ad.queue.RewardVideoSelector.getInstance().reportBid(revenue, sourceName);
    }


    public void reportRevenueDetailed(double revenue, String sourceName, int precision) {
        // precision is passed as the selector's count argument.
        ad.queue.RewardVideoSelector.getInstance().reportBidWithCount(revenue, sourceName, precision);
    }

}
