/*
 * Holds the shared frequency-capping state of one ad unit: an impression cap, a time window that
 * starts at the first impression, and a per-scene click cap backed by a shown count. Subclasses
 * set the placement, recordImpression() advances the counters, and isExhausted() and isShowable()
 * read them. The reset methods restart the first two caps but leave shownCount alone.
 */
package ads.core;

import android.content.Context;
import app.device.AppUtils;
import app.strings.StringDecoder;

public abstract class AdUnit {
    protected final String key = StringDecoder.StringXor.decodeString(new byte[0], "");
    private Context context;
    /**
     * Set by subclass constructors; buildKey() appends it to a fixed prefix to form the storage
     * key.
     */
    protected String placement = "";
    private String label = "";
    /**
     * Epoch milliseconds of the first impression since the last reset; 0 means none yet, which
     * keeps isTimeExpired() false.
     */
    protected long firstShownAt = 0;
    /**
     * Any value of 0 or below, such as the default -1, disables the impression cap.
     */
    protected int maxImpressions = -1;
    /**
     * Window length in seconds; values of 0 or below disable the time check.
     */
    protected int maxSeconds = -1;
    protected int impressions = 0;
    protected String scene = "";
    private String text = "";
    protected String tag = "";
    /**
     * Advanced only in the one scene that recordImpression() checks, and compared with clickLimit.
     */
    private int shownCount = 0;
    /**
     * -1 disables the click cap.
     */
    private int clickLimit = -1;
    private boolean enabled = false;

    public AdUnit(Context context, String scene) {
        this.context = context;
        this.scene = scene;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public String getText() {
        return text;
    }

    /**
     * Restarts both the impression cap and the time window; shownCount and the value handed to
     * AppUtils are kept.
     */
    public void resetImpressions() {
        impressions = 0;
        firstShownAt = 0;
    }

    public void setTag(String value) {
        tag = value;
    }

    public void setClickLimit(int value) {
        clickLimit = value;
    }

    public int getShownCount() {
        return shownCount;
    }

    /**
     * True when any of three caps is hit. Example: maxImpressions 3 with impressions 3 gives true;
     * the time cap only counts once a first impression has been recorded.
     */
    public boolean isExhausted() {
        boolean limitReached = maxImpressions > 0 && impressions >= maxImpressions;
        boolean timeReached = maxSeconds > 0 ? isTimeExpired() : false;
        boolean clickReached = isClickLimitReached();
        boolean exhausted = limitReached || timeReached || clickReached;
        if(StringDecoder.StringXor.decodeString(new byte[0], "").equals(scene)) {
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
        } else {
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
        }
        return exhausted;
    }

    /**
     * Becomes true one impression before the cap, or when the click cap is hit: maxImpressions 3
     * with impressions 2 gives true, with impressions 1 gives false. The time window is not
     * consulted here.
     */
    public boolean isShowable() {
        boolean showable = maxImpressions > 0 && impressions >= maxImpressions - 1;
        boolean clickReached = isClickLimitReached();
        showable |= clickReached;
        if(StringDecoder.StringXor.decodeString(new byte[0], "").equals(scene)) {
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
        } else {
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
            StringDecoder.StringXor.decodeString(new byte[0], "");
        }
        return showable;
    }

    /**
     * Same effect as resetImpressions().
     */
    public void resetTimer() {
        impressions = 0;
        firstShownAt = 0;
    }

    /**
     * Key under which recordImpression() passes shownCount to AppUtils.setInt.
     */
    public String buildKey() {
        return StringDecoder.StringXor.decodeString(new byte[0], "") + placement;
    }

    public void setMaxImpressions(int value) {
        maxImpressions = value;
    }

    public String getLabel() {
        return label;
    }

    public void setShownCount(int value) {
        shownCount = value;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String value) {
        scene = value;
    }

    public void setMaxSeconds(int value) {
        maxSeconds = value;
    }

    public void setText(String value) {
        text = value;
    }

    public void setPlacement(String value) {
        placement = value;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Only the one fixed scene can hit this cap. Example: with clickLimit 5 it is reached when
     * shownCount is 5; with clickLimit 0 it is reached at once.
     */
    public boolean isClickLimitReached() {
        if (StringDecoder.StringXor.decodeString(new byte[0], "").equals(scene) && shownCount >= clickLimit && clickLimit != -1) {
            return true;
        }
        return false;
    }

    /**
     * Elapsed time is truncated to whole seconds and must strictly exceed maxSeconds: with
     * maxSeconds 60, 60.9 s gives 60 and false, 61 s gives true.
     */
    protected boolean isTimeExpired() {
        if (firstShownAt == 0) {
            return false;
        }
        return ((System.currentTimeMillis() - firstShownAt) / 1000) > maxSeconds;
    }

    /**
     * Call once per display. firstShownAt is stamped only on the first call after a reset, so the
     * window runs from then; in the capped scene shownCount is also bumped and passed to
     * AppUtils.setInt under buildKey().
     */
    public void recordImpression() {
        impressions++;
        if (firstShownAt == 0) {
            firstShownAt = System.currentTimeMillis();
        }
        if (StringDecoder.StringXor.decodeString(new byte[0], "").equals(scene)) {
            shownCount++;
            AppUtils.setInt(context, buildKey(), shownCount);
        }
    }

    public void setLabel(String value) {
        label = value;
    }

    // preload hook; the adapters' managers load by themselves
    public void maybeLoad() {
    }

    /**
     * Alias of getLabel(); setPrefix() writes the same field.
     */
    public String getPrefix() {
        return label;
    }

    public void setPrefix(String value) {
        label = value;
    }

    /**
     * Alias of getText(); setUnitId() writes the same field.
     */
    public String getUnitId() {
        return text;
    }

    public void setUnitId(String value) {
        text = value;
    }
}
