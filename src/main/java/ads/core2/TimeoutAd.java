/*
 * Abstract rewarded-video ad with a 25-second load timeout. When timeoutRunnable runs, it reports
 * onError to the TimeoutAdListener with code -1 and a message built around getPlacement().
 * priority is passed to the parent's setWeight. This class never schedules the runnable.
 */
package ads.core2;

import android.content.Context;

import ads.core.RewardedVideoAd;
import app.strings.StringDecoder;

public abstract class TimeoutAd extends RewardedVideoAd {

    private TimeoutAdListener loadListener;

    public TimeoutAd(Context context, String placementId, double priority) {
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

    public TimeoutAdListener getLoadListener() {
        return loadListener;
    }

    public void setListener(TimeoutAdListener loadListener) {
        this.loadListener = loadListener;
    }

    public abstract void load();
}
