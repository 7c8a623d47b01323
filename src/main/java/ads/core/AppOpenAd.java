/*
 * Base for app-open ads: fixes the placement used in the storage key, holds one listener and
 * reports availability from the inherited caps.
 */
package ads.core;

import android.content.Context;
import app.strings.StringDecoder;

public abstract class AppOpenAd extends AdUnit {
    private AppOpenAdListener listener;

    public abstract void load();

    public abstract boolean isReady();

    public AppOpenAd(Context context, String scene) {
        super(context, scene);
        setPlacement(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    public AppOpenAdListener getListener() {
        return listener;
    }

    /**
     * Reflects the caps only; whether an ad is loaded comes from isReady().
     */
    public boolean isAvailable() {
        return !isExhausted();
    }

    public void setListener(AppOpenAdListener listener) {
        this.listener = listener;
    }
}
