/*
 * Keeps one shared interstitial ad loader for the app. A caller sets the ad unit ID and an
 * AdEventListener, then startLoad or updateAdUnitId builds an InterstitialAdWrapper on an activity
 * and starts a load. The wrapper's callbacks pass events to the listener, tagged with
 * currentPlacement, and record the last display time. On success they reset the retry backoff; a
 * failed load or display posts a delayed reload on the main handler.
 */
package ads.appopen;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.ads2.InterstitialAdWrapper;
import app.strings.StringXor;
import com.britelix.inmobi.media.AppContextHolder;

import java.util.Date;

public class AdLoadManager {
    private static String TAG = "";
    /**
     * Created in the static block; the private constructor makes this the only instance.
     */
    private static final AdLoadManager INSTANCE;
    /**
     * Static and set only by showAd, so load callbacks that run before any showAd report the empty
     * string.
     */
    public static String currentPlacement = "";
    private InterstitialAdWrapper adLoader;
    /**
     * Epoch milliseconds from the display and hide callbacks; stays 0 until an ad has been
     * displayed.
     */
    private long lastShownTime = 0;
    private AdEventListener listener = null;
    private String adUnitId = "";
    /**
     * Exponent for the backoff delay; load, display and hide callbacks reset it to 0.
     */
    private int retryAttempt = 0;

    static {
        TAG = StringXor.decodeString(new byte[]{}, "");
        INSTANCE = new AdLoadManager();
        currentPlacement = "";
    }

    private AdLoadManager() {
    }

    public void updateLastShownTime() {
        lastShownTime = new Date().getTime();
    }

    public static AdLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads the current wrapper rather than building a new one, and does nothing if loadAd never
     * created a wrapper.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (adLoader != null) {
                adLoader.loadAd();
            }
        }
    };

    // Exponential backoff: 1s, 2s, 4s ... capped at 2^9 seconds.
    private void scheduleRetry() {
        // Clamping keeps the delay at or below 512 s, so after many failures each retry still
        // waits 2^9 × 1000 = 512000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }

        // For example, retryAttempt 3 gives 2^3 × 1000 = 8000 ms.
        int delayMillis = (int) Math.pow(2, retryAttempt) * 1000;

        AppContextHolder.getMainHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    public AdLoadManager startLoad(Activity activity) {
        loadAd(activity);
        return this;
    }

    /**
     * Ignores an empty or unchanged ID; otherwise stores it and reloads on the activity held by
     * AppContextHolder.
     */
    public AdLoadManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringXor.decodeString(new byte[]{}, "");
            return this;
        }

        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringXor.decodeString(new byte[]{}, "");
            return this;
        }

        this.adUnitId = adUnitId;
        StringXor.decodeString(new byte[]{}, "");
        loadAd(AppContextHolder.getActivity());

        return this;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * Readiness comes only from the wrapper, and is false until loadAd has created one.
     */
    public boolean isReady(String placement) {
        if (adLoader == null) return false;
        return adLoader.isReady();
    }

    /**
     * Unlike updateAdUnitId, this only stores the ID, so startLoad must follow to begin loading.
     */
    public AdLoadManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void showAd(final Activity activity, final String placement) {
        if (isReady(placement)) {
            // Set before showing so that the display, click and hide callbacks report this
            // placement.
            currentPlacement = placement;

            adLoader.showAdFromActivity(activity, placement);
        }
    }

    public AdLoadManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each guard logs and returns early, which leaves any earlier wrapper and its listener in
     * place.
     */
    private void loadAd(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringXor.decodeString(new byte[]{}, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringXor.decodeString(new byte[]{}, ""))) {
            Log.e(TAG, StringXor.decodeString(new byte[]{}, ""));
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, StringXor.decodeString(new byte[]{}, ""));
            return;
        }

        // Each successful call replaces the wrapper and attaches a fresh listener to it.
        adLoader = new InterstitialAdWrapper(adUnitId, activity);
        adLoader.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }

                resetRetryAttempt();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(currentPlacement);
                }

                updateLastShownTime();
                resetRetryAttempt();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // After an ad closes, the backoff is reset and a new load starts at once, so that
                // the next showAd can find an ad ready.
                resetRetryAttempt();
                if (adLoader != null) {
                    adLoader.loadAd();
                }

                if (listener != null) {
                    listener.onAdHidden(currentPlacement);
                }

                updateLastShownTime();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                Log.e(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                scheduleRetry();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }
        });
        adLoader.loadAd();
    }

    private void resetRetryAttempt() {
        retryAttempt = 0;
    }
}
