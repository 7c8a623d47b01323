/*
 * Keeps four ordered lists of ad entries, one per ad kind, which parseAdConfig rebuilds from JSON
 * and createAdInstance tops up with a default entry when a list is empty. Each list is bound to
 * one inner listener. Entries report loads, shows, failures and closes to that listener, which
 * forwards labels to the app-supplied listeners, writes event logs, or resets impressions. The
 * show methods walk a list as a waterfall: they take the first entry whose checks pass, or else a
 * designated fallback entry. They then set a flag that later callbacks read to decide whether to
 * reset impressions on that list. When a list is empty, the show call is handed to ConfigManager
 * instead.
 */
package ads.waterfall;

import ads.core.AdListener;
import ads.core.BaseAd;
import ads.core.AdUnit;
import ads.core.InterstitialAd2;
import ads.core.AppOpenAd;
import ads.core.AdStateListener;
import ads.core.AppOpenAdListener;
import ads.core.ListenableAd;

import ads.AppOpenFallbackAdapter;
import ads.InterstitialAdAdapter;
import ads.NativeAdAdapter;
import ads.NativeAdFallbackAdapter;
import ads.OfferAdapter;
import ads.RewardedAdAdapter;
import ads.RewardedVideoAdapter;
import ads.AdLoader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.strings.StringDecoder;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.SdkSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLoadManager {
    /**
     * adListener receives whatever stringListener forwards, statusListener receives itemListener
     * callbacks, and rewardListener receives callbacks from both requestListener and itemListener;
     * stringListener itself is the forwarder attached to fullScreenAds entries.
     */
    private ads.appopen.AdEventListener adListener, statusListener, stringListener, rewardListener;
    /**
     * Entries here are bound to stringListener and are used by showNativeAd and resetAds.
     */
    private List<InterstitialAd2> fullScreenAds = new ArrayList<>();
    /**
     * Entries here are bound to itemListener and are used by showFullScreenAd and hasFullScreenAd;
     * requestListener.onRewarded writes their loaded flags.
     */
    private List<ListenableAd> bannerAds = new ArrayList<>();
    /**
     * Entries here are bound to requestListener and are used by showRewardedAd and hasPendingAd.
     */
    private List<BaseAd> nativeAds = new ArrayList<>();
    /**
     * Entries here are bound to wrapperListener and are used by showRewardAd.
     */
    private List<AppOpenAd> rewardAds = new ArrayList<>();
    /**
     * Created eagerly at class initialization, so the constructor's listener setup and
     * default-entry creation run the first time the class is touched.
     */
    private static final AdLoadManager INSTANCE = new AdLoadManager();
    private AdListener requestListener;
    private AdStateListener itemListener;
    private AppOpenAdListener wrapperListener;
    /**
     * Set by showFullScreenAd when its waterfall flagged the main ad; refreshFullScreenAds reads
     * it on the next itemListener.onShown.
     */
    private boolean fullScreenShowing = false;
    /**
     * Set by showRewardedAd, not by any banner method; refreshRewardAds reads it when a nativeAds
     * entry closes.
     */
    private boolean bannerShowing = false;
    /**
     * Set by showRewardAd; notifyPendingAds reads it when a rewardAds entry reports loaded or
     * clicked.
     */
    private boolean rewardShowing = false;
    /**
     * True after wrapperListener.onFailed and false after onLoaded or onClicked; while true,
     * showRewardAd does nothing.
     */
    private boolean adActive = false;
    /**
     * Written only by setConfig and checked only by showRewardAd; the other show methods ignore
     * it.
     */
    private boolean adsEnabled = true;
    private static final String EMPTY = StringDecoder.decode(new byte[]{}, "");

    /**
     * Reachable only through INSTANCE; all setup happens in initListeners.
     */
    private AdLoadManager() {
        initListeners();
    }

    /**
     * Builds the listener for bannerAds entries. It maps their load, fail and show callbacks onto
     * statusListener and rewardListener methods by label, and resets impressions after a show.
     */
    private void initItemListener() {
        itemListener = new AdStateListener() {
            @Override
            public void onLoaded(AdUnit adUnit) {
                // Logs only when the entry is a ListenableAd whose loaded flag is true; that flag
                // mirrors the last isSuccess passed to requestListener.onRewarded.
                if (adUnit instanceof ListenableAd) {
                    if (((ListenableAd) adUnit).loaded) {
                        logAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), adUnit.getText(), adUnit.getLabel());
                    }
                }
                // The load callback is forwarded as onAdDisplayed and the failure callback as
                // onAdClicked; statusListener is read at call time, so setting it later still
                // takes effect.
                if (statusListener != null) {
                    statusListener.onAdDisplayed(adUnit.getLabel());
                }
            }

            @Override
            public void onFailed(AdUnit adUnit) {
                if (statusListener != null) {
                    statusListener.onAdClicked(adUnit.getLabel());
                }
            }

            @Override
            public void onShown(AdUnit adUnit) {
                if (adUnit instanceof ListenableAd) {
                    if (((ListenableAd) adUnit).loaded) {
                        logAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), adUnit.getText(), adUnit.getLabel());

                        // rewardListener gets both onAdEvent and onAdHidden for one show, but only
                        // when the loaded flag is set; statusListener gets onAdHidden in every
                        // case.
                        if (rewardListener != null) {
                            rewardListener.onAdEvent(adUnit.getLabel());
                            rewardListener.onAdHidden(adUnit.getLabel());
                        }
                    }
                }
                if (statusListener != null) {
                    statusListener.onAdHidden(adUnit.getLabel());
                }
                // Runs after every show, but only resets bannerAds impressions if the last
                // showFullScreenAd call set fullScreenShowing.
                refreshFullScreenAds();
            }
        };
    }

    /**
     * Builds the listener for rewardAds entries, which toggles adActive and may reset impressions;
     * onShown does nothing.
     */
    private void initWrapperListener() {
        wrapperListener = new AppOpenAdListener() {
            @Override
            public void onLoaded(AppOpenAd instance) {
                adActive = false;
                // Clearing adActive first re-enables showRewardAd before impressions are reset for
                // the case where the last waterfall picked the main ad.
                notifyPendingAds();
            }

            @Override
            public void onFailed(AppOpenAd instance) {
                // A failure blocks showRewardAd until a later onLoaded or onClicked from any
                // rewardAds entry clears the flag.
                adActive = true;
            }

            @Override
            public void onClicked(AppOpenAd instance) {
                adActive = false;
                notifyPendingAds();
            }

            @Override
            public void onShown(AppOpenAd instance) {
            }
        };
    }

    /**
     * Queried once per list at the end of parseAdConfig, so each list's preload decision reads the
     * current value.
     */
    private boolean isFirstOpenToday() {
        return app.ads.manager.SdkContext.isFirstOpenToday();
    }

    /**
     * Builds the listener for nativeAds entries: it forwards to rewardListener, logs shows and
     * errors with the entry's tag, and on reward copies the success flag onto every bannerAds
     * entry.
     */
    private void initRequestListener() {
        requestListener = new AdListener() {
            @Override
            public void onLoaded(AdUnit adUnit) {
                if (rewardListener != null) {
                    // A load from a nativeAds entry is forwarded as onAdClicked.
                    rewardListener.onAdClicked(adUnit.getLabel());
                }
            }

            @Override
            public void onShown(AdUnit adUnit) {
                logAdEvent(StringDecoder.decode(new byte[]{}, ""), adUnit.getTag(), adUnit.getText(), adUnit.getLabel());

                if (rewardListener != null) {
                    rewardListener.onAdEvent(adUnit.getLabel());
                }
            }

            @Override
            public void onClosed(AdUnit adUnit) {
                if (rewardListener != null) {
                    rewardListener.onAdHidden(adUnit.getLabel());
                }
                // After forwarding the close, impressions on nativeAds are reset only if the last
                // showRewardedAd call set bannerShowing.
                refreshRewardAds();
            }

            @Override
            public void onError(AdUnit adUnit) {
                logAdEvent(StringDecoder.decode(new byte[]{}, ""), adUnit.getTag(), adUnit.getText(), adUnit.getLabel());

                if (rewardListener != null) {
                    // An error is forwarded as onAdDisplayed after it has been logged.
                    rewardListener.onAdDisplayed(adUnit.getLabel());
                }
            }

            @Override
            public void onRewarded(AdUnit adUnit, boolean isSuccess) {
                // Every bannerAds entry gets the same flag, so one rewarded outcome controls
                // whether all banner entries log on their next load or show; an empty list changes
                // nothing.
                if (bannerAds != null) {
                    for (int i = 0; i < bannerAds.size(); i++) {
                        ListenableAd ad = bannerAds.get(i);
                        ad.loaded = isSuccess;
                    }
                }
            }
        };
    }

    /**
     * Requests default entries for three ad kinds unconditionally and for a fourth only when the
     * mediation setting is on; createAdInstance adds an entry only where the matching list is
     * empty.
     */
    private void preloadAdTypes() {
        createAdInstance(StringDecoder.decode(new byte[]{}, ""));
        createAdInstance(StringDecoder.decode(new byte[]{}, ""));
        createAdInstance(StringDecoder.decode(new byte[]{}, ""));
        if (SdkSettings.isXaMediation()) {
            createAdInstance(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Runs the waterfall over rewardAds. It returns at once when ads are disabled or adActive is
     * set, loads a lone entry without checks, and otherwise loads the first entry that passes its
     * checks or the first AppOpenFallbackAdapter. For example, with an unavailable NativeAdAdapter
     * followed by an available, showable AppOpenFallbackAdapter, index 0 is skipped, index 1 is
     * loaded as the last entry, hasMainAd becomes true, and every entry's impressions are reset.
     */
    public void showRewardAd() {
        if (!adsEnabled) return;
        if (adActive) return;

        if (rewardAds != null && rewardAds.size() > 0) {
            int count = rewardAds.size();
            boolean hasMainAd = false;
            if (count == 1) {
                rewardAds.get(0).load();
            } else {
                AppOpenFallbackAdapter fallbackAdapter = null;

                // 找出兜底
                for (int i = 0; i < count; i++) {
                    // The fallback is the first AppOpenFallbackAdapter in list order. It can also
                    // be reached as an ordinary entry in the walk below.
                    AppOpenAd ad = rewardAds.get(i);
                    if (ad instanceof AppOpenFallbackAdapter) {
                        fallbackAdapter = (AppOpenFallbackAdapter) ad;
                        break;
                    }
                }

                boolean handled = false;

                for (int i = 0; i < count; i++) {
                    AppOpenAd ad = rewardAds.get(i);

                    // NativeAdAdapter entries must be both available and ready. An available but
                    // not-ready one sends control straight to the fallback when there is one,
                    // ending the walk even if later entries could run.
                    if (ad instanceof NativeAdAdapter) {
                        if (!ad.isAvailable()) {
                            // Unavailable entries before the last are skipped. Reaching the last
                            // entry unavailable loads the fallback, and hasMainAd is set whether
                            // or not a fallback exists.
                            if (i != count - 1) continue;
                            if (fallbackAdapter != null) {
                                fallbackAdapter.load();
                                handled = true;
                                hasMainAd = true;
                                break;
                            }
                            hasMainAd = true;
                            continue;
                        } else {
                            if (ad.isReady()) {
                                // hasMainAd comes from a chosen entry only when it is the last one
                                // and reports showable; an earlier pick leaves the flag false.
                                if (ad.isShowable() && i == count - 1)
                                    hasMainAd = true;
                                ad.load();
                                handled = true;
                                break;
                            } else if (fallbackAdapter != null) {
                                fallbackAdapter.load();
                                handled = true;
                                break;
                            }
                        }
                    } else {
                        // Other entries need only isAvailable, and the first available one is
                        // loaded.
                        if (ad.isAvailable()) {
                            if (ad.isShowable() && i == count - 1)
                                hasMainAd = true;
                            ad.load();
                            handled = true;
                            break;
                        } else {
                            if (i != count - 1) continue;
                            if (fallbackAdapter != null) {
                                fallbackAdapter.load();
                                handled = true;
                                hasMainAd = true;
                                break;
                            }
                            hasMainAd = true;
                            continue;
                        }
                    }
                }

                if (!handled && fallbackAdapter != null) {
                    fallbackAdapter.load();
                }
            }

            // The flag is recomputed on every call that reaches a non-empty list, so a call that
            // does not flag the main ad turns off the reset in notifyPendingAds.
            rewardShowing = false;
            if (hasMainAd) {
                rewardShowing = true;
                if (rewardAds != null && rewardAds.size() > 0) {
                    for (AppOpenAd ad : rewardAds) {
                        ad.resetImpressions();
                    }
                }
            }
        } else {
            // With no rewardAds entries at all, the request goes to ConfigManager.
            ConfigManager.getInstance().showRewardedIfReady();
        }
    }

    public boolean isEnabled() {
        return adsEnabled;
    }

    /**
     * Listeners must exist before preloadAdTypes, because createAdInstance attaches them to the
     * default entries it builds; with the opposite order, those entries would hold null listeners.
     */
    private void initListeners() {
        initWrapperListener();
        initItemListener();
        initStringListener();
        initRequestListener();
        preloadAdTypes();
    }

    private void initActivity(Activity activity) {
        ads.appopen.EventSink.getInstance().loadAd(activity);
    }

    /**
     * Starts the event sink, then the app-open loader, then the inline banner for the given
     * container, in that order.
     */
    private void setupActivity(Activity activity, ViewGroup viewGroup) {
        initActivity(activity);
        initAdsActivity(activity);
        initBanner(activity, viewGroup);
    }

    /**
     * Builds the listener for fullScreenAds entries. It passes each callback straight to
     * adListener, read at call time, so setListener can be called after entries already exist.
     */
    private void initStringListener() {
        stringListener = new ads.appopen.AdEventListener() {
            @Override
            public void onAdClicked(String label) {
                if (adListener != null) {
                    adListener.onAdClicked(label);
                }
            }

            @Override
            public void onAdDisplayed(String label) {
                if (adListener != null) {
                    adListener.onAdDisplayed(label);
                }
            }

            @Override
            public void onAdEvent(String label) {
                if (adListener != null) {
                    adListener.onAdEvent(label);
                }
            }

            @Override
            public void onAdHidden(String label) {
                if (adListener != null) {
                    adListener.onAdHidden(label);
                }
            }

            @Override
            public void onAdLoadFailed(String label) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(label);
                }
            }

            @Override
            public void onAdLoaded(String label) {
                if (adListener != null) {
                    adListener.onAdLoaded(label);
                }
            }
        };
    }

    public static AdLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads one integer under a fixed key. optInt yields 0 when the key is missing or not numeric,
     * so ads stay enabled unless the value is non-zero. Input that is not valid JSON is printed
     * and leaves adsEnabled unchanged.
     */
    public void setConfig(String config) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            String adFlag = StringDecoder.decode(new byte[]{}, "");
            int flag = jsonObject.optInt(adFlag);
            adsEnabled = flag == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatusListener(ads.appopen.AdEventListener listener) {
        this.statusListener = listener;
    }

    /**
     * Returns true at the first nativeAds entry whose load(subKey) returns true, without calling
     * later entries; an empty list gives false.
     */
    public boolean hasPendingAd(String subKey) {
        boolean hasLoaded = false;
        if (nativeAds != null && nativeAds.size() > 0) {
            for (BaseAd ad : nativeAds) {
                if (ad.load(subKey)) {
                    hasLoaded = true;
                    break;
                }
            }
        }
        return hasLoaded;
    }

    // Adds a default ad when the list for this type is still empty
    private void createAdInstance(String adType) {
        // Each branch compares adType with a fixed type name, and an unmatched type adds nothing.
        // Default entries get -1 for both limits, the same value parseAdConfig uses for missing or
        // zero limits, and are bound to the list's own listener.
        if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (fullScreenAds.size() == 0) {
                NativeAdFallbackAdapter fullScreenAd = new NativeAdFallbackAdapter(app.ads.manager.SdkContext.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                fullScreenAd.setMaxImpressions(-1);
                fullScreenAd.setMaxSeconds(-1);
                fullScreenAd.setListener(stringListener);
                fullScreenAds.add(fullScreenAd);
            }

        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (bannerAds.size() == 0) {
                RewardedAdAdapter bannerAd = new RewardedAdAdapter(app.ads.manager.SdkContext.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                bannerAd.setMaxImpressions(-1);
                bannerAd.setMaxSeconds(-1);
                bannerAd.setListener(itemListener);
                bannerAds.add(bannerAd);
            }

        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (nativeAds.size() == 0) {
                RewardedVideoAdapter nativeAd = new RewardedVideoAdapter(app.ads.manager.SdkContext.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                nativeAd.setMaxImpressions(-1);
                nativeAd.setMaxSeconds(-1);
                nativeAd.setListener(requestListener);
                nativeAds.add(nativeAd);
            }

        } else {
            if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
                if (rewardAds.size() == 0) {
                    AppOpenFallbackAdapter rewardAd = new AppOpenFallbackAdapter(app.ads.manager.SdkContext.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                    rewardAd.setMaxImpressions(-1);
                    rewardAd.setMaxSeconds(-1);
                    rewardAd.setListener(wrapperListener);
                    rewardAds.add(rewardAd);
                }
            }
        }
    }

    /**
     * ConfigManager's SDK setup runs before this class's own activity setup.
     */
    public void showBanner(Activity activity, ViewGroup viewGroup) {
        ConfigManager.getInstance().initSdk(activity, viewGroup);
        setupActivity(activity, viewGroup);
    }

    /**
     * Despite its name, this sets rewardListener, which requestListener and itemListener notify.
     */
    public void setAdListener(ads.appopen.AdEventListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Called when a nativeAds entry closes; it acts only when the last showRewardedAd flagged its
     * main ad.
     */
    private void refreshRewardAds() {
        if (bannerShowing) {
            if (nativeAds != null && nativeAds.size() > 0) {
                for (int i = 0; i < nativeAds.size(); i++) {
                    BaseAd ad = nativeAds.get(i);
                    ad.resetImpressions();
                }
            }
        }
    }

    private void initAdsActivity(Activity activity) {
        ads.appopen.AdLoadManager.getInstance().startLoad(activity);
    }

    public void setListener(ads.appopen.AdEventListener listener) {
        this.adListener = listener;
    }

    /**
     * Calls load on every fullScreenAds entry in order; nothing is cleared or recreated.
     */
    public void resetAds() {
        if (fullScreenAds != null && fullScreenAds.size() > 0) {
            for (InterstitialAd2 instance : fullScreenAds) {
                instance.load();
            }
        }
    }

    /**
     * Rebuilds the list for adType from a JSON array of objects. A non-empty array first clears
     * that list. Each object's impression, spacing and click values are read as numbers and its
     * unit id as a string, and then an entry of the matching class is built. A null or empty array
     * keeps the current list, and only the default top-up and the preload step run.
     */
    public void parseAdConfig(JSONArray jsonArray, String adType) {
        if (jsonArray != null && jsonArray.length() > 0) {
            clearAdList(adType);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String impressionPerDayKey, impressionPerDay, secondsBetweenExposures, clicks, adUnitId;
                try {
                    impressionPerDayKey = StringDecoder.decode(new byte[]{}, "");
                    // Values of any JSON type are turned into text and parsed as doubles, then
                    // truncated: 3.7 becomes 3, non-numeric text becomes -1, and a missing key
                    // stays -1.
                    Object ipObj = jsonObject.opt(impressionPerDayKey);
                    int impressionPerDayInt = -1;
                    if (ipObj != null) {
                        impressionPerDay = ipObj.toString();
                        try {
                            impressionPerDayInt = (int) Double.parseDouble(impressionPerDay);
                        } catch (Exception e) {
                            impressionPerDayInt = -1;
                        }
                    }

                    String secondsBetweenExposuresKey = StringDecoder.decode(new byte[]{}, "");
                    Object obj2 = jsonObject.opt(secondsBetweenExposuresKey);
                    int secondsBetweenExposuresInt = -1;
                    if (obj2 != null) {
                        secondsBetweenExposures = obj2.toString();
                        try {
                            secondsBetweenExposuresInt = (int) Double.parseDouble(secondsBetweenExposures);
                        } catch (Exception e) {
                            secondsBetweenExposuresInt = -1;
                        }
                    }

                    String clicksKey = StringDecoder.decode(new byte[]{}, "");
                    Object obj3 = jsonObject.opt(clicksKey);
                    int clicksInt = -1;
                    if (obj3 != null) {
                        clicks = obj3.toString();
                        try {
                            clicksInt = (int) Double.parseDouble(clicks);
                        } catch (Exception e) {
                            clicksInt = -1;
                        }
                    }

                    String adUnitIdKey = StringDecoder.decode(new byte[]{}, "");
                    Object obj4 = jsonObject.opt(adUnitIdKey);
                    // A unit id that is not a string throws ClassCastException, and a non-object
                    // array element makes jsonObject null so opt throws; both are caught below for
                    // that element only.
                    adUnitId = (String) obj4;

                    // Zero limits are treated like missing ones (-1); the click count is not
                    // remapped, so 0 stays 0.
                    if (impressionPerDayInt == 0) impressionPerDayInt = -1;
                    if (secondsBetweenExposuresInt == 0) secondsBetweenExposuresInt = -1;

                    // Within each kind, a unit id equal to a fixed name picks the specialised
                    // class, which alone receives the click limit; any other id gets that kind's
                    // fallback class.
                    if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
                        InterstitialAd2 fullScreenAd;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adUnitId)) {
                            fullScreenAd = new OfferAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                        } else {
                            fullScreenAd = new NativeAdFallbackAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                        }
                        fullScreenAd.setMaxImpressions(impressionPerDayInt);
                        fullScreenAd.setMaxSeconds(secondsBetweenExposuresInt);
                        fullScreenAd.setListener(stringListener);
                        fullScreenAds.add(fullScreenAd);
                    } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
                        ListenableAd bannerAd;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adUnitId)) {
                            bannerAd = new InterstitialAdAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                            bannerAd.setClickLimit(clicksInt);
                        } else {
                            bannerAd = new RewardedAdAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                        }
                        bannerAd.setMaxImpressions(impressionPerDayInt);
                        bannerAd.setMaxSeconds(secondsBetweenExposuresInt);
                        bannerAd.setListener(itemListener);
                        bannerAds.add(bannerAd);
                    } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
                        BaseAd nativeAd;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adUnitId)) {
                            nativeAd = new AdLoader(app.ads.manager.SdkContext.getApplication(), adUnitId);
                            nativeAd.setClickLimit(clicksInt);
                        } else {
                            nativeAd = new RewardedVideoAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                        }
                        nativeAd.setMaxImpressions(impressionPerDayInt);
                        nativeAd.setMaxSeconds(secondsBetweenExposuresInt);
                        nativeAd.setListener(requestListener);
                        nativeAds.add(nativeAd);

                    } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
                        AppOpenAd rewardAd;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adUnitId)) {
                            //@NativeAd
                            rewardAd = new NativeAdAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                            rewardAd.setClickLimit(clicksInt);
                        } else {
                            rewardAd = new AppOpenFallbackAdapter(app.ads.manager.SdkContext.getApplication(), adUnitId);
                        }
                        rewardAd.setListener(wrapperListener);
                        rewardAd.setMaxImpressions(impressionPerDayInt);
                        rewardAd.setMaxSeconds(secondsBetweenExposuresInt);
                        rewardAds.add(rewardAd);
                    }
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");

                } catch (Exception e) {
                    // Entries added for earlier elements stay; a default is added only if the list
                    // is still empty, and the loop goes on with the next element.
                    createAdInstance(adType);
                }
            }
        }
        // Makes sure a known adType never ends with an empty list, even when the array was empty
        // or every element failed.
        createAdInstance(adType);

        // On the first open of the day, maybeLoad is called on every entry of all four lists, not
        // only the list just parsed.
        if (isFirstOpenToday()) {
            if (fullScreenAds != null && fullScreenAds.size() > 0) {
                for (int i = 0; i < fullScreenAds.size(); i++) {
                    InterstitialAd2 instance = fullScreenAds.get(i);
                    instance.maybeLoad();
                }
            }
        }

        if (isFirstOpenToday()) {
            if (bannerAds != null && bannerAds.size() > 0) {
                for (int i = 0; i < bannerAds.size(); i++) {
                    ListenableAd instance = bannerAds.get(i);
                    instance.maybeLoad();
                }
            }
        }

        if (isFirstOpenToday()) {
            if (nativeAds != null && nativeAds.size() > 0) {
                for (int i = 0; i < nativeAds.size(); i++) {
                    BaseAd instance = nativeAds.get(i);
                    instance.maybeLoad();
                }
            }
        }

        if (isFirstOpenToday()) {
            if (rewardAds != null && rewardAds.size() > 0) {
                for (int i = 0; i < rewardAds.size(); i++) {
                    AppOpenAd instance = rewardAds.get(i);
                    instance.maybeLoad();
                }
            }
        }
    }

    /**
     * Returns true at the first bannerAds entry whose showAd(subKey) returns true; later entries
     * are not called, and an empty list gives false.
     */
    public boolean hasFullScreenAd(String subKey) {
        boolean hasLoaded = false;
        if (bannerAds != null && bannerAds.size() > 0) {
            for (ListenableAd ad : bannerAds) {
                if (ad.showAd(subKey)) {
                    hasLoaded = true;
                    break;
                }
            }
        }
        return hasLoaded;
    }

    /**
     * Runs the same waterfall over nativeAds with show(activity, subKey). AdLoader entries must be
     * available and pass load(subKey), other entries only isAvailable. The fallback is the first
     * RewardedVideoAdapter. A lone entry is shown without checks, and an empty list goes to
     * ConfigManager.showAdIfReady.
     */
    public void showRewardedAd(Activity activity, String subKey) {
        if (nativeAds != null && nativeAds.size() > 0) {
            int count = nativeAds.size();
            boolean hasMainAd = false;
            if (count == 1) {
                nativeAds.get(0).show(activity, subKey);
            } else {
                RewardedVideoAdapter fallbackAdapter = null;

                // 找出兜底
                for (int i = 0; i < count; i++) {
                    BaseAd ad = nativeAds.get(i);
                    if (ad instanceof RewardedVideoAdapter) {
                        fallbackAdapter = (RewardedVideoAdapter) ad;
                        break;
                    }
                }

                boolean handled = false;

                for (int i = 0; i < count; i++) {
                    BaseAd ad = nativeAds.get(i);

                    if (ad instanceof AdLoader) {
                        if (!ad.isAvailable()) {
                            if (i != count - 1) continue;
                            if (fallbackAdapter != null) {
                                fallbackAdapter.show(activity, subKey);
                                handled = true;
                                hasMainAd = true;
                                break;
                            }
                            hasMainAd = true;
                        } else {
                            // load(subKey) is a second gate for AdLoader entries; when it fails
                            // and a fallback exists, the fallback is shown at once and the walk
                            // ends.
                            if (ad.load(subKey)) {
                                if (ad.isShowable() && i == count - 1)
                                    hasMainAd = true;
                                ad.show(activity, subKey);
                                handled = true;
                                break;
                            } else if (fallbackAdapter != null) {
                                fallbackAdapter.show(activity, subKey);
                                handled = true;
                                break;
                            }
                        }
                    } else {
                        if (ad.isAvailable()) {
                            if (ad.isShowable() && i == count - 1)
                                hasMainAd = true;
                            ad.show(activity, subKey);
                            handled = true;
                            break;
                        } else {
                            if (i != count - 1) continue;
                            if (fallbackAdapter != null) {
                                fallbackAdapter.show(activity, subKey);
                                handled = true;
                                hasMainAd = true;
                                break;
                            }
                            hasMainAd = true;
                        }
                    }
                }

                if (!handled && fallbackAdapter != null) {
                    fallbackAdapter.show(activity, subKey);
                }
            }

            // The result is recorded in bannerShowing, which refreshRewardAds later reads when a
            // nativeAds entry closes.
            bannerShowing = false;
            if (hasMainAd) {
                bannerShowing = true;
                if (nativeAds != null && nativeAds.size() > 0) {
                    for (BaseAd ad : nativeAds) {
                        ad.resetImpressions();
                    }
                }
            }
        } else {
            ConfigManager.getInstance().showAdIfReady(activity, subKey);
        }
    }

    /**
     * Empties only the list whose fixed type name equals adType; an unknown type clears nothing.
     */
    private void clearAdList(String adType) {
        if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (fullScreenAds != null) {
                fullScreenAds.clear();
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (bannerAds != null) {
                bannerAds.clear();
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (nativeAds != null) {
                nativeAds.clear();
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (rewardAds != null) {
                rewardAds.clear();
            }
        }
    }

    private void initBanner(Activity activity, ViewGroup viewGroup) {
        ads.appopen.InlineBannerManager.getInstance().init(activity, viewGroup);
    }

    /**
     * Called from wrapperListener on load and click; it resets impressions on all rewardAds only
     * when the last showRewardAd flagged its main ad.
     */
    private void notifyPendingAds() {
        if (rewardShowing) {
            if (rewardAds != null && rewardAds.size() > 0) {
                for (int i = 0; i < rewardAds.size(); i++) {
                    AppOpenAd ad = rewardAds.get(i);
                    ad.resetImpressions();
                }
            }
        }
    }

    /**
     * Runs the waterfall over bannerAds with loadAd(activity, subKey). An entry is taken when
     * isNotReady() returns true, and InterstitialAdAdapter entries must also pass showAd(subKey).
     * The fallback is the first RewardedAdAdapter. A lone entry is used without checks, and an
     * empty list goes to ConfigManager.requestAd.
     */
    public void showFullScreenAd(Activity activity, String subKey) {
        if (bannerAds != null && bannerAds.size() > 0) {
            int count = bannerAds.size();
            boolean hasMainAd = false;
            if (count == 1) {
                bannerAds.get(0).loadAd(activity, subKey);
            } else {
                RewardedAdAdapter fallbackAdapter = null;

                // 找出兜底
                for (int i = 0; i < count; i++) {
                    ListenableAd ad = bannerAds.get(i);
                    if (ad instanceof RewardedAdAdapter) {
                        fallbackAdapter = (RewardedAdAdapter) ad;
                        break;
                    }
                }

                boolean handled = false;

                for (int i = 0; i < count; i++) {
                    ListenableAd ad = bannerAds.get(i);

                    if (ad instanceof InterstitialAdAdapter) {
                        if (!ad.isNotReady()) {
                            if (i != count - 1) continue;
                            if (fallbackAdapter != null) {
                                fallbackAdapter.loadAd(activity, subKey);
                                handled = true;
                                hasMainAd = true;
                                break;
                            }
                            hasMainAd = true;
                        } else {
                            // When showAd fails and a fallback exists, the fallback is used at
                            // once, even if later entries could still pass.
                            if (ad.showAd(subKey)) {
                                if (ad.isShowable() && i == count - 1)
                                    hasMainAd = true;
                                ad.loadAd(activity, subKey);
                                handled = true;
                                break;
                            } else if (fallbackAdapter != null) {
                                fallbackAdapter.loadAd(activity, subKey);
                                handled = true;
                                break;
                            }
                        }
                    } else {
                        if (ad.isNotReady()) {
                            if (ad.isShowable() && i == count - 1)
                                hasMainAd = true;
                            ad.loadAd(activity, subKey);
                            handled = true;
                            break;
                        } else {
                            if (i != count - 1) continue;
                            if (fallbackAdapter != null) {
                                fallbackAdapter.loadAd(activity, subKey);
                                handled = true;
                                hasMainAd = true;
                                break;
                            }
                            hasMainAd = true;
                        }
                    }
                }

                if (!handled && fallbackAdapter != null) {
                    fallbackAdapter.loadAd(activity, subKey);
                }
            }

            // Stored in fullScreenShowing, which refreshFullScreenAds reads after the next
            // bannerAds show callback.
            fullScreenShowing = false;
            if (hasMainAd) {
                fullScreenShowing = true;
                if (bannerAds != null && bannerAds.size() > 0) {
                    for (ListenableAd ad : bannerAds) {
                        ad.resetImpressions();
                    }
                }
            }
        } else {
            ConfigManager.getInstance().requestAd(activity, subKey);
        }
    }

    /**
     * Shows the first available fullScreenAds entry with the layout id. If none is available, at
     * the last index it resets impressions on all entries and then shows the first
     * NativeAdFallbackAdapter without checking it. For example, with two unavailable entries,
     * index 1 triggers the reset and then the fallback show. No showing flag is recorded here.
     */
    public void showNativeAd(Activity activity, int layoutId) {
        if (fullScreenAds != null && fullScreenAds.size() > 0) {
            int count = fullScreenAds.size();
            // A lone entry is shown without an availability check.
            if (count == 1) {
                fullScreenAds.get(0).show(activity, layoutId);
            } else {
                InterstitialAd2 fallback = null;

                for (int i = 0; i < count; i++) {
                    if (fullScreenAds.get(i) instanceof NativeAdFallbackAdapter) {
                        fallback = fullScreenAds.get(i);
                        break;
                    }
                }

                for (int i = 0; i < count; i++) {
                    InterstitialAd2 ad = fullScreenAds.get(i);
                    if (ad.isAvailable()) {
                        ad.show(activity, layoutId);
                        break;
                    } else {
                        if (i == count - 1) {
                            for (InterstitialAd2 ad2 : fullScreenAds) {
                                ad2.resetImpressions();
                            }
                            if (fallback != null) {
                                fallback.show(activity, layoutId);
                            }
                        }
                    }
                }
            }
        } else {
            // With no fullScreenAds entries, the request goes to ConfigManager.
            ConfigManager.getInstance().showPopupBanner(activity, layoutId);
        }
    }

    /**
     * Called from itemListener.onShown; it resets every bannerAds entry's impressions only when
     * the last showFullScreenAd flagged its main ad.
     */
    private void refreshFullScreenAds() {
        if (fullScreenShowing) {
            if (bannerAds != null && bannerAds.size() > 0) {
                for (int i = 0; i < bannerAds.size(); i++) {
                    ListenableAd ad = bannerAds.get(i);
                    ad.resetImpressions();
                }
            }
        }
    }

    /**
     * Puts the action into a content object under a fixed key and adds type, name and source only
     * when non-empty; TextUtils.isEmpty also treats null as empty. It wraps that object with one
     * fixed key-value pair and passes the result to EventLog.logJson. A JSON exception is printed
     * and nothing is logged.
     */
    private void logAdEvent(String action, String type, String name, String source) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            content.put(StringDecoder.decode(new byte[]{}, ""), action);
            if (!TextUtils.isEmpty(type)) {
                content.put(StringDecoder.decode(new byte[]{}, ""), type);
            }
            if (!TextUtils.isEmpty(name)) {
                content.put(StringDecoder.decode(new byte[]{}, ""), name);
            }
            if (!TextUtils.isEmpty(source)) {
                content.put(StringDecoder.decode(new byte[]{}, ""), source);
            }
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), content);
            EventLog.logJson(StringDecoder.decode(new byte[]{}, ""), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
