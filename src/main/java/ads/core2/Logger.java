/*
 * Abstract base that counts how often an ad placement is shown, per session and in total, and
 * decides whether it may show again. The total is saved in PrefsStore under storagePrefix plus the
 * constructor key and written back on each recordShow and resetAll. Session counts and limits are
 * kept only in memory. Subclasses report readiness, canShow combines it with the limits, and the
 * class also stores a per-placement timestamp through AppUtils and forwards analytics to EventLog.
 */
package ads.core2;

import android.app.Activity;
import android.content.Context;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import app.core.PrefsStore;
import app.strings.StringDecoder;
import app.device.AppUtils;

public abstract class Logger {

    private Context context;
    /**
     * For both limits, 0 or below means unlimited; -1 is the unset default.
     */
    private int maxTotalShows = -1;
    private int maxSessionShows = -1;
    private int totalShows = 0;
    private int sessionShows = 0;
    private long lastShowMillis = 0;
    private String key = "";
    /**
     * This is separate from key. It starts empty, changes only through setPlacementId, and is used
     * by getEventKey, not by the count storage key.
     */
    private String placementId = "";

    /**
     * When set, the next recordShow clears the session count after raising it, then turns the flag
     * off.
     */
    private boolean pendingReset = false;

    private static final String emptyPrefix = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static String eventPrefix = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    private static String storagePrefix = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    public Logger(Context context, String adPlacementId) {
        this.context = context;
        this.key = adPlacementId;
        // Only the total is restored; sessionShows starts at 0 in every new instance.
        totalShows = PrefsStore.getInt(context, getStorageKey(), 0);
    }

    private String getStorageKey() {
        return storagePrefix + key;
    }

    private void saveCount() {
        PrefsStore.putInt(context, getStorageKey(), totalShows);
    }

    public abstract Activity getActivity();

    public abstract boolean isReady();

    public abstract boolean isAvailable();

    public String getPlacementId() {
        return placementId;
    }

    public void resetSessionShows() {
        sessionShows = 0;
    }

    public void setMaxSessionShows(int maxSessionShows) {
        this.maxSessionShows = maxSessionShows;
    }

    public int getTotalShows() {
        return this.totalShows;
    }

    public boolean isLimitReached() {
        // Example: maxTotalShows 5 with totalShows 5 blocks, while maxSessionShows 0 never blocks.
        boolean lifetimeDone = maxTotalShows > 0 && totalShows >= maxTotalShows;
        boolean sessionDone = maxSessionShows > 0 && sessionShows >= maxSessionShows;
        boolean blocked = lifetimeDone || sessionDone;
        String e = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e2 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e1 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e3 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e4 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e5 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        String e6 = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        return blocked;
    }

    /**
     * Clears both counters and saves the zero total; limits and pendingReset keep their values.
     */
    public void resetAll() {
        sessionShows = 0;
        totalShows = 0;
        saveCount();
    }

    public boolean isNearLimit() {
        // True one show before a limit: with maxSessionShows 3, sessionShows 2 already counts as
        // near. Either limit being near is enough.
        boolean sessionNearLimit = maxSessionShows > 0
                && sessionShows >= maxSessionShows - 1;

        boolean totalNearLimit = maxTotalShows > 0
                && totalShows >= maxTotalShows - 1;

        boolean nearLimit = sessionNearLimit || totalNearLimit;
        String pspi = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        return nearLimit;
    }

    public void setMaxTotalShows(int maxTotalShows) {
        this.maxTotalShows = maxTotalShows;
    }

    /**
     * Until setPlacementId is called, this is eventPrefix alone.
     */
    public String getEventKey() {
        return eventPrefix +  placementId;
    }

    /**
     * Saves the current wall-clock time under getEventKey in the application's storage through
     * AppUtils.setLong.
     */
    public void recordTimestamp() {
        AppUtils.setLong(
                AppSession.getApplication(),
                getEventKey(),
                System.currentTimeMillis()
        );
    }
    public boolean canShow() {
        // Readiness is checked first, so the limits are checked only for an ad that is ready.
        return isReady() && !isLimitReached();
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPendingReset(boolean flag) {
        this.pendingReset = flag;
    }

    /**
     * Order matters: both counters rise first, so a pending reset leaves sessionShows at 0, not 1.
     * totalShows keeps the increment and is then saved.
     */
    public void recordShow() {
        sessionShows++;
        totalShows++;
        lastShowMillis = System.currentTimeMillis();
        if (pendingReset) {
            resetSessionShows();
            pendingReset = false;
        }
        saveCount();
    }

    public void recordShowAt(Activity activity, int style, int mode, int loadingLayout, int title) {
        // Writes the same timestamp under the same key as recordTimestamp.
        AppUtils.setLong(
                AppSession.getApplication(),
                getEventKey(),
                System.currentTimeMillis()
        );
    }

    protected void logEvent(String type,
                            String eventAction,
                            String labelText,
                            String label,
                            String category,
                            double eventTranx,
                            String currencyAmount,
                            String label2,
                            String ttl_count,
                            String cndisplays) {
        // Passes every argument unchanged and in the same order to
        // EventLog.logTransactionDetailed.
        EventLog.logTransactionDetailed(
                type,
                eventAction,
                labelText,
                label,
                category,
                eventTranx,
                currencyAmount,
                label2,
                ttl_count,
                cndisplays);
    }
}
