package ads.core2;

import android.content.Context;

import ads.core.NativeAd;
import ads.core.NativeAdListener;

public abstract class SimpleAd extends NativeAd {
    public SimpleAd(Context context, String networkName, String id) {
        super(context, networkName);
        placementId = id;
    }
    private String placementId = null;

    private NativeAdListener adObject;

    private GenericAdListener listener6;

    public void setAdObject(NativeAdListener adObject) {
        this.adObject = adObject;
    }

    public String getAdUnitId() {
        return placementId;
    }

    public NativeAdListener getAdObject() {
        return adObject;
    }

    public void setListener(GenericAdListener listener6) {
        this.listener6 = listener6;
    }

    public GenericAdListener getListener4() {
        return listener6;
    }

    public abstract void load();
}
