/*
 * Abstract native ad on BannerAd that keeps a placement id, a host container, a FrameLayout
 * wrapper and two listeners, and provides a 25-second load timeout. startTimeout posts
 * timeoutRunnable to the main handler. If the runnable runs, the NativeAdListener gets onError
 * with code -1 and a message built around the placement id. Subclasses implement load3.
 */
package ads.core2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.core.AdEventListener;
import ads.core.BannerAd;
import app.strings.StringDecoder;
import com.britelix.inmobi.sdk.ads.AppSession;

public abstract class NativeAd extends BannerAd {

    protected ViewGroup container;
    /**
     * priority goes to the parent's setRatio. The same id is both the parent's second argument and
     * placementId.
     */
    public NativeAd(Context context, String id, double priority, ViewGroup viewGroup) {
        super(context, id);
        setRatio(priority);
        placementId = id;
        container = viewGroup;
        frameLayout = new FrameLayout(context);
    }
    protected String placementId = "";

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void startTimeout() {
        // Posts the runnable once, with a delay of timeoutMillis (25 000 ms).
        AppSession.getMainHandler().postDelayed(timeoutRunnable, timeoutMillis);
    }

    private AdEventListener callback;

    private NativeAdListener listener;

    protected ViewGroup frameLayout;

    protected final long timeoutMillis = 25000;

    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The listener is looked up when the timer fires, so whichever listener is set at that
            // moment gets the error. If none is set, nothing happens.
            if (getListener() != null) {
                getListener().onError(-1, StringDecoder.StringXor.decodeString(new byte[]{}, "") + getPlacementId() + StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            }
        }
    };

    /**
     * Fills the parent in both width and height.
     */
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public AdEventListener getCallback() {
        return callback;
    }

    public NativeAdListener getListener() {
        return listener;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }

    public abstract void load3();
}
