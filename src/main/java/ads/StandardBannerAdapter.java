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
        return ad.queue.AdManager4.getInstance().hasProviders() &&
                ad.queue.AdManager4.getInstance().hasReadyItems();
    }

    @Override
    public double getWeight() {
        return ad.queue.AdManager4.getInstance().getMaxScore();
    }

    @Override
    public void show(Activity activity, String unitId) {
        setUnitId(unitId);
        if (ad.queue.AdManager4.getInstance().hasProviders()) {
            ad.queue.AdManager4.getInstance().showFirst(activity, unitId);
        }
    }

    public void reportRevenue(double revenue, String sourceName) {
        ad.queue.AdManager4.getInstance().reportEvent(revenue, sourceName);
    }

    public void reportRevenueDetailed(double revenue, String sourceName, int precision) {
        ad.queue.AdManager4.getInstance().reportEventCount(revenue, sourceName, precision);
    }

}
