/*
 * Chooses and shows one ad out of three ordered lists of ad entries (NativeAd, RewardedVideoAd and
 * BannerAd). Each list is either built from a config array by the load methods or reset to a
 * single default entry by initAds. Every entry gets a relay listener made in the constructor. The
 * relay forwards events to whatever caller listener is set at that moment and, on close, failure
 * or shown, resets the list's impression counts if the last in-order show left that list's pending
 * flag set. Each show method picks its strategy from SdkSettings.isDebugMode(): an in-order walk
 * taking the first entry that passes its limit check, or the highest getWeight or getRatio among
 * entries that pass. When a list is empty, or the in-order walk shows nothing, the request goes to
 * the Charsets, AdEventLogger or RevenueAppOpenAdManager singleton instead.
 */
package ads.waterfall;

import ads.AppOpenAdAdapter;
import ads.InterstitialAdapter;
import ads.NativeAdapter;
import ads.SmartBannerAdapter;
import ads.SplashAdAdapter;
import ads.VideoAdapter;
import ads.appopen.AdEventLogger;
import ads.appopen.RevenueAppOpenAdManager;
import ads.appopen.Charsets;
import ads.core.AdShowListener;
import ads.core.BannerAd;
import ads.core.NativeAd;
import ads.core.NativeAdListener;
import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;

import app.ads.manager.SdkContext;
import app.strings.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;

import com.britelix.inmobi.common.log.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance(). The private constructor creates the three
 * lists once, and later calls only clear and refill them, so they are non-null for the object's
 * lifetime even though the fields start as null. No method here takes a lock; the lists and flags
 * are plain fields.
 */
public class WaterfallAdManager {
    private static WaterfallAdManager instance;
    private final String tag = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    /**
     * BannerAd entries that are started with load() rather than show(). initAds refills them only
     * when SdkSettings.isXaMediation() is true, while loadRewardedAdsFromJson refills them on
     * every call.
     */
    private List<BannerAd> rewardedAds = null;
    private AdShowListener rewardedAdListener = null;
    /**
     * Attached to every rewarded entry through setConfig. It reads rewardedAdListener on each
     * event, so a listener set after the entries are built still receives events.
     */
    private AdShowListener rewardedEventRelay = null;

    /**
     * NativeAd entries for showBase. The in-order strategy walks them from index 0, so the order
     * of the config array is the waterfall order.
     */
    private List<NativeAd> baseAds = null;
    private NativeAdListener adListener;
    /**
     * Relay attached to every base entry with setListener; the caller's adListener may be null,
     * and every relay method checks before forwarding.
     */
    private NativeAdListener baseAdRelay;

    /**
     * Set by the in-order show methods when the walk decided to reset impressions. Read by
     * notifyBaseAdsReady and notifyRewardedAdsReady, which the relays call after close, failure or
     * shown events to reset the counts once more. Each in-order call first clears its flag, so
     * only the most recent in-order attempt decides.
     */
    private boolean baseNotifyPending = false;
    private boolean rewardedNotifyPending = false;

    /**
     * RewardedVideoAd entries for showFullScreen; fullScreenNotifyPending plays the same role for
     * them as the two flags above.
     */
    private List<RewardedVideoAd> fullScreenAds = null;
    private RewardedVideoListener fullScreenAdListener;
    private RewardedVideoListener fullScreenAdRelay;
    private boolean fullScreenNotifyPending = false;



    /**
     * The load methods call loadAd only when this returns true. On false the lists are still
     * rebuilt, but no entry is asked to load; initAds never loads at all.
     */
    private boolean isAdSdkEnabled() {
        return SdkContext.isFirstOpenToday();
    }

    /**
     * The relays fetch the listener through these getters on each event, so a later setter call
     * takes effect without rewiring entries.
     */
    public RewardedVideoListener getFullScreenAdListener() {
        return fullScreenAdListener;
    }

    public NativeAdListener getAdListener() {
        return adListener;
    }

    /**
     * Returns true at the first rewarded entry whose isReady() is true, and the loop stops there.
     * An empty list gives false.
     */
    public boolean hasRewardedAd() {
        boolean hasReward = false;
        if (this.rewardedAds != null && this.rewardedAds.size() > 0) {
            for (int index = 0; index < rewardedAds.size(); index ++) {
                BannerAd ad = rewardedAds.get(index);
                hasReward = ad.isReady() || hasReward;

                if (hasReward) {
                    break;
                }
            }
        }
        return hasReward;
    }


    /**
     * Private so that getInstance() is the only way to get an instance. It builds the three lists
     * empty and one relay per list. Entries added later by initAds or the load methods are each
     * wired to the relay of their list.
     */
    private WaterfallAdManager() {
        this.baseAds = new ArrayList<>();
        baseAdRelay = new NativeAdListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                if (getAdListener() != null) {
                    getAdListener().onLoaded(ad);
                }
            }

            @Override
            public void onShown(NativeAd ad) {
                if (getAdListener() != null) {
                    getAdListener().onShown(ad);
                }
            }

            @Override
            public void onClosed(NativeAd ad) {
                if (getAdListener() != null) {
                    getAdListener().onClosed(ad);
                }

                // Runs after forwarding, so the caller's onClosed sees the impression counts
                // before the reset.
                notifyBaseAdsReady();
            }

            @Override
            public void onError(NativeAd ad) {
                if (getAdListener() != null) {
                    getAdListener().onError(ad);
                }
            }
        };

        this.fullScreenAds = new ArrayList<>();
        // Forwards loaded, shown and closed events; the impression reset follows onClosed only.
        fullScreenAdRelay = new RewardedVideoListener() {
            @Override
            public void onLoaded(RewardedVideoAd ad) {
                if (getFullScreenAdListener() != null) {
                    getFullScreenAdListener().onLoaded(ad);
                }
            }

            @Override
            public void onShown(RewardedVideoAd ad) {
                if (getFullScreenAdListener() != null) {
                    getFullScreenAdListener().onShown(ad);
                }
            }

            @Override
            public void onClosed(RewardedVideoAd ad) {
                if (getFullScreenAdListener() != null) {
                    getFullScreenAdListener().onClosed(ad);
                }

                notifyFullScreenAdsReady();
            }
        };

        this.rewardedAds = new ArrayList<>();
        // Unlike the other two relays, this one triggers the impression reset on onFailed and
        // onShown rather than on close. onLoaded and onClicked only forward.
        rewardedEventRelay = new AdShowListener() {
            @Override
            public void onLoaded(BannerAd ad) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onLoaded(ad);
                }
            }

            @Override
            public void onFailed(BannerAd ad) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onFailed(ad);
                }

                notifyRewardedAdsReady();
            }

            @Override
            public void onShown(BannerAd ad) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onShown(ad);
                }

                notifyRewardedAdsReady();
            }

            @Override
            public void onClicked(BannerAd ad) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onClicked(ad);
                }
            }
        };
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static WaterfallAdManager getInstance() {
        if (instance == null) {
            instance = new WaterfallAdManager();
        }

        return instance;
    }

/**
 * Resets the base and full-screen lists to one default entry each, wired to their relays but not
 * loaded. The rewarded list is reset only when isXaMediation() is true; otherwise it keeps its
 * contents, which are empty on a fresh instance.
 */
public void initAds() {
    this.baseAds.clear();
    NativeAd baseAd = new InterstitialAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
    baseAd.setListener(baseAdRelay);
    this.baseAds.add(baseAd);

    this.fullScreenAds.clear();
    // The default full-screen entry is a SplashAdAdapter, matching the defaults used by
    // loadFullScreenAdsFromJson.
    RewardedVideoAd fullScreenAd = new SplashAdAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
    fullScreenAd.setListener(fullScreenAdRelay);
    this.fullScreenAds.add(fullScreenAd);

    if (com.britelix.inmobi.sdk.ads.SdkSettings.isXaMediation()) {
        this.rewardedAds.clear();
        BannerAd rewardedAd = new NativeAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        rewardedAd.setConfig(rewardedEventRelay);
        this.rewardedAds.add(rewardedAd);
    }
}

    /**
     * Debug mode selects the highest-weight strategy; otherwise the in-order waterfall with its
     * readiness fallback runs.
     */
    public void showBase(Activity activity, String adPlacement) {
        if (com.britelix.inmobi.sdk.ads.SdkSettings.isDebugMode()) {
            showBaseAdsByPrice(activity, adPlacement);
        } else {
            showBaseAdsInOrder(activity, adPlacement);
        }
    }

    public void showFullScreen(Activity activity, String adPlacement) {
        if (com.britelix.inmobi.sdk.ads.SdkSettings.isDebugMode()) {
            showFullScreenByPrice(activity, adPlacement);
        } else {
            showFullScreenInOrder(activity, adPlacement);
        }
    }

    /**
     * Both rewarded strategies call load() on the chosen entry instead of show(), so this method
     * needs no Activity or placement.
     */
    public void showRewarded() {
        if (com.britelix.inmobi.sdk.ads.SdkSettings.isDebugMode()) {
            showRewardedByPrice();
        } else {
            showRewardedInOrder();
        }
    }

    /**
     * Shows the first entry whose canReward(false) is true. A failing entry that also reports
     * isLimitReached(false) is skipped quietly unless it is the last one; any other failing entry
     * sets notifyCurrent, and the walk goes on. Example with entries A, B, C: A fails and is at
     * its limit, so it is skipped. B fails without being at its limit, so notifyCurrent becomes
     * true. C passes, is shown, and the loop stops; all three then get resetImpressions().
     */
    private void showBaseAdsInOrder(Activity activity, String adPlacement) {
        if (baseAds != null && baseAds.size() > 0) {
            int successShow = 0;
            boolean notifyCurrent = false;
            int adCount = baseAds.size();

            // With a single entry, notifyCurrent is set on every call, so that entry's impressions
            // are reset and baseNotifyPending is left true whether or not it was shown.
            if (adCount == 1) {
                NativeAd ad = baseAds.get(0);

                if (ad.canReward(false)) {
                    successShow = 1;
                    // An entry refused here can still be shown by showBaseFallback below if
                    // isReady() is true.
                    ad.show(activity, adPlacement);
                }

                notifyCurrent = true;
            } else {
                for (int index = 0; index < adCount; index ++) {
                    NativeAd ad = baseAds.get(index);

                    if (ad.canReward(false)) {
                        // Showing the last entry while it is near its limit also sets
                        // notifyCurrent, so its impression count is reset right after this show.
                        if (ad.isNearLimit(false) && index == adCount - 1) {
                            notifyCurrent = true;
                        }

                        ad.show(activity, adPlacement);
                        successShow = 1;
                        break;
                    }

                    // Quiet skipping applies only before the last entry; the last entry always
                    // falls through and sets notifyCurrent when it fails.
                    if (ad.isLimitReached(false) && index != adCount - 1) {
                        continue;
                    }

                    notifyCurrent = true;
                }
            }

            // No entry passed canReward(false). showBaseFallback takes the first isReady() entry
            // regardless of limits, and uses Charsets only if none is ready.
            if (successShow == 0) {
                //visit next Waterfall
                showBaseFallback(activity, adPlacement);
            }

            // Cleared on every call and set only when this call decided to reset. A later onClosed
            // therefore repeats the reset only after a walk that asked for one.
            baseNotifyPending = false;
            if (notifyCurrent) {
                baseNotifyPending = true;
                for (int index = 0; index < baseAds.size(); index ++) {
                    NativeAd ad = baseAds.get(index);

                    // The first reset happens here, right after the show call and before any close
                    // event arrives.
                    ad.resetImpressions();
                }
            }
        } else {
            // With no entries, the whole request goes to Charsets with the same activity and
            // placement.
            Charsets.getInstance().show(activity, adPlacement);
        }
    }

    /**
     * True if any entry isReady(); with an empty list, Charsets answers for the placement. The
     * placement is not used when entries exist, and every entry's isReady() is called because the
     * loop never breaks.
     */
    public boolean canShowBase(String adPlacement) {
        boolean ready = false;

        if (baseAds != null && baseAds.size() > 0) {
            for (int index = 0; index < baseAds.size(); index ++) {
                NativeAd ad = baseAds.get(index);

                ready = ad.isReady() || ready;
            }
        } else {
            ready = Charsets.getInstance().isReady(adPlacement);
        }

        return ready;
    }

    /**
     * Second pass used only by showBaseAdsInOrder. Readiness alone decides here, so an entry
     * refused by canReward(false) can still be shown. Charsets is called only when no entry is
     * ready.
     */
    private void showBaseFallback(Activity activity, String adPlacement) {
        boolean rewardShown = false;

        if (baseAds != null && baseAds.size() > 0) {
            for (int index = 0; index < baseAds.size(); index ++) {
                NativeAd ad = baseAds.get(index);
                if (ad.isReady()) {
                    ad.show(activity, adPlacement);

                    rewardShown = true;
                    break;
                }
            }
        }

        if (!rewardShown) {
            Charsets.getInstance().show(activity, adPlacement);
        }
    }

    /**
     * Picks the highest getWeight() among entries passing canReward(true). Unlike the in-order
     * walk, it has no fallback pass and never touches baseNotifyPending or impression counts. If
     * no entry passes, nothing is shown; only an empty list sends the request to Charsets.
     */
    private void showBaseAdsByPrice(Activity activity, String adPlacement) {
        if (baseAds != null && baseAds.size() > 0) {
            int adCount = baseAds.size();

            if (adCount == 1) {
                NativeAd ad = baseAds.get(0);
                if (ad.canReward(true)) {
                    ad.show(activity, adPlacement);
                }
            } else {
                // availableAds is a new list, so the sort below reorders this list and leaves
                // baseAds in config order.
                List<NativeAd> availableAds = new ArrayList<>();

                for (int index = 0; index < adCount; index ++) {
                    NativeAd ad = baseAds.get(index);

                    if (ad.canReward(true)) {
                        availableAds.add(ad);
                    }
                }

                // Sorts and may report revenue only when isAdPolicySame() is true. The max search
                // below does not depend on this order except to break ties.
                sortBaseAdsByPrice(availableAds);

                if (SdkContext.isDebuggable(AppContextHolder.getAppContext())) {
                    Iterator<NativeAd> adIterator = availableAds.iterator();

                    while (adIterator.hasNext()) {
                        NativeAd ad = adIterator.next();
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        ad.getPlacement();
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        ad.getWeight();
                    }
                }

                // The strict less-than keeps the earliest candidate on ties. Example: weights 1.5,
                // 3.0, 3.0 in availableAds order select the second entry, because the third does
                // not exceed 3.0.
                if (availableAds.size() > 1) {
                    NativeAd maxAd = availableAds.get(0);
                    for (int index = 1; index < availableAds.size(); index ++) {
                        NativeAd ad = availableAds.get(index);
                        if (maxAd.getWeight() < ad.getWeight()) {
                            maxAd = ad;
                        }
                    }
                    maxAd.show(activity, adPlacement);
                } else if (availableAds.size() == 1) {
                    NativeAd ad = availableAds.get(0);
                    ad.show(activity, adPlacement);
                }
            }
        } else {
            Charsets.getInstance().show(activity, adPlacement);
        }
    }

    /**
     * Listeners may be set before or after the lists are built, since the relays read these fields
     * on every event. Passing null stops forwarding but not the impression resets.
     */
    public void setRewardedAdListener(AdShowListener adListener) {
        this.rewardedAdListener = adListener;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setFullScreenAdListener(RewardedVideoListener adListener) {
        this.fullScreenAdListener = adListener;
    }

    /**
     * Rebuilds baseAds from a list of maps, one entry per map in list order, then loads every
     * entry when isAdSdkEnabled() holds. Each map supplies a type string and two numbers: the
     * first goes to setRequestLimit and the second to setImpressionLimit. Each defaults to -1 when
     * missing or unparseable. A null or empty list, or an exception escaping the build loop,
     * leaves exactly one default InterstitialAdapter instead.
     */
    public void loadBaseAdsFromMaps(List<Map<String, Object>> dataList) {
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        try {
            if (dataList != null && dataList.size() > 0) {
                // Cleared only after the size check; on empty input the default branch below does
                // the clearing and refilling.
                baseAds.clear();

                for (int index = 0; index < dataList.size(); index ++) {
                    Map<String, Object> data = dataList.get(index);
                    String type = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    int priority = -1;
                    int position = -1;
                    try {
                        // A failing cast or a null map throws inside this try. The exception is
                        // printed, and the entry is still built from the values read before the
                        // failure, with the rest at their initial values.
                        type = (String) data.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                        Object obj = data.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                // Parsing through double accepts "3" as well as "2.9". The int
                                // cast truncates toward zero, so "2.9" gives 2 and "-0.5" gives 0;
                                // NaN gives 0, and values beyond int range become
                                // Integer.MIN_VALUE or Integer.MAX_VALUE.
                                priority = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        obj = data.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                position = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // TextUtils.equals treats two nulls as equal and null against a non-null
                    // string as unequal, so a null type falls through to the last branch.
                    if (TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        InterstitialAdapter baseAd = new InterstitialAdapter(SdkContext.getApplication(), type);
                        baseAd.setRequestLimit(priority);
                        baseAd.setImpressionLimit(position);
                        baseAd.setListener(baseAdRelay);

                        baseAds.add(baseAd);
                    } else if (TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        SmartBannerAdapter baseAd = new SmartBannerAdapter(SdkContext.getApplication(), type);
                        baseAd.setRequestLimit(priority);
                        baseAd.setImpressionLimit(position);
                        baseAd.setListener(baseAdRelay);

                        baseAds.add(baseAd);
                    } else {
                        InterstitialAdapter baseAd = new InterstitialAdapter(SdkContext.getApplication(), type);
                        baseAd.setRequestLimit(priority);
                        baseAd.setImpressionLimit(position);
                        baseAd.setListener(baseAdRelay);

                        baseAds.add(baseAd);
                    }
                }
            } else {
                baseAds.clear();
                NativeAd baseAd = new InterstitialAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                baseAd.setListener(baseAdRelay);
                baseAds.add(baseAd);
            }
        } catch (Exception e) {
            baseAds.clear();
            NativeAd baseAd = new InterstitialAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            baseAd.setListener(baseAdRelay);
            baseAds.add(baseAd);
        }


        // Every entry, including a default one, gets loadAd() in list order.
        if (isAdSdkEnabled()) {
            if (baseAds != null && baseAds.size() > 0) {
                for (int index = 0; index < baseAds.size(); index ++) {
                    baseAds.get(index).loadAd();
                }
            }
        }
    }

    /**
     * Same rebuild as loadBaseAdsFromMaps, but from a JSONArray and with two differences.
     * SmartBannerAdapter is built only when isAdPolicySame() is true, and one type value produces
     * no entry at all. A non-empty array can therefore leave baseAds empty, in which case showBase
     * goes straight to Charsets.
     */
    public void loadBaseAdsFromJson(JSONArray dataList) {
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        try {
            if (dataList != null && dataList.length() > 0) {
                baseAds.clear();

                for (int index = 0; index < dataList.length(); index ++) {
                    // optJSONObject returns null for a missing or non-object element. data.opt
                    // then throws inside the try below, so that element keeps the initial type and
                    // -1 limits.
                    JSONObject data = dataList.optJSONObject(index);
                    String type = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    int priority = -1;
                    int position = -1;
                    try {
                        type = (String) data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                        Object obj = data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                priority = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        obj = data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                position = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        InterstitialAdapter baseAd = new InterstitialAdapter(SdkContext.getApplication(), type);
                        baseAd.setRequestLimit(priority);
                        baseAd.setImpressionLimit(position);
                        baseAd.setListener(baseAdRelay);

                        baseAds.add(baseAd);
                    } else if (com.britelix.inmobi.sdk.ads.SdkSettings.isAdPolicySame() && TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        SmartBannerAdapter baseAd = new SmartBannerAdapter(SdkContext.getApplication(), type);
                        baseAd.setRequestLimit(priority);
                        baseAd.setImpressionLimit(position);
                        baseAd.setListener(baseAdRelay);

                        baseAds.add(baseAd);
                    } else if (!TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        InterstitialAdapter baseAd = new InterstitialAdapter(SdkContext.getApplication(), type);
                        baseAd.setRequestLimit(priority);
                        baseAd.setImpressionLimit(position);
                        baseAd.setListener(baseAdRelay);

                        baseAds.add(baseAd);
                    }
                }
            } else {
                baseAds.clear();
                NativeAd baseAd = new InterstitialAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                baseAd.setListener(baseAdRelay);
                // Inserting at index 0 into the list just cleared is the same as appending.
                baseAds.add(0, baseAd);
            }
        } catch (Exception e) {
            baseAds.clear();
            NativeAd baseAd = new InterstitialAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            baseAd.setListener(baseAdRelay);
            baseAds.add(0, baseAd);
        }


        if (isAdSdkEnabled()) {
            if (baseAds != null && baseAds.size() > 0) {
                for (int index = 0; index < baseAds.size(); index ++) {
                    baseAds.get(index).loadAd();
                }
            }
        }
    }



    /**
     * Rebuilds fullScreenAds the same way as the base loaders. One type value selects
     * AppOpenAdAdapter, and every other value, including null, gets a SplashAdAdapter, so each
     * element yields one entry with no policy check. Limits parse to int with -1 as the default.
     * Empty input or an escaping exception leaves one default SplashAdAdapter, and entries are
     * loaded only when isAdSdkEnabled() holds.
     */
    public void loadFullScreenAdsFromJson(JSONArray dataList) {
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        try {
            if (dataList != null && dataList.length() > 0) {
                fullScreenAds.clear();

                for (int index = 0; index < dataList.length(); index ++) {
                    JSONObject data = dataList.optJSONObject(index);
                    String type = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    int priority = -1;
                    int position = -1;
                    try {
                        type = (String) data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                        Object obj = data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                priority = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        obj = data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                position = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        SplashAdAdapter fullScreenAd = new SplashAdAdapter(SdkContext.getApplication(), type);
                        fullScreenAd.setRequestLimit(priority);
                        fullScreenAd.setImpressionLimit(position);
                        // Wired to fullScreenAdRelay so closes on this entry can trigger
                        // notifyFullScreenAdsReady.
                        fullScreenAd.setListener(fullScreenAdRelay);

                        fullScreenAds.add(fullScreenAd);
                    } else if (TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        AppOpenAdAdapter fullScreenAd = new AppOpenAdAdapter(SdkContext.getApplication(), type);
                        fullScreenAd.setRequestLimit(priority);
                        fullScreenAd.setImpressionLimit(position);
                        fullScreenAd.setListener(fullScreenAdRelay);

                        fullScreenAds.add(fullScreenAd);
                    } else {
                        SplashAdAdapter fullScreenAd = new SplashAdAdapter(SdkContext.getApplication(), type);
                        fullScreenAd.setRequestLimit(priority);
                        fullScreenAd.setImpressionLimit(position);
                        fullScreenAd.setListener(fullScreenAdRelay);

                        fullScreenAds.add(fullScreenAd);
                    }
                }
            } else {
                fullScreenAds.clear();
                RewardedVideoAd fullScreenAd = new SplashAdAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                fullScreenAd.setListener(fullScreenAdRelay);
                fullScreenAds.add(fullScreenAd);
            }
        } catch (Exception e) {
            fullScreenAds.clear();
            RewardedVideoAd fullScreenAd = new SplashAdAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            fullScreenAd.setListener(fullScreenAdRelay);
            fullScreenAds.add(fullScreenAd);
        }


        if (isAdSdkEnabled()) {
            if (fullScreenAds != null && fullScreenAds.size() > 0) {
                for (int index = 0; index < fullScreenAds.size(); index ++) {
                    fullScreenAds.get(index).loadAd();
                }
            }
        }
    }

    /**
     * Rebuilds rewardedAds, but only two type values produce entries: NativeAdapter, and
     * VideoAdapter when isAdPolicySame() is true. Every other element is skipped, so the list can
     * end up empty, and showRewarded then goes straight to RevenueAppOpenAdManager. Entries are
     * wired with setConfig rather than setListener.
     */
    public void loadRewardedAdsFromJson(JSONArray dataList) {
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        try {
            if (dataList != null && dataList.length() > 0) {
                rewardedAds.clear();

                for (int index = 0; index < dataList.length(); index ++) {
                    JSONObject data = dataList.optJSONObject(index);
                    String type = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    int priority = -1;
                    int position = -1;
                    try {
                        type = (String) data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                        Object obj = data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                priority = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        obj = data.opt(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                        if (obj != null) {
                            try {
                                position = (int) Double.parseDouble(obj.toString());
                            } catch (Exception ignored) {
                            }
                        }

                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{70, 80, 95, 15, 23}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        NativeAdapter reward = new NativeAdapter(SdkContext.getApplication(), type);
                        reward.setRequestLimit(priority);
                        reward.setImpressionLimit(position);
                        reward.setConfig(rewardedEventRelay);

                        rewardedAds.add(reward);
                    } else if (com.britelix.inmobi.sdk.ads.SdkSettings.isAdPolicySame() && TextUtils.equals(type, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        VideoAdapter reward = new VideoAdapter(SdkContext.getApplication(), type);
                        reward.setRequestLimit(priority);
                        reward.setImpressionLimit(position);
                        reward.setConfig(rewardedEventRelay);

                        rewardedAds.add(reward);
                    }
                }
            } else {
                rewardedAds.clear();
                BannerAd reward = new NativeAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                reward.setConfig(rewardedEventRelay);
                rewardedAds.add(reward);
            }
        } catch (Exception e) {
            rewardedAds.clear();
            BannerAd reward = new NativeAdapter(SdkContext.getApplication(), StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            reward.setConfig(rewardedEventRelay);
            rewardedAds.add(reward);
        }


        // Loading here needs isXaMediation() as well as isAdSdkEnabled(), the same flag initAds
        // checks before building this list.
        if (com.britelix.inmobi.sdk.ads.SdkSettings.isXaMediation() && isAdSdkEnabled()) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int index = 0; index < rewardedAds.size(); index ++) {
                    rewardedAds.get(index).loadAd();
                }
            }
        }
    }

    /**
     * The parameter shadows the field, so this sorts the list passed in (the candidate list from
     * showBaseAdsByPrice), not baseAds. It does nothing unless isAdPolicySame() is true.
     */
    private void sortBaseAdsByPrice(final List<NativeAd> baseAds) {
        if (!com.britelix.inmobi.sdk.ads.SdkSettings.isAdPolicySame()) {
            return;
        }

        try {
            if (baseAds != null && baseAds.size() > 0) {
                // Orders highest weight first. Example: o1 weight 2.0 and o2 weight 5.0 give a
                // difference of 3.0 and order 1, so o1 goes after o2. Equal weights return 0, and
                // Collections.sort is stable, so such entries keep their list order.
                Collections.sort(baseAds, new Comparator<NativeAd>() {
                    @Override
                    public int compare(NativeAd o1, NativeAd o2) {
                        Double priceDifference = o2.getWeight() - o1.getWeight();
                        int order = 0;
                        if (priceDifference < 0.0) {
                            order = -1;
                        } else if (priceDifference > 0.0f) {
                            order = 1;
                        }
                        return order;
                    }
                });

                // with exactly two bidders, the first one reports the other's price
                if (baseAds.size() == 2) {
                    // After the sort, index 0 holds the highest weight and index 1 the runner-up.
                    NativeAd ad1 = baseAds.get(0);
                    // If the leader is a SmartBannerAdapter, it receives the runner-up's weight
                    // and placement. The runner-up is cast to InterstitialAdapter; any other type
                    // throws ClassCastException, which the catch below prints.
                    if (ad1 instanceof SmartBannerAdapter) {
                        SmartBannerAdapter smartAd = (SmartBannerAdapter)ad1;
                        InterstitialAdapter ad2 = (InterstitialAdapter) baseAds.get(1);

                        smartAd.reportRevenue(ad2.getWeight(), ad2.getPlacement());
                    }
                    else if (ad1 instanceof InterstitialAdapter) {
                        // If the leader is an InterstitialAdapter, the runner-up is cast to
                        // SmartBannerAdapter and receives the leader's weight, placement and the
                        // code 102 through reportRevenueDetailed. A leader of any other type
                        // reports nothing.
                        InterstitialAdapter ad2 = (InterstitialAdapter) ad1;

                        ((SmartBannerAdapter) baseAds.get(1)).reportRevenueDetailed(ad2.getWeight(), ad2.getPlacement(), 102);
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions from the sort or the casts are printed and swallowed, so
            // showBaseAdsByPrice still goes on to pick from the list.
            ex.printStackTrace();
        }
    }



    /**
     * Runs from the rewarded relay on failed and shown events. It resets every rewarded entry's
     * impressions only if the last showRewardedInOrder call left rewardedNotifyPending set. The
     * flag is not cleared here, so each such event resets again until the next in-order call.
     */
    private void notifyRewardedAdsReady() {
        if (rewardedNotifyPending) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int index = 0; index < rewardedAds.size(); index ++) {
                    BannerAd ad = rewardedAds.get(index);

                    ad.resetImpressions();
                }
            }
        }
    }

    /**
     * Same walk as showBaseAdsInOrder, using canShow(false) and calling load() on the chosen
     * entry. There is no readiness-based second pass: when nothing passes,
     * RevenueAppOpenAdManager.showAd() is called directly.
     */
    private void showRewardedInOrder() {
        if (rewardedAds != null && rewardedAds.size() > 0) {
            int successShow = 0;
            boolean notifyCurrent = false;
            int adCount = rewardedAds.size();

            if (adCount == 1) {
                BannerAd ad = rewardedAds.get(0);

                if (ad.canShow(false)) {
                    successShow = 1;
                    ad.load();
                }

                // With one entry, the reset and the pending flag are set on every call, as in the
                // base walk.
                notifyCurrent = true;
            } else {
                for (int index = 0; index < adCount; index ++) {
                    BannerAd ad = rewardedAds.get(index);

                    if (ad.canShow(false)) {
                        if (ad.isNearLimit(false) && index == adCount - 1) {
                            notifyCurrent = true;
                        }

                        successShow = 1;
                        ad.load();
                        break;
                    }

                    if (ad.isLimitReached(false) && index != adCount - 1) {
                        continue;
                    }

                    notifyCurrent = true;
                }
            }

            if (successShow == 0) {
                RevenueAppOpenAdManager.getInstance().showAd();
            }

            rewardedNotifyPending = false;
            if (notifyCurrent) {
                rewardedNotifyPending = true;
                for (int index = 0; index < rewardedAds.size(); index ++) {
                    BannerAd ad = rewardedAds.get(index);

                    ad.resetImpressions();
                }
            }
        } else {
            RevenueAppOpenAdManager.getInstance().showAd();
        }
    }

    /**
     * Calls load() on the entry with the highest getRatio() among those passing canShow(true).
     * There is no sort, no revenue reporting and no fallback when none pass; only an empty list
     * reaches RevenueAppOpenAdManager.
     */
    private void showRewardedByPrice() {
        if (rewardedAds != null && rewardedAds.size() > 0) {
            int adCount = rewardedAds.size();

            if (adCount == 1) {
                BannerAd ad = rewardedAds.get(0);
                if (ad.canShow(true)) {
                    ad.load();
                }
            } else {
                List<BannerAd> availableAds = new ArrayList<>();

                for (int index = 0; index < adCount; index ++) {
                    BannerAd ad = rewardedAds.get(index);

                    if (ad.canShow(true)) {
                        availableAds.add(ad);
                    }
                }

                if (SdkContext.isDebuggable(AppContextHolder.getAppContext())) {
                    for (BannerAd ad : availableAds) {
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        ad.getPlacement();
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        ad.getRatio();
                    }
                }

                // The strict comparison keeps the earlier entry when ratios are equal.
                if (availableAds.size() > 1) {
                    BannerAd maxAd = availableAds.get(0);
                    for (int index = 1; index < availableAds.size(); index ++) {
                        BannerAd ad = availableAds.get(index);
                        if (maxAd.getRatio() < ad.getRatio()) {
                            maxAd = ad;
                        }
                    }
                    maxAd.load();
                } else if (availableAds.size() == 1) {
                    availableAds.get(0).load();
                }
            }
        } else {
            RevenueAppOpenAdManager.getInstance().showAd();
        }
    }

    /**
     * Same rule as canShowBase, applied to full-screen entries, with AdEventLogger answering for
     * an empty list.
     */
    public boolean canShowFullScreen(String adPlacement) {
        boolean ready = false;

        if (fullScreenAds != null && fullScreenAds.size() > 0) {
            for (int index = 0; index < fullScreenAds.size(); index ++) {
                RewardedVideoAd ad = fullScreenAds.get(index);

                ready = ad.isReady() || ready;
            }
        } else {
            ready = AdEventLogger.getInstance().isReady(adPlacement);
        }

        return ready;
    }

    /**
     * Mirror of showBaseAdsInOrder for fullScreenAds. It walks with canReward(false), calls
     * showFullScreenFallback when nothing passes, and sets fullScreenNotifyPending with an
     * immediate reset when notifyCurrent is set.
     */
    private void showFullScreenInOrder(Activity activity, String adPlacement) {
        if (fullScreenAds != null && fullScreenAds.size() > 0) {
            int successShow = 0;
            boolean notifyCurrent = false;
            int adCount = fullScreenAds.size();

            if (adCount == 1) {
                RewardedVideoAd ad = fullScreenAds.get(0);

                if (ad.canReward(false)) {
                    successShow = 1;
                    ad.show(activity, adPlacement);
                }

                // A single entry always marks the list for reset, shown or not.
                notifyCurrent = true;
            } else {
                for (int index = 0; index < adCount; index ++) {
                    RewardedVideoAd ad = fullScreenAds.get(index);

                    if (ad.canReward(false)) {
                        if (ad.isNearLimit(false) && index == adCount - 1) {
                            notifyCurrent = true;
                        }

                        ad.show(activity, adPlacement);
                        successShow = 1;
                        break;
                    }

                    if (ad.isLimitReached(false) && index != adCount - 1) {
                        continue;
                    }

                    notifyCurrent = true;
                }
            }

            if (successShow == 0) {
                //visit next Waterfall
                showFullScreenFallback(activity, adPlacement);
            }

            // Cleared first so that only this call's decision is left for the relay's onClosed.
            fullScreenNotifyPending = false;
            if (notifyCurrent) {
                fullScreenNotifyPending = true;
                for (int index = 0; index < fullScreenAds.size(); index++) {
                    RewardedVideoAd ad = fullScreenAds.get(index);

                    ad.resetImpressions();
                }
            }
        } else {
            //Interstitial new ad
            AdEventLogger.getInstance().show(activity, adPlacement);
        }
    }

    /**
     * Readiness-only second pass. It shows the first isReady() entry even if canReward(false)
     * refused it, and falls back to AdEventLogger only when none is ready.
     */
    private void showFullScreenFallback(Activity activity, String adPlacement) {
        boolean rewardShown = false;

        if (fullScreenAds != null && fullScreenAds.size() > 0) {
            for (int index = 0; index < fullScreenAds.size(); index ++) {
                RewardedVideoAd ad = fullScreenAds.get(index);
                if (ad.isReady()) {
                    ad.show(activity, adPlacement);

                    rewardShown = true;
                    break;
                }
            }
        }

        if (!rewardShown) {
            AdEventLogger.getInstance().show(activity, adPlacement);
        }
    }

    /**
     * Mirror of showBaseAdsByPrice without the sort step. It shows the highest getWeight() among
     * entries passing canReward(true), the earliest on ties, and nothing when none pass.
     */
    private void showFullScreenByPrice(Activity activity, String adPlacement) {
        if (fullScreenAds != null && fullScreenAds.size() > 0) {
            int adCount = fullScreenAds.size();

            if (adCount == 1) {
                RewardedVideoAd ad = fullScreenAds.get(0);
                if (ad.canReward(true)) {
                    ad.show(activity, adPlacement);
                }
            } else {
                List<RewardedVideoAd> availableAds = new ArrayList<>();

                for (int index = 0; index < adCount; index ++) {
                    RewardedVideoAd ad = fullScreenAds.get(index);

                    if (ad.canReward(true)) {
                        availableAds.add(ad);
                    }
                }

                if (SdkContext.isDebuggable(AppContextHolder.getAppContext())) {
                    for (RewardedVideoAd ad : availableAds) {
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        ad.getPlacement();
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        ad.getWeight();
                    }
                }

                if (availableAds.size() > 1) {
                    RewardedVideoAd maxAd = availableAds.get(0);
                    for (int index = 1; index < availableAds.size(); index ++) {
                        RewardedVideoAd ad = availableAds.get(index);
                        if (maxAd.getWeight() < ad.getWeight()) {
                            maxAd = ad;
                        }
                    }
                    maxAd.show(activity, adPlacement);
                } else if (availableAds.size() == 1) {
                    availableAds.get(0).show(activity, adPlacement);
                }
            }
        } else {
            AdEventLogger.getInstance().show(activity, adPlacement);
        }
    }

    /**
     * Called from the base relay's onClosed. It resets every base entry's impressions only when
     * the last showBaseAdsInOrder call set baseNotifyPending. The flag stays set, so each later
     * close resets again until the next in-order call clears it; the by-price strategy never
     * changes it.
     */
    private void notifyBaseAdsReady() {
        if (baseNotifyPending) {
            if (baseAds != null && baseAds.size() > 0) {
                for (int index = 0; index < baseAds.size(); index ++) {
                    NativeAd ad = baseAds.get(index);

                    ad.resetImpressions();
                }
            }
        }
    }

    /**
     * Same rule for full-screen entries, triggered from the full-screen relay's onClosed and
     * governed by fullScreenNotifyPending.
     */
    private void notifyFullScreenAdsReady() {
        if (fullScreenNotifyPending) {
            if (fullScreenAds != null && fullScreenAds.size() > 0) {
                for (int index = 0; index < fullScreenAds.size(); index ++) {
                    RewardedVideoAd ad = fullScreenAds.get(index);

                    ad.resetImpressions();
                }
            }
        }
    }
}
