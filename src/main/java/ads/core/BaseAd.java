/*
 * Base for ads that take a string when loading and showing; it fixes the placement, keeps one
 * AdListener and reports availability as the negation of the inherited caps.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import app.strings.StringDecoder;

public abstract class BaseAd extends AdUnit {
    private AdListener listener;

    public BaseAd(Context context, String scene) {
        super(context, scene);
        // Sets the placement that buildKey() appends.
        setPlacement(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    public AdListener getListener() {
        return listener;
    }

    public boolean isAvailable() {
        return !isExhausted();
    }

    public void setListener(AdListener value) {
        listener = value;
    }

    public abstract boolean load(String str);

    public abstract boolean show(Activity activity, String str);
}
