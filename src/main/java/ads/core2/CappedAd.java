/*
 * Limits how often an ad may show, using a cooldown in seconds and a maximum show count. The count
 * is saved in PrefsStore under keyPrefix plus the given key: the constructor reads it, and
 * recordShow and resetCount write it back. The last-shown time is kept only in memory. A new
 * instance starts it at 0, so its cooldown is never active until recordShow runs.
 */
package ads.core2;

import android.content.Context;

import app.core.PrefsStore;
import app.strings.StringDecoder;

public class CappedAd {
    private final String tag = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    /**
     * A value of 0 or below, including the default -1, turns the cooldown off.
     */
    private int ttlSeconds = -1;
    /**
     * A value of 0 or below, including the default -1, turns the count limit off.
     */
    private int maxCount = -1;
    private long lastShownMillis = 0;
    private int showCount = 0;
    private String key = "";
    private static String keyPrefix = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    private Context context;

    public CappedAd(Context context, String remoteConfigKey) {
        this.context = context;
        this.key = remoteConfigKey;
        showCount = PrefsStore.getInt(context, getStorageKey(), 0);
    }

    private void saveCount() {
        PrefsStore.putInt(context, getStorageKey(), showCount);
    }

    private String getStorageKey() {
        return keyPrefix +  key;
    }

    private boolean isCapped() {
        long now = System.currentTimeMillis();
        // Example: with ttlSeconds 30, a show 29 999 ms ago blocks and one 30 001 ms ago does not.
        // The 1000L makes the multiplication use long, so a large ttl cannot overflow int.
        boolean cooldownActive = ttlSeconds > 0
                && (now - lastShownMillis <= ttlSeconds * 1000L);
        // Example: with maxCount 3, the third recorded show makes showCount 3 and blocks further
        // shows.
        boolean limitExceeded = maxCount > 0
                && showCount >= maxCount;
        boolean blocked = cooldownActive || limitExceeded;
        String e = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e1 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e2 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e3 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e4 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e5 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        return blocked;
    }

    public void resetCount() {
        showCount = 0;
        saveCount();
    }

    public void setTtlSeconds(int ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean canShow() {
        return !isCapped();
    }

    public void recordShow() {
        showCount++;
        // Setting the time here starts a new cooldown window on every show.
        lastShownMillis = System.currentTimeMillis();
        saveCount();
    }
}
