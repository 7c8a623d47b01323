package ads.core;

import android.content.Context;
import app.strings.StringDecoder;

public abstract class AppOpenAd extends AdUnit {
    private AdLoadListener2 listener;

    public abstract void load();

    public abstract boolean isReady();

    public AppOpenAd(Context context, String scene) {
        super(context, scene);
        setPlacement(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    public AdLoadListener2 getListener() {
        return listener;
    }

    public boolean isAvailable() {
        return !isExhausted();
    }

    public void setListener(AdLoadListener2 listener2) {
        listener = listener2;
    }
}
