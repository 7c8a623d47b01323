package ads.core2;

import android.content.Context;

import ads.core.NativeAd;
import app.strings.StringDecoder;

public abstract class TimeoutBannerAd extends NativeAd {

    private TimeoutBannerAdListener listener5;

    public TimeoutBannerAd(Context context, String placementId, double priority) {
        super(context, placementId);
        setWeight(priority);
    }

    protected final long timeoutMillis = 25000;

    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (getListener3() != null) {
                getListener3().onError(-1, StringDecoder.StringXor.decodeString(new byte[]{}, "") + getPlacement() + StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            }
        }
    };

    public TimeoutBannerAdListener getListener3() {
        return listener5;
    }

    public void setListener(TimeoutBannerAdListener listener5) {
        this.listener5 = listener5;
    }

    public abstract void load();
}
