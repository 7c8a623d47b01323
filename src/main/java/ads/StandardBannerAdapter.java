/*
 * Adapts the ad.queue.RewardVideoQueue singleton to NativeAd, with no listener registered.
 * Readiness needs both providers and ready items, and the weight is the queue's max score. show()
 * displays the first item only when providers exist, and revenue reports pass to the queue's event
 * reporting.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class StandardBannerAdapter extends ads.core.NativeAd {

    public StandardBannerAdapter(Context context, String placement) {
        super(context, placement);
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
    }

    @Override
    public boolean isReady() {
        return ad.queue.RewardVideoQueue.getInstance().hasProviders() &&
                ad.queue.RewardVideoQueue.getInstance().hasReadyItems();
    }

    @Override
    public double getWeight() {
        return ad.queue.RewardVideoQueue.getInstance().getMaxScore();
    }

    @Override
    public void show(Activity activity, String unitId) {
        setUnitId(unitId);
        // The unit id is stored even when there are no providers and nothing is shown.
        if (ad.queue.RewardVideoQueue.getInstance().hasProviders()) {
            ad.queue.RewardVideoQueue.getInstance().showFirst(activity, unitId);
        }
    }

    public void reportRevenue(double revenue, String sourceName) {
        ad.queue.RewardVideoQueue.getInstance().reportEvent(revenue, sourceName);
    }

    public void reportRevenueDetailed(double revenue, String sourceName, int precision) {
        // precision is forwarded as the queue's count argument.
        ad.queue.RewardVideoQueue.getInstance().reportEventCount(revenue, sourceName, precision);
    }

}
