/*
 * Tracks how often an ad placement is requested and shown, and answers whether its configured
 * limits are hit. Subclasses supply getStorageKey, under which the request count is read in the
 * constructor and written after each recordImpression or resetCounts, so it carries across
 * instances; the impression count lives only in memory. Both limits default to -1, and any limit
 * of zero or below turns that check off. The limit queries read the same counters that
 * recordImpression advances.
 */
package ads.core;

import android.content.Context;
import app.device.AdManagerHolder;
import app.strings.StringDecoder;

public abstract class AdFrequencyTracker {
    protected final String typeTag;
    private Context context;
    protected int requestLimit;
    protected int impressionLimit;
    /**
     * Counts shows for this instance only; it is never stored, so each new tracker starts it at
     * zero.
     */
    protected int impressionCount;
    /**
     * Persisted under getStorageKey; restored in the constructor and written by saveCounts.
     */
    protected int requestCount;
    protected String placement;
    private String requestId;
    private String creativeId;
    private String errorMessage;
    private String adUnitId = "";
    /**
     * One-shot flag: the next recordImpression zeroes impressionCount and then clears the flag.
     */
    private boolean resetOnShow;

    abstract String getStorageKey();

    public String getPlacement() {
        return this.placement;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setResetOnShow(boolean value) {
        this.resetOnShow = value;
    }

    public void resetImpressions() {
        this.impressionCount = 0;
    }

    protected void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    /**
     * Counts a show against both limits. With resetOnShow set, impressionCount is zeroed after the
     * increment, so a count going from 3 to 4 ends at 0. The flag is also cleared, so later shows
     * count normally.
     */
    public void recordImpression() {
        ++this.impressionCount;
        ++this.requestCount;
        if (this.resetOnShow) {
            this.resetImpressions();
            this.resetOnShow = false;
        }
        // Only requestCount is written; impressionCount is not stored.
        this.saveCounts();
    }

    public String getCreativeId() {
        return this.creativeId;
    }

    public void setCreativeId(String value) {
        this.creativeId = value;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String value) {
        this.requestId = value;
    }

    /**
     * getPrefix and setPrefix use the same field as getCreativeId and setCreativeId, and getUnitId
     * and setUnitId share requestId.
     */
    public String getPrefix() {
        return this.creativeId;
    }

    public void setPrefix(String value) {
        this.creativeId = value;
    }

    public String getUnitId() {
        return this.requestId;
    }

    public void setUnitId(String value) {
        this.requestId = value;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setAdUnitId(String value) {
        this.adUnitId = value;
    }

    public void setPlacement(String value) {
        this.placement = value;
    }

    public void setRequestLimit(int value) {
        this.requestLimit = value;
    }

    public void setImpressionLimit(int value) {
        this.impressionLimit = value;
    }

    private void saveCounts() {
        AdManagerHolder.AppUtils.setInt(this.context, this.getStorageKey(), this.requestCount);
    }

    /**
     * Passing true skips the impression limit and tests only the request limit. Example:
     * requestLimit 3 with requestCount 3 gives true, while a requestLimit of 0 or -1 never
     * triggers.
     */
    public boolean isLimitReached(boolean excludeImpressionLimit) {
        boolean impressionLimitReached = !excludeImpressionLimit && this.impressionLimit > 0 && this.impressionCount >= this.impressionLimit;
        boolean requestLimitReached = this.requestLimit > 0 && this.requestCount >= this.requestLimit;
        boolean result = impressionLimitReached || requestLimitReached;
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
     * Same tests as isLimitReached, one step earlier: with impressionLimit 3, an impressionCount
     * of 2 already gives true, and a limit of 1 is near at count 0.
     */
    public boolean isNearLimit(boolean excludeImpressionLimit) {
        boolean impressionLimitNearLimit = !excludeImpressionLimit && this.impressionLimit > 0 && this.impressionCount >= this.impressionLimit - 1;
        boolean requestLimitNearLimit = this.requestLimit > 0 && this.requestCount >= this.requestLimit - 1;
        boolean result = impressionLimitNearLimit || requestLimitNearLimit;
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        return result;
    }

    /**
     * Ignores impressions; true once the stored request count reaches a positive requestLimit.
     */
    public boolean isRequestLimitReached() {
        return this.requestLimit > 0 && this.requestCount >= this.requestLimit;
    }

    // preload hook; the adapters' managers load by themselves
    public void loadAd() {
    }

    /**
     * Clears both counters and stores the zeroed request count.
     */
    public void resetCounts() {
        this.impressionCount = 0;
        this.requestCount = 0;
        this.saveCounts();
    }

    public AdFrequencyTracker(Context context, String placement) {
        this.typeTag = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        this.requestLimit = -1;
        this.impressionLimit = -1;
        this.impressionCount = 0;
        this.requestCount = 0;
        this.placement = "";
        this.requestId = "";
        this.creativeId = "";
        this.errorMessage = "";
        this.resetOnShow = false;
        this.context = context;
        // placement must be assigned before getStorageKey runs, because subclasses build the key
        // from it. That call happens during construction, before subclass fields are set.
        this.placement = placement;
        // Restores the request count saved by earlier instances under the same key, or 0 if none
        // was saved.
        this.requestCount = AdManagerHolder.AppUtils.getInt5(context, this.getStorageKey(), 0);
    }
}
