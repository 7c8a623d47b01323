/*
 * Abstract full-screen ad built on RewardedVideoAd that stores an ad unit id and two listeners.
 * The RewardedVideoListener is set through setCallback and the GenericAdListener through
 * setListener. Subclasses read them back through the getters when they implement load.
 */
package ads.core2;

import android.content.Context;

import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;

public abstract class FullscreenAd extends RewardedVideoAd {
    /**
     * networkName goes to the parent class, and id is kept only here for getAdUnitId.
     */
    public FullscreenAd(Context context, String networkName, String id) {
        super(context, networkName);
        placementId = id;
    }

    private String placementId = null;

    private RewardedVideoListener callback;

    private GenericAdListener loadListener;

    public RewardedVideoListener getCallback() {
        return callback;
    }

    public void setCallback(RewardedVideoListener callback) {
        this.callback = callback;
    }

    public GenericAdListener getLoadListener() {
        return loadListener;
    }

    public String getAdUnitId() {
        return placementId;
    }

    public void setListener(GenericAdListener loadListener) {
        this.loadListener = loadListener;
    }

    public abstract void load();
}
