/*
 * Abstract ad on ads.core.NativeAd that stores an ad unit id, an ads.core NativeAdListener (set
 * through setAdObject) and a GenericAdListener for load results. Subclasses read these when they
 * implement load. The listener here is the ads.core type, not this package's NativeAdListener.
 */
package ads.core2;

import android.content.Context;

import ads.core.NativeAd;
import ads.core.NativeAdListener;

public abstract class SimpleAd extends NativeAd {
    /**
     * networkName goes to the parent class, and id is kept only here.
     */
    public SimpleAd(Context context, String networkName, String id) {
        super(context, networkName);
        placementId = id;
    }
    private String placementId = null;

    private NativeAdListener adObject;

    private GenericAdListener loadListener;

    public void setAdObject(NativeAdListener adObject) {
        this.adObject = adObject;
    }

    public String getAdUnitId() {
        return placementId;
    }

    public NativeAdListener getAdObject() {
        return adObject;
    }

    public void setListener(GenericAdListener loadListener) {
        this.loadListener = loadListener;
    }

    public GenericAdListener getLoadListener() {
        return loadListener;
    }

    public abstract void load();
}
