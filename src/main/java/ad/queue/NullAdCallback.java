/*
 * Provides a shared callback whose reset, config-loaded and ads-loaded hooks ignore their
 * arguments and do nothing.
 */
package ad.queue;

import static app.strings.StringDecoder.decode;

import org.json.JSONArray;

/**
 * 空回调
 */
public class NullAdCallback {

    private static final NullAdCallback defaultInstance = new NullAdCallback();
    private final String storageKey = decode(new byte[]{}, "");

    /**
     * Returns the one instance created when the class loads, so every caller shares it.
     */
    public static NullAdCallback getDefault() {
        return defaultInstance;
    }

    public void onReset() { /* do nothing */ }

    public void onConfigLoaded(JSONArray configs) { /* do nothing */ }

    public void onAdsLoaded(JSONArray loadedAds) { /* do nothing */ }
}
