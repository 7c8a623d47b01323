/*
 * Builds rewarded ad adapters from a JSON array of network entries, loads them when AppHolder
 * reports enabled, and shows the first adapter in list order that can reward. Every adapter
 * reports to one internal listener that forwards shown, loaded and closed events to the outside
 * listener. showAd decides whether impression counts need resetting and records that in
 * needsRefresh; the onClosed callback then reads it through refreshAdapters, so the reset after a
 * close depends on the preceding showAd call. parseConfig replaces the whole adapter list each
 * time it runs.
 */
package ad.queue;

import android.app.Activity;
import android.text.TextUtils;

import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;
import ads.SplashAdAdapter;

import app.core.AppHolder;
import app.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the rewarded ad adapters.
 *
 * @see RewardedVideoAd
 */
public class MediationManager {

    /**
     * Created lazily on the first getInstance call; the constructor is private, so all callers
     * share this one.
     */
    private static MediationManager instance;

    private final String tag = StringDecoder.decodeString(new byte[]{}, "");
    private RewardedVideoListener listener = null;
    private RewardedVideoListener internalListener = null;
    /**
     * Written only by showAd, which sets it to false and then to true when it asks for a refresh;
     * read by refreshAdapters after an ad closes.
     */
    private boolean needsRefresh = false;

    /**
     * Adapters in JSON array order, which is the order showAd tries them.
     */
    private List<RewardedVideoAd> adapters = null;

    private MediationManager() {
        adapters = new ArrayList<>();

        internalListener = new RewardedVideoListener() {
            @Override
            public void onShown(RewardedVideoAd ad) {
                if (getListener() != null) {
                    getListener().onShown(ad);
                }
            }

            @Override
            public void onLoaded(RewardedVideoAd ad) {
                if (getListener() != null) {
                    getListener().onLoaded(ad);
                }
            }

            @Override
            public void onClosed(RewardedVideoAd ad) {
                if (getListener() != null) {
                    getListener().onClosed(ad);
                }
                // Runs after the outside listener has seen the close, so it sees counts from
                // before the reset.
                refreshAdapters();
            }
        };
    }

    private boolean isConsentGranted() {
        // Loading in parseConfig depends on this flag.
        return AppHolder.getEnabled();
    }

    public static MediationManager getInstance() {
        if (instance == null) {
            instance = new MediationManager();
        }
        return instance;
    }

    public RewardedVideoListener getListener() {
        return listener;
    }

    public void clearAdapters() {
        adapters.clear();
    }

    /**
     * Sets the listener that receives the rewarded ad events.
     *
     * @param listener the listener, or null
     */
    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /*
     * Parses the ad networks from the app config.
     */
    public void parseConfig(JSONArray networks) {
        StringDecoder.decodeString(new byte[]{}, "");

        try {
            // A null or empty array clears the list; an exception that reaches the outer catch
            // clears it too, dropping adapters added so far in this call.
            if (networks != null && networks.length() > 0) {
                adapters.clear();
                for (int i = 0; i < networks.length(); i++) {
                    JSONObject obj = networks.optJSONObject(i);
                    String type = StringDecoder.decodeString(new byte[]{}, "");

                    // Both stay -1 when the key is missing or its value does not parse.
                    int priority = -1;
                    int limit = -1;
                    // A null entry makes obj.opt throw, which this catch swallows, leaving type at
                    // its default and both numbers at -1.
                    try {
                        Object tmpVal = obj.opt(StringDecoder.decodeString(new byte[]{}, ""));

                        if (tmpVal != null) {
                            type = tmpVal.toString();
                        }

                        tmpVal = obj.opt(StringDecoder.decodeString(new byte[]{}, ""));
                        if (tmpVal != null) {
                            String priorityText = tmpVal.toString();
                            try {
                                // Parsing as a double and then casting truncates, so "3.9" gives 3
                                // and "abc" leaves -1.
                                priority = (int) Double.parseDouble(priorityText);
                            } catch (Exception priorityError) {
                                // Do nothing
                            }
                        }

                        try {
                            tmpVal = obj.opt(StringDecoder.decodeString(new byte[]{}, ""));
                            if (tmpVal != null) {
                                String limitText = tmpVal.toString();
                                try {
                                    limit = (int) Double.parseDouble(limitText);
                                } catch (Exception limitError) {
                                    // Do nothing
                                }
                            }
                            StringDecoder.decodeString(new byte[]{}, "");
                            StringDecoder.decodeString(new byte[]{}, "");
                            StringDecoder.decodeString(new byte[]{}, "");
                        } catch (Exception ue) {
                            // Do nothing
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }

                    // Only entries whose type equals one fixed value become adapters; others are
                    // skipped without error.
                    if (TextUtils.equals(type, StringDecoder.decodeString(new byte[]{}, ""))) {
                        SplashAdAdapter item = new SplashAdAdapter(AppHolder.getApplication(), type);
                        // Priority feeds the request limit and the limit value feeds the
                        // impression limit.
                        item.setRequestLimit(priority);
                        item.setImpressionLimit(limit);
                        item.setListener(internalListener);

                        adapters.add(item);
                    }
                }
            } else {
                adapters.clear();
            }
        } catch (Exception e) {
            adapters.clear();
        }

        // Load the adapters only when enabled
        if (isConsentGranted()) {
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    // Every adapter starts loading right after parsing, with no check that it is
                    // already loaded.
                    adapters.get(i).loadAd();
                }
            }
        }
    }

    /**
     * Returns true at the first ready adapter; an empty list returns false.
     */
    public boolean isAvailable(String name) {
        boolean enabled = false;

        if (adapters != null && adapters.size() > 0) {
            int count = adapters.size();

            for (int i = 0; i < count; i++) {
                enabled = adapters.get(i).isReady();
                if (enabled) {
                    break;
                }
            }
            return enabled;
        }
        return enabled;
    }

    /**
     * Only the first adapter that can reward is shown; refresh is set by a skipped adapter still
     * under its limit, by any skipped last adapter, or by a shown last adapter near its limit.
     * With two adapters where the first is at its limit and the second can reward but is near its
     * limit, the second is shown and refresh becomes true.
     */
    public void showAd(Activity activity, String name) {
        if (adapters != null && adapters.size() > 0) {
            int count = adapters.size();
            boolean shown = false;
            boolean refresh = false;
            for (int i = 0; i < count; i++) {
                RewardedVideoAd adapter = adapters.get(i);

                if (adapter.canReward(false)) {
                    if (adapter.isNearLimit(false) && i == (count - 1)) {
                        refresh = true;
                    }
                    adapter.show(activity, name);
                    shown = true;
                    break;
                } else {
                    if (!adapter.isLimitReached(false) || i == (count - 1)) {
                        refresh = true;
                    }
                }
            }

            // If nothing has shown
            if (!shown) {
                StringDecoder.decodeString(new byte[]{}, "");
            }

            // Reset
            needsRefresh = false;

            // Refresh all ads
            if (refresh) {
                needsRefresh = true;
                // Every adapter's impressions are reset and flagged to reset on show, not only the
                // adapter that was shown.
                for (int j = 0; j < adapters.size(); j++) {
                    adapters.get(j).resetImpressions();
                    adapters.get(j).setResetOnShow(true);
                }
            }
        }
    }

    /**
     * Does nothing unless the last showAd asked for a refresh; then it resets impressions on all
     * adapters again.
     */
    private void refreshAdapters() {
        if (needsRefresh && adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                RewardedVideoAd adapter = adapters.get(i);
                adapter.resetImpressions();
            }
        }
    }

}
