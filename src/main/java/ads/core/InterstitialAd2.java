package ads.core;

import android.app.Activity;
import android.content.Context;
import app.strings.StringDecoder;

/**
 * Interstitial base class whose availability depends only on the time window, with one listener
 * from the app-open package.
 */
public abstract class InterstitialAd2 extends AdUnit {
    private ads.appopen.AdEventListener listener;

    public abstract void load();

    public abstract void show(Activity activity, int i);

    public InterstitialAd2(Context context, String scene) {
        super(context, scene);
        setPlacement(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    /**
     * Replaces the inherited check, so impression and click caps are ignored. Example: with
     * maxSeconds 0 or -1 this always returns false; with 30 it turns true once more than 30 whole
     * seconds have passed since the first impression.
     */
    @Override
    public boolean isExhausted() {
        boolean timeReached = maxSeconds > 0 ? isTimeExpired() : false;
        StringDecoder.StringXor.decodeString(new byte[0], "");
        StringDecoder.StringXor.decodeString(new byte[0], "");
        StringDecoder.StringXor.decodeString(new byte[0], "");
        StringDecoder.StringXor.decodeString(new byte[0], "");
        StringDecoder.StringXor.decodeString(new byte[0], "");
        return timeReached;
    }

    public ads.appopen.AdEventListener getListener() {
        return listener;
    }

    public boolean isAvailable() {
        return !isExhausted();
    }

    public void setListener(ads.appopen.AdEventListener listener) {
        this.listener = listener;
    }
}
