/*
 * Abstract ad unit that keeps an AdStateListener and a public loaded flag for subclasses, which
 * implement loading with an activity and showing by name. isNotReady returns the negation of
 * isExhausted.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import app.strings.StringDecoder;

public abstract class ListenableAd extends AdUnit {
    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean loaded;
    private AdStateListener listener;

    public boolean isNotReady() {
        return !this.isExhausted();
    }

    public abstract boolean showAd(String name);

    public AdStateListener getListener() {
        return this.listener;
    }

    public abstract boolean loadAd(Activity activity, String name);

    public ListenableAd(Context context, String placement) {
        super(context, placement);
        this.loaded = false;
        this.setTag(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        this.setText(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
    }

    public void setListener(AdStateListener value) {
        this.listener = value;
    }
}
