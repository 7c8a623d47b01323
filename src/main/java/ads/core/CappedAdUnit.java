/*
 * Adds a stored per-placement show cap to the inherited request and impression limits, plus
 * attempt and ad-unit settings for subclasses. The constructor loads showCount from the key built
 * by getPlacementKey, and each recordImpression saves it again alongside the request count kept
 * under getStorageKey. The no-argument isLimitReached and isNearLimit combine all three checks,
 * and isAvailable joins them with the subclass's isReady.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import app.device.AdManagerHolder;
import app.strings.StringDecoder;
import com.britelix.inmobi.sdk.ads.AppSession;

public abstract class CappedAdUnit extends RewardedVideoAd {
    private String adUnitId;
    private int showCount;
    /**
     * -1 means no cap. A value of 0 makes the cap count as reached for any showCount of zero or
     * more.
     */
    private int showCap;
    private int maxAttempts;
    private int attemptCount;
    /**
     * Static, so it is already set when the parent constructor calls getStorageKey, before this
     * class's instance fields are assigned.
     */
    private static String keyPrefix = "";

    static {
        keyPrefix = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    }

    public int getAttemptCount() {
        return this.attemptCount;
    }

    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    public void setMaxAttempts(int value) {
        this.maxAttempts = value;
    }

    public int getShowCap() {
        return this.showCap;
    }

    public void setShowCap(int value) {
        this.showCap = value;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setAdUnitId(String value) {
        this.adUnitId = value;
    }

    @Override
    String getStorageKey() {
        // Key for the stored request count; getPlacementKey builds the key that holds showCount.
        return keyPrefix + this.placement;
    }

    public CappedAdUnit(Context context, String placement) {
        super(context, placement);
        this.showCount = 0;
        this.showCap = -1;
        this.attemptCount = 0;
        this.maxAttempts = 1;
        this.adUnitId = null;
        this.setErrorMessage(StringDecoder.StringXor.decodeString(new byte[0], ""));
        // Restores showCount from earlier instances; placement was already set by the parent
        // constructor.
        this.showCount = AdManagerHolder.AppUtils.getInt5(context, this.getPlacementKey(), 0);
    }

    /**
     * Unlike the parent's boolean overload, the impression limit is always checked here. Example:
     * showCap 5 with showCount 5 returns true even when both other limits are -1.
     */
    public boolean isLimitReached() {
        boolean impressionLimitReached = this.impressionLimit > 0 && this.impressionCount >= this.impressionLimit;
        boolean requestLimitReached = this.requestLimit > 0 && this.requestCount >= this.requestLimit;
        boolean capLimitReached = this.showCount >= this.showCap && this.showCap != -1;
        boolean result = impressionLimitReached || requestLimitReached || capLimitReached;
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        this.getErrorMessage();
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        return result;
    }

    /**
     * One show early on every limit: showCap 5 with showCount 4 already gives true.
     */
    public boolean isNearLimit() {
        boolean impressionLimitNearLimit = this.impressionLimit > 0 && this.impressionCount >= this.impressionLimit - 1;
        boolean requestLimitNearLimit = this.requestLimit > 0 && this.requestCount >= this.requestLimit - 1;
        // a show cap of -1 means no cap
        boolean capLimitNearLimit = this.showCount >= this.showCap - 1 && this.showCap != -1;
        boolean result = impressionLimitNearLimit || requestLimitNearLimit || capLimitNearLimit;
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        return result;
    }

    @Override
    public void recordImpression() {
        super.recordImpression();
        ++this.showCount;
        AdManagerHolder.AppUtils.setInt(AppSession.getApplication(), this.getPlacementKey(), this.showCount);
    }

    public boolean isShowCapReached() {
        return this.showCount >= this.showCap && this.showCap != -1;
    }

    /**
     * Both conditions must hold, so a ready ad that is past any limit is not available.
     */
    public boolean isAvailable() {
        return this.isReady() && !this.isLimitReached();
    }

    public void setAttemptCount(int value) {
        this.attemptCount = value;
    }

    public String getPlacementKey() {
        return StringDecoder.StringXor.decodeString(new byte[]{}, "") + this.placement;
    }

    @Override
    public abstract boolean isReady();

    @Override
    public abstract void show(Activity activity, String name);
}
