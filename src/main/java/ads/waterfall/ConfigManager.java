package ads.waterfall;

import ads.appopen.AdEventListener;
import ads.appopen.InterstitialAdManager;
import ads.appopen.PopupBannerManager;
import ads.appopen.RewardedVideoManager;
import ads.core.AdShowListener;
import ads.core.BannerAd;
import ads.core.NativeAd;
import ads.core.NativeAdListener;
import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;

import ad.queue.AdManager5;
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

public class ConfigManager {

    private AdListenerRegistry.BannerEventListener  loadListener;
    private AdListenerRegistry.SimpleEventListener  eventListener;
    private AdListenerRegistry.BaseEventListener    qualityListener;
    private boolean configApplied;

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static String logTag = StringXor.decodeString(new byte[] {},"");
    public boolean sdkInitialized = false;
    private ConfigManager() { this.configApplied = false; }
    private long lastUpdateTime;

    private AdListenerRegistry.RewardedEventListener fillListener;
    private boolean allConfigApplied;



    private boolean secondaryConfigApplied;
    private boolean eventConfigApplied;
    private boolean lookupConfigApplied;
    private boolean flagsApplied;



    public void applyEventsConfig(String raw) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + raw);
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
            // ignored
        }
    }

    public void setEventListener(AdListenerRegistry.SimpleEventListener listener) {
        this.eventListener = listener;
    }
    // ──────────────────────────────────────────────
    // Ad config
    // ──────────────────────────────────────────────

    public void applyPlacementConfig(String data) {

        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + data);

        if (TextUtils.isEmpty(data)) return;
        if (allConfigApplied) return;

        try {
            JSONObject config              = new JSONObject(data);
            JSONArray defaultArray         = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray firstArray           = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray secondArray          = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray thirdArray           = config.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray mediationArray       = config.optJSONArray(StringXor.decodeString(new byte[] {},""));

            // Each slot falls back to the default array when its own list is missing or empty
            if (firstArray != null && firstArray.length() > 0) {
                AppContextHolder2.getInstance().loadAdUnits(firstArray, StringXor.decodeString(new byte[] {},""));
            } else {
                AppContextHolder2.getInstance().loadAdUnits(defaultArray, StringXor.decodeString(new byte[] {},""));
            }

            if (secondArray != null && secondArray.length() > 0) {
                AppContextHolder2.getInstance().loadAdUnits(secondArray, StringXor.decodeString(new byte[] {},""));
            } else {
                AppContextHolder2.getInstance().loadAdUnits(defaultArray,      StringXor.decodeString(new byte[] {},"") );
            }

            if (thirdArray != null && thirdArray.length() > 0) {
                AppContextHolder2.getInstance().loadAdUnits(thirdArray,    StringXor.decodeString(new byte[] {},""));
            } else {
                AppContextHolder2.getInstance().loadAdUnits(defaultArray,  StringXor.decodeString(new byte[] {},""));
            }

            if (SdkSettings.isXaMediation()) {
                if (mediationArray != null && mediationArray.length() > 0) {
                    AppContextHolder2.getInstance().loadAdUnits(mediationArray,      StringXor.decodeString(new byte[] {},""));
                } else {
                    AppContextHolder2.getInstance().loadAdUnits(defaultArray,    StringXor.decodeString(new byte[] {},""));
                }
            }

            allConfigApplied = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void reportEvent(String key) {
        requestAd(SdkContext.getActivity(), key);
    }

    public void applyAdUnitConfig(String data) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + data);
        if (TextUtils.isEmpty(data)) return;
        if (secondaryConfigApplied) return;
        try {
            JSONObject root        = new JSONObject(data);
            if (!root.has(StringXor.decodeString(new byte[] {},"")) && !root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray  mainList     = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            JSONArray  fallbackList = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray  bidList      = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            if (mainList != null && mainList.length() > 0) {
                FeatureGate.getInstance().applyAdUnitList(mainList);
                secondaryConfigApplied = true;
            }



            if (SdkSettings.isAdPolicySame()) {
                if (bidList != null && bidList.length() > 0) {
                    BiddingManager.getInstance().loadFromJson(bidList);

                } else if (fallbackList != null && fallbackList.length() > 0) {
                    AdSdk.setJsonArray(fallbackList);

                }
            }

        } catch (Exception ignored) {
            // silent
        }
    }

    public void applyRewardConfig(String raw) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + raw);
        if (TextUtils.isEmpty(raw)) return;
        if (lookupConfigApplied) return;
        try {
            JSONObject root = new JSONObject(raw);
            if (!SdkSettings.isAdPolicySame() || !root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray unitList = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            if (unitList != null && unitList.length() > 0) {
                AdSdk.ignoreJsonArray(unitList);
                lookupConfigApplied = true;
            }
        } catch (Exception e) {
            // silent
        }
    }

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
                FeatureGate.getInstance().applyFlagList(mainList);
                flagsApplied = true;
            }

            if (SdkSettings.isAdPolicySame()) {
                if (queueList != null && queueList.length() > 0) {
                    AdQueue.getInstance().loadFromJson(queueList);
                } else if (fallbackList != null && fallbackList.length() > 0) {
                    AdSdk.applyJsonArray(fallbackList);
                }
            }
        } catch (Exception ignored) {
            // silent
        }
    }

    public void resetSession() {

        PopupBannerManager.getInstance().destroy();
    }
    public void setRetryCount(int value) {
        PopupBannerManager.getInstance().show(SdkContext.getActivity(), value);

    }

    public void setFillListener(AdListenerRegistry.RewardedEventListener listener) {
        this.fillListener = listener;
    }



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
            EventLog.logEvent (StringXor.decodeString(new byte[] {},"")         , event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd(Activity activity, String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
        if (FeatureGate.getInstance().hasCachedAd(placement)) {
            FeatureGate.getInstance().showCachedAd(activity, placement);
        } else {
            if (fillListener != null) fillListener.setAutoShow(true);
            FeatureGate.getInstance().showAd(activity, placement);
        }
    }

    public void logAdRequest(String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
    }

    public void logPlacementEvent(String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
    }

    public void setQualityListener(AdListenerRegistry.BaseEventListener listener) {
        this.qualityListener = listener;
    }

    public void applyFillConfig(String json) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + json);
        if (TextUtils.isEmpty(json)) return;
        if (!SdkSettings.isXaMediation()) {
            FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},""));
            return;
        }
        if (configApplied) return;

        try {
            JSONObject root        = new JSONObject(json);
            if (!root.has(StringXor.decodeString(new byte[] {},""))) return;

            JSONArray mainList     = root.optJSONArray(StringXor.decodeString(new byte[] {},""));
            JSONArray extraList    = root.optJSONArray(StringXor.decodeString(new byte[] {},""));

            if (mainList != null && mainList.length() > 0) {
                FeatureGate.getInstance().applyFillList(mainList);
                configApplied = true;
            }

            if (SdkSettings.isAdPolicySame() && extraList != null && extraList.length() > 0) {
                AdManager5.getInstance().loadConfig(extraList);
            }
        } catch (Exception e) {
            // silent
        }
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, ViewGroup container) {
        MediationSdk.initMediation(activity);
        registerRewardCallbacks(activity);
        registerVideoCallbacks (activity);
        registerAdCallbacks    (activity);
        registerBannerCallbacks(activity, container);
    }

    public void setMaxAds(Activity activity, int value) {

        PopupBannerManager.getInstance().show(activity, value);
    }

    private void registerRewardCallbacks(Activity activity) {
        FeatureGate.getInstance().setAdShowListener(new AdShowListener() {
            @Override public void onAdClosed(BannerAd ad) {
                if (qualityListener != null) qualityListener.onAdClosed(ad);
            }
            @Override public void onAdShown(BannerAd ad) {
                if (qualityListener != null) qualityListener.onAdShown(ad);
            }
            @Override public void onAdFailed(BannerAd ad) {
                if (qualityListener != null) qualityListener.onAdFailed(ad);
            }
            @Override public void onAdLoaded(BannerAd ad) {
                if (qualityListener != null) qualityListener.onAdLoaded(ad);
            }
        });
    }

    private void registerVideoCallbacks(Activity activity) {
        RewardedVideoManager.getInstance().loadAd(activity);
        FeatureGate.getInstance().setNativeAdListener(new NativeAdListener() {
            @Override public void onAdClosed(NativeAd ad) {
                if (loadListener != null) loadListener.onAdClosed(ad);
            }
            @Override public void onAdShown(final NativeAd ad) {
                if (loadListener != null) loadListener.onAdShown(ad);
                InterstitialAdManager.getInstance().updateLastShownTime();
            }
            @Override public void onAdFailed(NativeAd ad) {
                if (loadListener != null) loadListener.onAdFailed(ad);
            }
            @Override public void onAdLoaded(NativeAd ad) {
                if (loadListener != null) loadListener.onAdLoaded(ad);
            }
        });
    }

    public void setLoadListener(AdListenerRegistry.BannerEventListener listener) {
        this.loadListener = listener;
    }

    private void registerBannerCallbacks(Activity activity, ViewGroup container) {
        PopupBannerManager.getInstance().setListener(new AdEventListener() {
            @Override public void onAdClosed(String tag)          {
                if (eventListener != null) eventListener.onAdClosed(tag);
            }
            @Override public void onAdShown(String tag) {
                if (eventListener != null) eventListener.onAdShown(tag);
            }
            @Override public void onAdFailed(String tag)           {
                if (eventListener != null) eventListener.onAdFailed(tag);
            }
            @Override public void onAdLoaded(String tag) {
                if (eventListener != null) eventListener.onAdLoaded(tag);
            }
            @Override public void onAdImpression(String tag)   {
                if (eventListener != null) eventListener.onAdImpression(tag);
            }
            @Override public void onAdClicked(String tag)         {
                if (eventListener != null) eventListener.onAdClicked(tag);
            }
        }).init(activity, container);
    }

    public void applyInitConfig(String json) {
        FlagStore.logDebug(logTag, StringXor.decodeString(new byte[] {},"") + json);
        if (TextUtils.isEmpty(json)) return;
        if (sdkInitialized) return;
        AppContextHolder2.getInstance().applyInitConfig(json);
        sdkInitialized = true;
    }

    public boolean hasAd(String placement) {
        return FeatureGate.getInstance().isAdAvailable(placement);
    }

    public boolean canShowAd(String placement) {
        return FeatureGate.getInstance().hasCachedAd(placement) || hasAd(placement);
    }

    public void loadRemoteAd(String placement) {
        sendEvent(StringXor.decodeString(new byte[] {},""), null, null, placement);
        if (FeatureGate.getInstance().hasCachedAd(placement)) {
            FeatureGate.getInstance().showCachedAd(SdkContext.getActivity(), placement);
        } else {
            if (fillListener != null) fillListener.setAutoShow(true);
            FeatureGate.getInstance().showAd(SdkContext.getActivity(), placement);
        }
    }

    public void showAdForPlacement(String placement) {
        if (FeatureGate.getInstance().hasCachedAd(placement)) {
            FeatureGate.getInstance().showCachedAd(SdkContext.getActivity(), placement);
        } else {
            if (fillListener != null) fillListener.setAutoShow(true);
            FeatureGate.getInstance().showAd(SdkContext.getActivity(), placement);
        }
    }

    public void refreshAds() {
        if (isReady()) FeatureGate.getInstance().refresh();
    }

    public boolean isReady() {
        return FeatureGate.getInstance().isReady();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    private void registerAdCallbacks(Activity activity) {
        InterstitialAdManager.getInstance().loadAd(activity);
        FeatureGate.getInstance().setRewardedVideoListener(new RewardedVideoListener() {
            @Override public void onAdLoaded(final RewardedVideoAd ad) {
                if (fillListener != null) fillListener.onAdLoaded(ad);
                touchLastUpdate();
            }
            @Override public void onAdShown(final RewardedVideoAd ad) {
                if (fillListener != null) fillListener.onAdShown(ad);
                touchLastUpdate();
            }
            @Override public void onAdFailed(RewardedVideoAd ad) {
                if (fillListener != null) fillListener.onAdFailed(ad);
            }
        });
    }

    public void requestAd(Activity activity, String placement) {
        if (fillListener != null) fillListener.setAutoShow(false);
        FeatureGate.getInstance().showAd(activity, placement);
    }

    public void showAdIfReady(Activity activity, String placement) {
        if (FeatureGate.getInstance().hasCachedAd(placement)) {
            FeatureGate.getInstance().showCachedAd(activity, placement);
        } else {
            if (fillListener != null) fillListener.setAutoShow(true);
            FeatureGate.getInstance().showAd(activity, placement);
        }
    }

    private void touchLastUpdate() {
        lastUpdateTime = new Date().getTime();
    }
}
