/*
 * Adapts the ads.appopen.AdLoadManager singleton to ListenableAd. The constructor sets the unit id
 * and prefix, registers an event listener on the manager, then restores the shown count saved
 * under buildKey(). showAd() only checks the manager's readiness for a unit. loadAd() displays the
 * ad when it is ready and returns whether it did.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAdAdapter extends ads.core.ListenableAd {

    public InterstitialAdAdapter(Context context, String placement) {
        super(context, placement);
        setUnitId(app.strings.StringXor.decodeString(new byte[]{}, ""));
        setPrefix(app.strings.StringXor.decodeString(new byte[]{}, ""));
        registerListener();
        // This is read last, after the id and prefix are set, and a missing stored value yields 0.
        setShownCount(app.device.AppUtils.getInt5(context, buildKey(), 0));
    }

    private void registerListener() {
        // Clicks go out as onFailed, displays as onLoaded plus an impression, and hides as
        // onShown. Load, load-failure and generic events are ignored.
        ads.appopen.AdLoadManager.getInstance().setListener(new ads.appopen.AdEventListener() {
            @Override
            public void onAdClicked(String unitId) {
                if (getListener() != null)
                    getListener().onFailed(InterstitialAdAdapter.this);
            }

            @Override
            public void onAdDisplayed(String unitId) {
                if (getListener() != null)
                    getListener().onLoaded(InterstitialAdAdapter.this);
                recordImpression();
            }

            @Override
            public void onAdEvent(String unitId) {
            }

            @Override
            public void onAdLoaded(String unitId) {
            }

            @Override
            public void onAdLoadFailed(String unitId) {
            }

            @Override
            public void onAdHidden(String unitId) {
                if (getListener() != null)
                    getListener().onShown(InterstitialAdAdapter.this);
            }
        });
    }

    @Override
    public boolean showAd(String unitId) {
        return ads.appopen.AdLoadManager.getInstance().isReady(unitId);
    }

    @Override
    public boolean loadAd(Activity activity, String unitId) {
        // The requested unit id is stored as the placement.
        setPlacement(unitId);
        // loaded is cleared before the readiness check, so a false return leaves it false.
        loaded = false;
        if (ads.appopen.AdLoadManager.getInstance().isReady(unitId)) {
            ads.appopen.AdLoadManager.getInstance().showAd(activity, unitId);
            return true;
        }
        return false;
    }
}
