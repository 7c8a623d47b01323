/*
 * Abstract inline ad on BannerAd that owns a FrameLayout wrapper for a host ViewGroup, with layout
 * params that fill the parent. The wrapper is created once in the constructor and is kept when the
 * container changes. Subclasses implement load2 and show.
 */
package ads.core2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.core.AdEventListener;
import ads.core.BannerAd;

public abstract class InlineAd extends BannerAd {


    public InlineAd(Context context, String network, String id, ViewGroup viewGroup) {
        super(context, network);
        placementId = id;
        container = viewGroup;
        frameLayout = new FrameLayout(context);
    }
    protected ViewGroup container;
    protected ViewGroup frameLayout;
    private AdEventListener callback;
    private GenericAdListener listener;
    private String placementId = null;
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public GenericAdListener getListener() {
        return listener;
    }

    public String getAdUnitId() {
        return placementId;
    }

    /**
     * Removes the wrapper from the old container first, so the view never has two parents. The new
     * container is only stored here and is not attached.
     */
    public void setContainer(ViewGroup container) {
        if (this.container != null) {
            this.container.removeView(frameLayout);
        }
        this.container = container;
    }

    public void setListener(GenericAdListener listener) {
        this.listener = listener;
    }

    public abstract void load2();

    public abstract void show();
}
