/*
 * Abstract ad on ads.core.NativeAd with the same 25-second timeout pattern as TimeoutAd.
 * timeoutRunnable reports onError to the TimeoutBannerAdListener with code -1 and a message built
 * around getPlacement(). priority goes to the parent's setWeight, and this class never schedules
 * the runnable.
 */
package ads.core2;

import android.content.Context;

import ads.core.NativeAd;
import app.strings.StringDecoder;

public abstract class TimeoutBannerAd extends NativeAd {

    private TimeoutBannerAdListener loadListener;

    public TimeoutBannerAd(Context context, String placementId, double priority) {
        super(context, placementId);
        setWeight(priority);
    }

    protected final long timeoutMillis = 25000;

    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The listener is read when the runnable runs; if none is set, the timeout does
            // nothing.
            if (getLoadListener() != null) {
                getLoadListener().onError(-1, StringDecoder.StringXor.decodeString(new byte[]{}, "") + getPlacement() + StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            }
        }
    };

    public TimeoutBannerAdListener getLoadListener() {
        return loadListener;
    }

    public void setListener(TimeoutBannerAdListener loadListener) {
        this.loadListener = loadListener;
    }

    public abstract void load();
}
