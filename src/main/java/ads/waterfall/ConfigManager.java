/*
 * Routes JSON configuration strings into the ad loaders and relays ad callbacks to listeners that
 * the host app sets. Each apply method parses one payload, hands its arrays to a loader singleton
 * (AdLoadManager, WaterfallAdManager, BiddingManager, AdQueue, SplashAdQueue or AdSdk), and sets
 * its own one-shot flag, so later payloads of that kind are ignored. initSdk starts the mediation
 * SDK and installs wrapper listeners that read the listener fields each time an event fires, so
 * setters may run before or after it. The show methods pick the base or full-screen waterfall for
 * each placement, and some of them log an event first. All flags and listeners live in the single
 * INSTANCE.
 */
package ads.waterfall;

import ads.appopen.AdEventListener;
import ads.appopen.AdEventLogger;
import ads.appopen.PopupBannerManager;
import ads.appopen.Charsets;
import ads.core.AdShowListener;
import ads.core.BannerAd;
import ads.core.NativeAd;
import ads.core.NativeAdListener;
import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;

import ad.queue.SplashAdQueue;
import ad.queue.AdQueue;
import ad.queue.BiddingManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ads.manager.SdkContext;
import app.device.FlagStore;
import app.strings.StringXor;

import ads.sdk2.AdSdk;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.SdkSettings;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Eager singleton reached through getInstance. The private constructor allows no other instance,
 * so every caller shares the same flags and listeners.
 */
public class ConfigManager {

    /**
     * Receives native-ad callbacks relayed by the wrapper from registerVideoCallbacks. While it is
     * null, those events are dropped.
     */
    private NativeAdListener  loadListener;
    /**
     * Receives popup banner events relayed by the wrapper from registerBannerCallbacks.
     */
    private AdEventListener  eventListener;
    /**
     * Receives the four callbacks relayed by the wrapper from registerRewardCallbacks.
     */
    private AdShowListener    qualityListener;
    /**
     * Set by applyFillConfig only once a non-empty main list has been loaded.
     */
    private boolean configApplied;

    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Tag used for every debug line written through FlagStore.logDebug here.
     */
    private static String logTag = StringXor.decodeString(new byte[] {},"");
    /**
     * Public, so callers can read or reset it. applyInitConfig sets it after its first non-empty
     * payload.
     */
    public boolean initConfigApplied = false;
    private ConfigManager() { this.configApplied = false; }
    /**
     * Epoch milliseconds of the last full-screen load or show, written by touchLastUpdate. It
     * stays 0 until the first such event.
     */
    private long lastUpdateTime;

    /**
     * Gets full-screen callbacks, plus an onRewardEarned flag before each full-screen show.
     */
    private AdListenerRegistry.RewardedEventListener fillListener;
    /**
     * Set only when applyPlacementConfig got through every slot without an exception.
     */
    private boolean allConfigApplied;



    private boolean secondaryConfigApplied;
    private boolean eventConfigApplied;
    private boolean lookupConfigApplied;
    private boolean flagsApplied;



    /**
     * Parses raw as a JSON array and passes it to AdSdk.ignoreArray only when
     * SdkSettings.isAdPolicySame() holds. An empty array, a false policy check or a parse error
     * leaves eventConfigApplied false, so a later call can try again.
     */
    public void applyEventsConfig(String raw) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + raw);
        // TextUtils.isEmpty is true for both null and "", so neither one is parsed.
        if (TextUtils.isEmpty(raw)) return;
        if (eventConfigApplied) return;
        try {
            if (SdkSettings.isAdPolicySame()) {
                JSONArray arr = new JSONArray(raw);
                if (arr.length() > 0) {
                    AdSdk.ignoreArray(arr);
                    eventConfigApplied = true;
                }
            }
        } catch (Exception e) {
            // The error is printed and swallowed, and the flag is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * The banner wrapper reads this field at event time, so replacing it takes effect for the next
     * event.
     */
    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }
    // ──────────────────────────────────────────────
    // Ad config
    // ──────────────────────────────────────────────

    public void applyPlacementConfig(String data) {

        // Each slot's array goes to AdLoadManager.parseAdConfig under that slot's name, and every
        // slot is sent on each successful call.
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + data);

        if (TextUtils.isEmpty(data)) return;
        if (allConfigApplied) return;

        try {
            JSONObject config              = new JSONObject(data);
            // Null when its key is absent. A slot without its own list then passes that null
            // straight to parseAdConfig.
            JSONArray defaultArray         = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray firstArray           = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray secondArray          = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray thirdArray           = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray mediationArray       = config.optJSONArray(StringXor.decodeString(new byte[] {},""));

            // Each slot falls back to the default array when its own list is missing or empty
            if (firstArray != null && firstArray.length() > 0) {
                AdLoadManager.getInstance().parseAdConfig(firstArray, StringXor.decodeString(new byte[] {},""));
            } else {
                AdLoadManager.getInstance().parseAdConfig(defaultArray, StringXor.decodeString(new byte[] {},""));
            }

            if (secondArray != null && secondArray.length() > 0) {
                AdLoadManager.getInstance().parseAdConfig(secondArray, StringXor.decodeString(new byte[] {},""));
            } else {
                AdLoadManager.getInstance().parseAdConfig(defaultArray,      StringXor.decodeString(new byte[] {},"") );
            }

            if (thirdArray != null && thirdArray.length() > 0) {
                AdLoadManager.getInstance().parseAdConfig(thirdArray,    StringXor.decodeString(new byte[] {},""));
            } else {
                AdLoadManager.getInstance().parseAdConfig(defaultArray,  StringXor.decodeString(new byte[] {},""));
            }

            // The mediation slot is parsed only when isXaMediation is true. When it is false, this
            // slot is skipped, yet the flag below is still set.
            if (SdkSettings.isXaMediation()) {
                if (mediationArray != null && mediationArray.length() > 0) {
                    AdLoadManager.getInstance().parseAdConfig(mediationArray,      StringXor.decodeString(new byte[] {},""));
                } else {
                    AdLoadManager.getInstance().parseAdConfig(defaultArray,    StringXor.decodeString(new byte[] {},""));
                }
            }

            // Reached only if no slot threw. After a failure midway, the next call parses every
            // slot again, including those already handed over.
            allConfigApplied = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Uses the activity from SdkContext and delegates to the two-argument overload, which reports
     * onRewardEarned(false).
     */
    public void requestAd(String placement) {
        requestAd(SdkContext.getActivity(), placement);
    }

    /**
     * Loads base waterfall units and, under the ad policy check, either bidding units or a
     * fallback list for AdSdk.
     */
    public void applyAdUnitConfig(String data) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + data);
        if (TextUtils.isEmpty(data)) return;
        if (secondaryConfigApplied) return;
        try {
            JSONObject root        = new JSONObject(data);
            // Returns without setting a flag unless the root has at least one of the two required
            // keys.
            if (!root.has(StringXor.decodeString(new byte[] {},"")) && !root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray  mainList     = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            JSONArray  fallbackList = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray  bidList      = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            if (mainList != null && mainList.length() > 0) {
                WaterfallAdManager.getInstance().loadBaseAdsFromJson(mainList);
                // Only the main list sets the flag. Once it is set, the early return above also
                // skips the bidding step on later calls.
                secondaryConfigApplied = true;
            }



            // The bid list wins over the fallback list. For example, bid [] with fallback [x]
            // sends x to AdSdk.setJsonArray, and bid [y] sends y to BiddingManager and ignores the
            // fallback.
            if (SdkSettings.isAdPolicySame()) {
                if (bidList != null && bidList.length() > 0) {
                    BiddingManager.getInstance().loadFromJson(bidList);

                } else if (fallbackList != null && fallbackList.length() > 0) {
                    AdSdk.setJsonArray(fallbackList);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes one array from the root to AdSdk.ignoreJsonArray, but only when the policy check
     * holds and the key exists.
     */
    public void applyRewardConfig(String raw) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + raw);
        if (TextUtils.isEmpty(raw)) return;
        if (lookupConfigApplied) return;
        try {
            JSONObject root = new JSONObject(raw);
            // The policy check comes first. Either failing test returns without setting
            // lookupConfigApplied.
            if (!SdkSettings.isAdPolicySame() || !root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray unitList = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            if (unitList != null && unitList.length() > 0) {
                AdSdk.ignoreJsonArray(unitList);
                lookupConfigApplied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both keys and a true policy check before anything is loaded. The main list goes to the
     * full-screen waterfall, and a queue or fallback list goes to AdQueue or AdSdk.
     */
    public void applyFlagsConfig(String json) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + json);
        if (TextUtils.isEmpty(json)) return;
        if (flagsApplied) return;
        try {
            JSONObject root = new JSONObject(json);
            if (!SdkSettings.isAdPolicySame()
                    || !root.has(StringXor.decodeString(new byte[] {},""))
                    || !root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray  mainList     = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray  fallbackList = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray  queueList    = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            if (mainList != null && mainList.length() > 0) {
                WaterfallAdManager.getInstance().loadFullScreenAdsFromJson(mainList);
                // Only a non-empty main list sets the flag. Until then, the queue or fallback step
                // runs again on every call.
                flagsApplied = true;
            }

            // A non-empty queue list takes precedence, and the fallback list goes to
            // AdSdk.applyJsonArray only when the queue list is missing or empty.
            if (SdkSettings.isAdPolicySame()) {
                if (queueList != null && queueList.length() > 0) {
                    AdQueue.getInstance().loadAds(queueList);
                } else if (fallbackList != null && fallbackList.length() > 0) {
                    AdSdk.applyJsonArray(fallbackList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyPopupBanner() {

        // Delegates to PopupBannerManager. No state in this class changes.
        PopupBannerManager.getInstance().destroy();
    }
    /**
     * Shows the popup on the activity SdkContext currently returns, at the given gravity.
     */
    public void showPopupBanner(int gravity) {
        PopupBannerManager.getInstance().show(SdkContext.getActivity(), gravity);

    }

    /**
     * Read at event time by the full-screen wrapper and by every show path.
     */
    public void setFillListener(AdListenerRegistry.RewardedEventListener listener) {
        this.fillListener = listener;
    }



    /**
     * Builds an event holding a constant entry and a detail object. The detail always contains
     * type, and k1 to k3 only when they are non-empty, so a null or "" key is simply omitted.
     */
    private void sendEvent(String type, String k1, String k2, String k3) {
        try {
            JSONObject event  = new JSONObject();
            JSONObject detail = new JSONObject();
            detail.put(StringXor.decodeString(new byte[] {},""), type);
            if (!TextUtils.isEmpty(k1)) detail.put(StringXor.decodeString(new byte[] {},"")   , k1);
            if (!TextUtils.isEmpty(k2)) detail.put(StringXor.decodeString(new byte[] {},""), k2);
            if (!TextUtils.isEmpty(k3)) detail.put(StringXor.decodeString(new byte[] {},"")     , k3);
            event.put(StringXor.decodeString(new byte[] {},"")     , StringXor.decodeString(new byte[] {},""));
            event.put(StringXor.decodeString(new byte[] {},"")    , detail);
            // Failures in building or logging are printed and swallowed, so a logging error never
            // stops a show.
            EventLog.logJson(StringXor.decodeString(new byte[] {},"")         , event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an event for the placement, then shows the base ad if canShowBase allows it, or
     * otherwise the full-screen ad.
     */
    public void showAd(Activity activity, String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
        if (WaterfallAdManager.getInstance().canShowBase(placement)) {
            WaterfallAdManager.getInstance().showBase(activity, placement);
        } else {
            // true is passed on this path and false from requestAd, so the listener can tell the
            // two routes apart.
            if (fillListener != null) fillListener.onRewardEarned(true);
            WaterfallAdManager.getInstance().showFullScreen(activity, placement);
        }
    }

    /**
     * Logs only. Nothing is loaded or shown.
     */
    public void logAdRequest(String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
    }

    /**
     * Logs only, with a different event type than logAdRequest.
     */
    public void logPlacementEvent(String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
    }

    /**
     * Takes effect through the wrapper from registerRewardCallbacks.
     */
    public void setQualityListener(AdShowListener listener) {
        this.qualityListener = listener;
    }

    /**
     * Loads the rewarded waterfall, and under the policy check a splash queue, but only when
     * mediation is enabled.
     */
    public void applyFillConfig(String json) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + json);
        if (TextUtils.isEmpty(json)) return;
        if (!SdkSettings.isXaMediation()) {
            // Logs that the payload was skipped for lack of mediation. No flag is set.
            FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},""));
            return;
        }
        // Checked after the mediation test, so with mediation off the skip message is logged on
        // every call.
        if (configApplied) return;

        try {
            JSONObject root        = new JSONObject(json);
            // Without the required key, nothing is loaded and the flag stays false.
            if (!root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray mainList     = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray extraList    = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            if (mainList != null && mainList.length() > 0) {
                WaterfallAdManager.getInstance().loadRewardedAdsFromJson(mainList);
                configApplied = true;
            }

            // The splash queue is loaded again on each call until the main list has succeeded.
            if (SdkSettings.isAdPolicySame() && extraList != null && extraList.length() > 0) {
                SplashAdQueue.getInstance().loadConfig(extraList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts mediation before installing the wrappers. The wrappers are then set on the rewarded,
     * native and full-screen listeners and on the popup banner, in that order.
     */
    public void initSdk(Activity activity, ViewGroup container) {
        MediationSdk.initMediation(activity);
        registerRewardCallbacks(activity);
        registerVideoCallbacks (activity);
        registerAdCallbacks    (activity);
        registerBannerCallbacks(activity, container);
    }

    public void showPopupBanner(Activity activity, int gravity) {

        // Same as the single-argument form, but uses the given activity instead of SdkContext's.
        PopupBannerManager.getInstance().show(activity, gravity);
    }

    /**
     * Each of the four callbacks is forwarded to qualityListener, read when the event fires. A
     * null listener drops the event.
     */
    private void registerRewardCallbacks(Activity activity) {
        WaterfallAdManager.getInstance().setRewardedAdListener(new AdShowListener() {
            @Override public void onClicked(BannerAd ad) {
                if (qualityListener != null) qualityListener.onClicked(ad);
            }
            @Override public void onShown(BannerAd ad) {
                if (qualityListener != null) qualityListener.onShown(ad);
            }
            @Override public void onFailed(BannerAd ad) {
                if (qualityListener != null) qualityListener.onFailed(ad);
            }
            @Override public void onLoaded(BannerAd ad) {
                if (qualityListener != null) qualityListener.onLoaded(ad);
            }
        });
    }

    private void registerVideoCallbacks(Activity activity) {
        // Starts a load through Charsets before the listener is installed.
        Charsets.getInstance().loadAd(activity);
        WaterfallAdManager.getInstance().setAdListener(new NativeAdListener() {
            @Override public void onClosed(NativeAd ad) {
                if (loadListener != null) loadListener.onClosed(ad);
            }
            @Override public void onShown(final NativeAd ad) {
                if (loadListener != null) loadListener.onShown(ad);
                // Runs even when loadListener is null, so the last-shown time is always updated.
                AdEventLogger.getInstance().updateLastShownTime();
            }
            @Override public void onError(NativeAd ad) {
                if (loadListener != null) loadListener.onError(ad);
            }
            @Override public void onLoaded(NativeAd ad) {
                if (loadListener != null) loadListener.onLoaded(ad);
            }
        });
    }

    /**
     * Takes effect through the wrapper from registerVideoCallbacks.
     */
    public void setLoadListener(NativeAdListener listener) {
        this.loadListener = listener;
    }

    private void registerBannerCallbacks(Activity activity, ViewGroup container) {
        // setListener returns an object whose init gets the activity and container, so the
        // listener is in place before the banner initializes.
        PopupBannerManager.getInstance().setListener(new AdEventListener() {
            @Override public void onAdHidden(String tag)          {
                if (eventListener != null) eventListener.onAdHidden(tag);
            }
            @Override public void onAdDisplayed(String tag) {
                if (eventListener != null) eventListener.onAdDisplayed(tag);
            }
            @Override public void onAdLoadFailed(String tag)           {
                if (eventListener != null) eventListener.onAdLoadFailed(tag);
            }
            @Override public void onAdLoaded(String tag) {
                if (eventListener != null) eventListener.onAdLoaded(tag);
            }
            @Override public void onAdEvent(String tag)   {
                if (eventListener != null) eventListener.onAdEvent(tag);
            }
            @Override public void onAdClicked(String tag)         {
                if (eventListener != null) eventListener.onAdClicked(tag);
            }
        }).init(activity, container);
    }

    /**
     * The whole string goes to AdLoadManager.setConfig without parsing here. The flag is set as
     * soon as setConfig returns, so a later payload is ignored even if that config was unusable.
     */
    public void applyInitConfig(String json) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + json);
        if (TextUtils.isEmpty(json)) return;
        if (initConfigApplied) return;
        AdLoadManager.getInstance().setConfig(json);
        initConfigApplied = true;
    }

    /**
     * Checks only the full-screen waterfall.
     */
    public boolean hasAd(String placement) {
        return WaterfallAdManager.getInstance().canShowFullScreen(placement);
    }

    /**
     * True if either waterfall can serve the placement. The base check runs first and skips the
     * full-screen check when it passes.
     */
    public boolean canShowAd(String placement) {
        return WaterfallAdManager.getInstance().canShowBase(placement) || hasAd(placement);
    }

    /**
     * Shows rather than loads. It logs an event and takes the same base-or-full-screen branch as
     * showAd, using SdkContext's activity.
     */
    public void loadRemoteAd(String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
        if (WaterfallAdManager.getInstance().canShowBase(placement)) {
            WaterfallAdManager.getInstance().showBase(SdkContext.getActivity(), placement);
        } else {
            if (fillListener != null) fillListener.onRewardEarned(true);
            WaterfallAdManager.getInstance().showFullScreen(SdkContext.getActivity(), placement);
        }
    }

    /**
     * Same branch as showAd, but logs no event and uses SdkContext's activity.
     */
    public void showAdForPlacement(String placement) {
        if (WaterfallAdManager.getInstance().canShowBase(placement)) {
            WaterfallAdManager.getInstance().showBase(SdkContext.getActivity(), placement);
        } else {
            if (fillListener != null) fillListener.onRewardEarned(true);
            WaterfallAdManager.getInstance().showFullScreen(SdkContext.getActivity(), placement);
        }
    }

    /**
     * Does nothing when hasRewardedAd is false.
     */
    public void showRewardedIfReady() {
        if (isReady()) WaterfallAdManager.getInstance().showRewarded();
    }

    public boolean isReady() {
        return WaterfallAdManager.getInstance().hasRewardedAd();
    }

    /**
     * 0 until the first full-screen load or show.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Starts a load through AdEventLogger, then installs the full-screen wrapper.
     */
    private void registerAdCallbacks(Activity activity) {
        AdEventLogger.getInstance().loadAd(activity);
        WaterfallAdManager.getInstance().setFullScreenAdListener(new RewardedVideoListener() {
            @Override public void onLoaded(final RewardedVideoAd ad) {
                if (fillListener != null) fillListener.onLoaded(ad);
                // The timestamp moves on load and show, but not on close.
                touchLastUpdate();
            }
            @Override public void onShown(final RewardedVideoAd ad) {
                if (fillListener != null) fillListener.onShown(ad);
                touchLastUpdate();
            }
            @Override public void onClosed(RewardedVideoAd ad) {
                if (fillListener != null) fillListener.onClosed(ad);
            }
        });
    }

    /**
     * Skips the base check and always tries full-screen, after reporting onRewardEarned(false).
     */
    public void requestAd(Activity activity, String placement) {
        if (fillListener != null) fillListener.onRewardEarned(false);
        WaterfallAdManager.getInstance().showFullScreen(activity, placement);
    }

    /**
     * Same branch as showAd, without the logged event.
     */
    public void showAdIfReady(Activity activity, String placement) {
        if (WaterfallAdManager.getInstance().canShowBase(placement)) {
            WaterfallAdManager.getInstance().showBase(activity, placement);
        } else {
            if (fillListener != null) fillListener.onRewardEarned(true);
            WaterfallAdManager.getInstance().showFullScreen(activity, placement);
        }
    }

    private void touchLastUpdate() {
        // new Date().getTime() gives the current epoch milliseconds.
        lastUpdateTime = new Date().getTime();
    }
}
