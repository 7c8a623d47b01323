/*
 * Loads and shows AppLovin MAX app-open ads through its own singleton with the same flow as the
 * plain manager, and also keeps the revenue and network name of the last loaded ad. onAdLoaded
 * stores both values from the MaxAd, onAdDisplayFailed clears them, and getRevenue and
 * getNetworkName read them back. refresh is the entry point that loads only when no ad is on
 * screen and none is ready. On hide and on display failure it reloads, and it reports revenue on
 * display and click. It forwards events to the optional listener and keeps a separate static
 * isShowing flag.
 */
package ads.appopen;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import app.ads2.AdRevenueTracker;
import app.strings.StringXor;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class RevenueAppOpenAdManager {
    // --- Internal state ---------------------------------------------------
    private static final String emptyString = StringXor.decodeString(new byte[]{}, "");
    private String adUnitId = "";
    private Application application;
    private Activity activity = null;
    /**
     * Static and separate from the other manager's flag; set in onAdDisplayed, cleared in
     * onAdHidden.
     */
    private static boolean isShowing = false;
    private MaxAppOpenAd appOpenAd;
    private static RevenueAppOpenAdManager instance = new RevenueAppOpenAdManager();
    private AdEventListener listener = null;
    /**
     * Value from MaxAd.getRevenue of the last loaded ad; stays 0.0 until a load succeeds and is
     * reset after a display failure.
     */
    private double revenue = 0.0;          // default 0.0
    /**
     * Network name of the last loaded ad; null before the first successful load and after a
     * display failure.
     */
    private String networkName = null;

    private RevenueAppOpenAdManager() {}


        /** Ensure there's always a non-showing ad loaded. */
        private void preload() {
            if (application == null || !AppLovinSdk.getInstance(application).isInitialized()) return;
            // Skips while an ad is on screen, so no load is started during display.
            if (isShowing) return;
            if (appOpenAd == null || !appOpenAd.isReady()) {
                loadAd();
            }
        }

        public boolean isAdReady() {
            // A loaded ad still counts as not ready while no Activity is attached.
            return appOpenAd != null && appOpenAd.isReady() && activity != null;
        }

        public void refresh() {
            StringXor.decodeString(new byte[]{},"");
            preload();
        }


    public double getRevenue() {
        // Scales the stored value by 1000, so a stored 0.0025 returns 2.5; before any load it
        // returns 0.0.
        return revenue*1000.0;
    }

        /** Only call if ready; otherwise reload. */
        public void showAd() {
            if (application == null || !AppLovinSdk.getInstance(application).isInitialized()) return;

            // Without an attached Activity this branch calls loadAd even when an ad is already
            // loaded.
            if (!isShowing && isAdReady()) {
                appOpenAd.showAd();
            } else {
                loadAd();
            }
        }

    public static RevenueAppOpenAdManager getInstance() { return instance; }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public RevenueAppOpenAdManager setAdUnitId(String adUnitId) {
        // Empty or unchanged ids leave the current ad and stored revenue untouched.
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

        // Destroy the existing app open ad instance so it will be re-created with the new ad unit id next time.
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        // Nulling makes the next loadAd build a new MaxAppOpenAd with the new id. The stored
        // revenue and network name are not cleared here.
        appOpenAd = null;
        return this;
    }

    public String getNetworkName() {
        return networkName;
    }

    public RevenueAppOpenAdManager setApplication(Application application) {
        this.application = application;
        return this;
    }
    public RevenueAppOpenAdManager setUnitIdDirect( String adUnitId) {
        // Keeps the existing ad object, so the new id is used only when loadAd next finds the ad
        // null or not ready.
        this.adUnitId = adUnitId;
        return this;
    }


    public void detachActivity(Activity activity) {
        // Only the Activity currently held is cleared, so a stale detach leaves a newer Activity
        // attached.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
    public void loadAd() {
        if (application == null) {
            return;
        }
        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, StringXor.decodeString(new byte[]{}, ""))) {
            return;
        }

        // Returns only when the ad is loaded and an Activity is attached.
        if (isAdReady()) {
            return;
        }

        if (!AppLovinSdk.getInstance(application).isInitialized()) {
            return;
        }

        // A ready ad is reused and only reloaded; otherwise the old object is destroyed and a new
        // one gets a fresh listener.
        if (appOpenAd == null || !appOpenAd.isReady()) {
            if (appOpenAd != null) {
                appOpenAd.destroy();
            }
            appOpenAd = new MaxAppOpenAd(adUnitId, application);
            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A null ad leaves the previous values in place, but the listener is still
                    // notified.
                    if (ad != null) {
                        revenue = ad.getRevenue();
                        networkName = ad.getNetworkName();
                    }
                    StringXor.decodeString(new byte[]{}, "");
                    StringXor.decodeString(new byte[]{},"");
                    StringXor.decodeString(new byte[]{}, "");
                    if (listener != null) {
                        listener.onAdLoaded("");
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    isShowing = true;
                    AdRevenueTracker.reportAdRevenue(StringXor.decodeString(new byte[]{}, ""),StringXor.decodeString(new byte[]{}, ""), ad);
                    if (listener != null) {
                        listener.onAdDisplayed("");
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Cleared first so the loadAd call and later show and refresh calls are no
                    // longer blocked; the stored revenue stays until the next load overwrites it.
                    isShowing = false;
                    loadAd();
                    if (listener != null) {
                        listener.onAdHidden("");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdRevenueTracker.reportAdRevenue(StringXor.decodeString(new byte[]{}, ""),StringXor.decodeString(new byte[]{}, ""), ad);
                    if (listener != null) {
                        listener.onAdClicked("");
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    StringXor.decodeString(new byte[]{}, "");
                    StringXor.decodeString(new byte[]{}, "");

                    error.getCode();
                    StringXor.decodeString(new byte[]{}, "");
                    error.getMessage();
                    if (listener != null) {
                        listener.onAdLoadFailed("");
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    StringXor.decodeString(new byte[]{}, "");
                    StringXor.decodeString(new byte[]{}, "");

                    error.getCode();
                    StringXor.decodeString(new byte[]{}, "");
                    error.getMessage();
                    loadAd();
                    // Cleared after loadAd is called; they are set again only when a later load
                    // succeeds.
                    revenue = 0.0;
                    networkName = null;
                }
            });
        }
        appOpenAd.loadAd();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
