/*
 * Exposes one process-wide facade that forwards app calls to the ad-loading, config, popup and
 * offer-wall singletons, nearly always as a single call per method. Methods without an Activity
 * argument use whatever activity SdkContext reports as current at call time. Startup goes through
 * initialize, which reads an extras map, starts the mediation SDK with it and hands the same map
 * to the trackers, ad queues, selectors and offer wall. Two settings flags, ad-policy-same and
 * xa-mediation, decide which of those modules are configured in initModules and shown in
 * attachBannerView.
 */
package app.ads.manager;

import ads.waterfall.AdLoadManager;
import ads.waterfall.AppUsageTracker;
import ads.waterfall.ConfigManager;
import ads.waterfall.ReturnUserTracker;
import ads.waterfall.WaterfallAdManager;

import ad.queue.BigoSplashQueue;
import ad.queue.RewardVideoSelector;
import ad.queue.BigoInterstitialQueue;
import ad.queue.RewardVideoQueue;
import ad.queue.SplashAdQueue;
import ad.queue.AdQueue;
import ad.queue.AdSelector;
import ad.queue.AdSourceManager;
import ad.queue.BiddingManager;

import app.billing.sync.ActionLauncher;
import app.listener.ReferrerListener;
import app.strings.StringDecoder;


import ads.appopen.AdEventListener;

import logging.bridge.LogSink;
import app.ads.popup.PreloadManager;

import mediation.MediationBridge;

import offerwall.OfferCallback;
import offerwall.OfferWallManager;
import ads.appopen.StringCallback;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.SdkSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdSdk {

    private static String logTag = "";
    /**
     * Eager singleton built in the static block, so getInstance can never return null and needs no
     * locking.
     */
    private static final AdSdk instance;
    private boolean initialized = false;

    static {
        // Set in the static block, so the tag is ready before the instance exists and before
        // initialize can log with it.
        logTag = StringDecoder.decodeString(new byte[]{}, "");
        instance = new AdSdk();
    }

    /**
     * Private so the static instance is the only AdSdk.
     */
    private AdSdk() {
    }

    public static AdSdk getInstance() {
        return instance;
    }

    // Parses a JSON object into a string map, skipping empty keys.
    private Map<String, String> parseParams(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    String value = "";
                    if (jsonObject.has(key)) value = jsonObject.getString(key);
                    if (!TextUtils.equals(value, StringDecoder.decodeString(new byte[]{}, ""))) {
                        map.put(key, value);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The current activity is fetched fresh on each call; no null check is made here before
     * forwarding.
     */
    public void showRewardedAd(String placementId) {
        AdLoadManager.getInstance().showRewardedAd(SdkContext.getActivity(), placementId);
    }

    public void showFullScreenAd(String placementId) {
        AdLoadManager.getInstance().showFullScreenAd(SdkContext.getActivity(), placementId);
    }

    /**
     * Popup calls are keyed by placementId and go to PreloadManager, which owns the popup state.
     */
    public void releasePopup(String placementId) {
        PreloadManager.getInstance().release(placementId);
    }

    public void hidePopupDialog(String placementId) {
        PreloadManager.getInstance().hideDialog(placementId);
    }

    /**
     * The apply*Config methods pass the raw string straight through; any parsing happens inside
     * ConfigManager.
     */
    public void applyFillConfig(String json) {
        ConfigManager.getInstance().applyFillConfig(json);
    }

    public void setListener(AdEventListener listener) {
        AdLoadManager.getInstance().setListener(listener);
    }

    public void setAdListener(AdEventListener listener) {
        AdLoadManager.getInstance().setAdListener(listener);
    }

    public void onOfferWallEvent(String event) {
        OfferWallManager.getInstance().onEvent(event);
    }

    public void applyFlagsConfig(String config) {
        ConfigManager.getInstance().applyFlagsConfig(config);
    }

    public void applyEventsConfig(String config) {
        ConfigManager.getInstance().applyEventsConfig(config);
    }

    public void setCoreExtra(String event) {
        AdLoadManager.getInstance().showRewardedAd(SdkContext.getActivity(), event);
    }

    public void applyAdUnitConfig(String config) {
        ConfigManager.getInstance().applyAdUnitConfig(config);
    }

    public void loadPopupConfig(String config) {
        PreloadManager.getInstance().loadConfig(config);
    }

    public void applyPlacementConfig(String config) {
        ConfigManager.getInstance().applyPlacementConfig(config);
    }

    public void applyInitConfig(String config) {
        ConfigManager.getInstance().applyInitConfig(config);
    }

    public void resumePopupDialog(String placementId) {
        PreloadManager.getInstance().resumeDialog(placementId);
    }

    public void logPlacementEvent(String placementId) {
        ConfigManager.getInstance().logPlacementEvent(placementId);
    }

    public void applyRewardConfig(String config) {
        ConfigManager.getInstance().applyRewardConfig(config);
    }

    /**
     * Query only; reports AdLoadManager's state for the placement without loading anything.
     */
    public boolean hasPendingAd(String placementId) {
        return AdLoadManager.getInstance().hasPendingAd(placementId);
    }

    public void logAdRequest(String placementId) {
        ConfigManager.getInstance().logAdRequest(placementId);
    }

    public void setStatusListener(AdEventListener listener) {
        AdLoadManager.getInstance().setStatusListener(listener);
    }

    public void resetAds() {
        AdLoadManager.getInstance().resetAds();
    }

    public void bindActivity(Activity activity, String placementId) {
        AdLoadManager.getInstance().showRewardedAd(activity, placementId);
    }

    public void attachActivity(Activity activity, String placementId) {
        AdLoadManager.getInstance().showRewardedAd(activity, placementId);
    }

    public void initialize(Application application) {
        // Extras come from sdk.config.ConfigManager, a different class from the imported
        // ads.waterfall.ConfigManager that the apply*Config methods use.
        Map<String, String> params = sdk.config.ConfigManager.getInstance().getExtras();
        // With no extras, nothing is started: only an error is logged, and the mediation SDK and
        // every module stay unconfigured.
        if (params != null) {
            MediationSdk.initWithOptions(application, params, false);
            // The user identifier is set only under xa-mediation and only after initWithOptions
            // has run.
            if (SdkSettings.isXaMediation())
                MediationSdk.setUserIdentifier(StringDecoder.decodeString(new byte[]{}, ""));
            // Module setup runs after initWithOptions returns and receives the same params map.
            initModules(application, params);
        } else {
            Log.e(logTag, StringDecoder.decodeString(new byte[]{}, ""));
        }
    }

    /**
     * Both trackers and the waterfall manager start unconditionally; the queue and selector setup
     * runs only when ad-policy-same is set, with the splash queue and source manager further gated
     * on xa-mediation; the offer wall is always initialized last with the same params.
     */
    private void initModules(Application application, Map<String, String> params) {
        AppUsageTracker.getInstance().initFirebase();
        ReturnUserTracker.getInstance().initFirebase();
        WaterfallAdManager.getInstance().initAds();
        if (SdkSettings.isAdPolicySame()) {
            // The bridge gets the first-open-today flag read at init time, not re-read later.
            MediationBridge.init(application, params, AppSession.isFirstOpenToday());
            BiddingManager.getInstance().setConfig(params);
            AdQueue.getInstance().setPlacement(params);
            SplashAdQueue.getInstance().setExtras(params);
            RewardVideoQueue.getInstance().configure(params);
            BigoInterstitialQueue.getInstance().configure(params);
            RewardVideoSelector.getInstance().setConfig(params);
            AdSelector.getInstance().setConfig(params);
            if (SdkSettings.isXaMediation()) {
                BigoSplashQueue.getInstance().configure(params);
                AdSourceManager.getInstance().initSources(params);
            }
        }
        OfferWallManager.getInstance().init(application, params);
    }

    /**
     * Order per call: banner via AdLoadManager, then, when the flags allow, the bridge is told to
     * ignore this activity and the source manager shows into the same container, then app-open and
     * retention tracking, and last the offer wall in that container.
     */
    public void attachBannerView(Activity activity, ViewGroup container) {
        AdLoadManager.getInstance().showBanner(activity, container);
        if (SdkSettings.isAdPolicySame()) {
            MediationBridge.ignoreActivity(activity);
            if (SdkSettings.isXaMediation()) {
                AdSourceManager.getInstance().show(activity, container);
            }
        }
        // Tracking runs on every call, so attaching banners repeatedly counts repeatedly.
        AppUsageTracker.getInstance().onAppOpen();
        ReturnUserTracker.getInstance().trackRetention();
        OfferWallManager.getInstance().show(activity, container);
    }

    public boolean hasFullScreenAd(String placementId) {
        return AdLoadManager.getInstance().hasFullScreenAd(placementId);
    }

    /**
     * Overload of showNativeAd that takes the current activity instead of one passed in.
     */
    public void showNativeAd(int flags) {
        AdLoadManager.getInstance().showNativeAd(SdkContext.getActivity(), flags);
    }

    /**
     * Without ad-policy-same the listener is dropped without any error.
     */
    public void setConsentListener(ReferrerListener listener) {
        if (SdkSettings.isAdPolicySame()) {
            MediationBridge.ignoreOptions(listener);
        }
    }

    public void addMediaListener(OfferCallback callback) {
        OfferWallManager.getInstance().setCallback(callback);
    }

    public void addEventListener(LogSink listener) {
        PreloadManager.getInstance().setListener(listener);
    }

    public void addOfferListener(StringCallback callback) {
        ActionLauncher.getInstance().setListener(callback);
    }

    /**
     * Size and position values go through unchanged; PreloadManager decides how they are used.
     */
    public void showAd(Activity activity, String placementId, int width, int height, int x, int y) {
        PreloadManager.getInstance().showAd(activity, placementId, width, height, x, y);
    }

    public void onOfferWallStatusChanged(String event, boolean success) {
        OfferWallManager.getInstance().onStatusChanged(event, success);
    }

    public void showNativeAd(Activity activity, int flags) {
        AdLoadManager.getInstance().showNativeAd(activity, flags);
    }

    /**
     * Overload of showFullScreenAd that uses the caller's activity instead of the current one.
     */
    public void showFullScreenAd(Activity activity, String placementId) {
        AdLoadManager.getInstance().showFullScreenAd(activity, placementId);
    }
}
