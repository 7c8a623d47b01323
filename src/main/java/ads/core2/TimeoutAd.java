package ads.core2;

import android.content.Context;

import ads.core.RewardedVideoAd;
import app.strings.StringDecoder;

public abstract class TimeoutAd extends RewardedVideoAd {

    private TimeoutAdListener listener7;

    public TimeoutAd(Context context, String placementId, double priority) {
        super(context, placementId);
        setWeight(priority);
    }

    protected final long timeoutMillis = 25000;

    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (getListener5() != null) {
                getListener5().onError(-1, StringDecoder.StringXor.decodeString(new byte[]{}, "") + getPlacement() + StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            }
        }
    };

    public TimeoutAdListener getListener5() {
        return listener7;
    }

    public void setListener(TimeoutAdListener listener7) {
        this.listener7 = listener7;
    }

    public abstract void load();
}
