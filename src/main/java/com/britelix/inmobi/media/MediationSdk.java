/*
 * Wires an app's ad stack together: static entry points take an Application and a map of unit ids,
 * hand the ids to singleton ad managers, and start the AppLovin SDK with a user identifier.
 * initFromConfig and initWithOptions both keep the map in initialConfig, pass four ids to
 * initCoreSdks and four others to initAdapters. applySettings later reloads the core managers from
 * that kept map, so it does nothing until one of those two has run. initMediation needs an
 * Activity and, when no cached id exists yet, starts a main-handler poller that reads the context
 * stored by initCoreSdks. The lifecycle methods forward start, pause and stop to the two app-open
 * managers.
 */
package com.britelix.inmobi.media;
import app.strings.StringDecoder;

import ads.appopen.AdLoadManager;
import ads.appopen.AppOpenAdManager;
import ads.appopen.InlineBannerManager;
import ads.appopen.AdEventLogger;
import ads.appopen.PopupBannerManager;
import ads.appopen.RevenueAppOpenAdManager;
import ads.appopen.EventSink;
import ads.appopen.Charsets;
import ads.appopen.StringCallback;

import app.ads2.AdRevenueTracker;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.internal.api.BuildConfigApi;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.maticoo.sdk.core.MaticooAds;
import com.tapjoy.Tapjoy;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogPrefs;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MediationSdk {
    private static final String defaultValue = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    /**
     * Compared with userIdentifier by isConfigMatched; no shown code reassigns it.
     */
    private static String expectedValue = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    /**
     * Null until initFromConfig or initWithOptions runs; the caller's map is kept by reference,
     * not copied, so later changes to it are seen by applySettings.
     */
    private static Map<String, String> initialConfig = null;

    private static String userIdentifier = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    /**
     * Sets the second group of unit ids. The parameter names do not match where the values go:
     * earnedUnitId reaches EventSink and revenueAppOpenUnitId reaches AdLoadManager. Both callers
     * pass their cancelInteraction, face, test and remind ids into these four slots.
     */
    public static void initAdapters(
            Application application,
            String earnedUnitId, String revenueAppOpenUnitId,
            String inlineBannerUnitId, String appOpenId
    ) {
        // AppOpenAdManager is the only manager here that also gets the Application, set before its
        // unit id in the same chain.
        AppOpenAdManager.getInstance()
                .setApplication(application)
                .setUnitIdDirect(appOpenId);

        InlineBannerManager.getInstance()
                .setAdUnitId(inlineBannerUnitId);

        EventSink.getInstance()
                .setAdUnitId(earnedUnitId);

        AdLoadManager.getInstance()
                .setAdUnitId(revenueAppOpenUnitId);
    }

    /**
     * Logs one name and version event per ad network through logVersion. All calls share one try
     * block, so the first call that throws skips every later entry, and the exception is only
     * printed.
     */
    private static void logSdkVersions() {
        try {
            logVersion(
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""));

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    AppLovinSdk.VERSION);

            // This call needs the context held by AppContextHolder, so logSdkVersions must run
            // after AppContextHolder.setContext, as initCoreSdks arranges.
            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    BuildConfigApi.getVersionName(AppContextHolder.getContext()));

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    AppLovinSdk.VERSION);

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""));

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    IronSourceUtils.getSDKVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    UnityAds.getVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""));

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    AdColony.getSDKVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    InneractiveAdManager.getVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    Tapjoy.getVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    Chartboost.getSDKVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    InMobiSdk.getVersion());

            logVersion(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    TTAdSdk.getAdManager().getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True if any of the three checked ids is set and differs from its placeholder value.
    private static boolean hasValidIds(Map<String, String> config) {
        // Reads the three ids that are checked against their placeholders below.
        String earnedUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String revenueAppOpenUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String inlineBannerUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

        // TextUtils.isEmpty treats null and "" alike, so a missing key counts as unset. The checks
        // run in order, earned then revenue app open then inline banner, and stop at the first
        // valid one.
        if (!TextUtils.isEmpty(earnedUnitId) &&
                !TextUtils.equals(earnedUnitId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
            return true;
        }

        if (!TextUtils.isEmpty(revenueAppOpenUnitId) &&
                !TextUtils.equals(revenueAppOpenUnitId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
            return true;
        }

        return !TextUtils.isEmpty(inlineBannerUnitId) &&
                !TextUtils.equals(inlineBannerUnitId, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
    }

    /**
     * Only stores the value for isConfigMatched. AppLovin's user identifier comes from the
     * LogPrefs cache in initMediation and the poller, not from here.
     */
    public static void setUserIdentifier(String userIdentifier) {
        MediationSdk.userIdentifier = userIdentifier;
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
    }

    /**
     * Shared by every run of userIdPoller and never reset. Each run increments first and the
     * eighth returns at once. After initMediation posts the poller, it checks the cache at 2, 4,
     * up to 14 seconds, seven times in all, and stops for good. A later restart of the poller
     * continues this count instead of starting over.
     */
    private static int retryCount = 0;
    // Polls every 2 seconds (up to 8 tries) until a cached id is available for AppLovin.
    private static final Runnable userIdPoller = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (retryCount >= 8) {
                return;
            }

            // Once a non-empty cached id is found, it is handed to AppLovin and the poller returns
            // without posting itself again, which ends the loop.
            String cachedAppId = LogPrefs.getCachedString();
            if (!TextUtils.isEmpty(cachedAppId)) {
                StringDecoder.StringXor.decodeString(new byte[]{}, "");
                StringDecoder.StringXor.decodeString(new byte[]{}, "");
                AppLovinSdk.getInstance(AppContextHolder.getContext()).setUserIdentifier(cachedAppId);
                return;
            }

            // Re-posting this same Runnable is what makes it repeat; each delay is 2000 ms.
            AppContextHolder.getMainHandler().postDelayed(userIdPoller, 2000);
        }
    };

    /**
     * Mirrors onActivityStart, detaching the activity from the same two managers in the same
     * order.
     */
    public static void onActivityStop(Activity activity) {
        RevenueAppOpenAdManager.getInstance().detachActivity(activity);
        AppOpenAdManager.getInstance().detachActivity(activity);
    }

    /**
     * Calls refresh on the revenue app-open manager and ensureLoaded on the app-open manager; this
     * method releases nothing itself.
     */
    public static void destroy() {
        RevenueAppOpenAdManager.getInstance().refresh();
        AppOpenAdManager.getInstance().ensureLoaded();
    }

    /**
     * Holds at most one callback. setListener replaces it, and setting null turns notifyListener
     * into a no-op.
     */
    private static StringCallback listener = null;

    public static void setListener(StringCallback l) {
        listener = l;
    }

    /**
     * Forwards the string unchanged to the current listener, if any.
     */
    public static void notifyListener(String availability) {
        if (listener != null) {
            listener.onResult(availability);
        }
    }

    /**
     * Paired with pauseAds; both only forward the activity to MaticooAds.
     */
    public static void resumeAds(Activity activity) {
        MaticooAds.onResume(activity);
    }

    public static void initWithOptions(
            Application application,
            Map<String, String> config,
            boolean isDebug
    ) {
        // Stored before any SDK setup so that a later applySettings can reload from this map.
        initialConfig = config;

        String earnedUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String revenueAppOpenUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String inlineBannerUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String appOpenId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String cancelInteractionUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String faceUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String testIds = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String remindUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

        // In debug mode, and only when hasValidIds finds at least one usable id, the four primary
        // ids are replaced by values read again from config. Otherwise the values read above are
        // kept.
        if (isDebug && hasValidIds(config)) {
            earnedUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            revenueAppOpenUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            inlineBannerUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            appOpenId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        }

        // Only the four primary ids go to initCoreSdks; its last two parameters receive null here.
        initCoreSdks(
                application,
                earnedUnitId, revenueAppOpenUnitId, inlineBannerUnitId, appOpenId,
                null, null);

        // The remaining four ids fill initAdapters' slots by position, so cancelInteractionUnitId
        // arrives as earnedUnitId and goes to EventSink.
        initAdapters(
                application,
                cancelInteractionUnitId, faceUnitId, testIds, remindUnitId);
    }

    public static void initSettings(
            Application application,
            Map<String, String> options,
            boolean isDebug
    ) {
        String earnedUnitId = options.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String revenueAppOpenUnitId = options.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String inlineBannerUnitId = options.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String appOpenId = options.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String cancelInteractionUnitId = options.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String faceUnitId = options.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
    }

    /**
     * Builds a two-entry map and logs it as one event. The double-brace form creates an anonymous
     * HashMap subclass; because this method is static, it captures only the two final parameters.
     */
    private static void logVersion(
            final String name,
            final String version
    ) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put(StringDecoder.StringXor.decodeString(new byte[]{}, ""), name);
            put(StringDecoder.StringXor.decodeString(new byte[]{}, ""), version);
        }};
        EventLog.logMap(StringDecoder.StringXor.decodeString(new byte[]{}, ""), params);
    }

    public static void pauseAds(Activity activity) {
        MaticooAds.onPause(activity);
    }

    /**
     * Passes all three values unchanged to AdRevenueTracker.reportRevenue.
     */
    public static void reportEvent(
            final String paySource,
            final String cashType,
            final Object attr
    ) {
        AdRevenueTracker.reportRevenue(paySource, cashType, attr);
    }

    /**
     * Stores the Application, starts EventLog, gives each core manager its unit id, and logs SDK
     * versions last.
     */
    public static void initCoreSdks(
            Application application,
            final String earnedUnitId,
            final String revenueAppOpenUnitId,
            final String inlineBannerUnitId,
            final String appOpenId,
            final String cancelInteractionUnitId,
            final String faceUnitId
    ) {
        // Debug state here comes from PrefsHelper and the application, not from the isDebug flag
        // that callers such as initWithOptions receive.
        boolean isDebug = PrefsHelper.isDebuggable(application);

        // The context must be stored before logSdkVersions, and before any userIdPoller run, since
        // both read it through AppContextHolder.
        AppContextHolder.setContext(application);
        EventLog.init(application);

        Charsets.getInstance()
                .setAdUnitId(earnedUnitId);

        AdEventLogger.getInstance()
                .setAdUnitId(revenueAppOpenUnitId);

        PopupBannerManager.getInstance()
                .setAdUnitId(inlineBannerUnitId);

        // RevenueAppOpenAdManager, like AppOpenAdManager in initAdapters, receives the Application
        // before its unit id.
        RevenueAppOpenAdManager.getInstance()
                .setApplication(application)
                .setUnitIdDirect(appOpenId);

        StringDecoder.StringXor.decodeString(new byte[]{}, "");

        // In debug builds AppLovin verbose logging is turned on for the whole SDK instance.
        if (isDebug) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        } else if (!TextUtils.isEmpty(earnedUnitId) && earnedUnitId.length() > 6) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
        }

        // Runs last so EventLog is initialised and the context is set before any version event is
        // logged.
        logSdkVersions();
    }

    /**
     * Stores the activity, then starts AppLovin. The mediation provider is set on the instance
     * before initializeSdk is called.
     */
    public static void initMediation(Activity activity) {
        AppContextHolder.setActivity(activity);

        try {
            AppLovinSdk.getInstance(activity).setMediationProvider(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    StringDecoder.StringXor.decodeString(new byte[]{}, "");
                }
            });

            // With a cached id already present, the user identifier is set right away. Otherwise
            // the first poller run is scheduled 2 seconds later, and it gives up after the retry
            // limit.
            String cachedId = LogPrefs.getCachedString();
            if (!TextUtils.isEmpty(cachedId)) {
                StringDecoder.StringXor.decodeString(new byte[]{}, "");
                AppLovinSdk.getInstance(activity).setUserIdentifier(cachedId);
            } else {
                AppContextHolder.getMainHandler().postDelayed(userIdPoller, 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as initWithOptions without the debug override: the map is stored, the first four
     * ids go to initCoreSdks and the next four to initAdapters.
     */
    public static void initFromConfig(Application application, Map<String, String> config) {
        MediationSdk.initialConfig = config;

        String earnedUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String revenueAppOpenUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String inlineBannerUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String appOpenId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String cancelInteractionUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String faceUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String testIds = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String remindUnitId = config.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

        initCoreSdks(
                application,
                earnedUnitId,
                revenueAppOpenUnitId,
                inlineBannerUnitId,
                appOpenId,
                null,
                null
        );

        initAdapters(
                application,
                cancelInteractionUnitId,
                faceUnitId,
                testIds,
                remindUnitId
        );
    }

    /**
     * Gives both app-open managers the paused activity through setActivity, separately from the
     * attach and detach done on start and stop.
     */
    public static void onActivityPause(Activity activity) {
        RevenueAppOpenAdManager.getInstance().setActivity(activity);
        AppOpenAdManager.getInstance().setActivity(activity);
    }

    // Reloads the stored ids into the core managers; in debug mode only when valid ids are present.
    public static void applySettings(boolean isDebug) {
        StringDecoder.StringXor.decodeString(new byte[]{}, "");

        // Nothing is reloaded before initFromConfig or initWithOptions has stored a map.
        if (initialConfig == null) {
            return;
        }

        String earnedUnitId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String revenueAppOpenUnitId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String inlineBannerUnitId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        String appOpenId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

        // In debug mode the method stops unless hasValidIds passes, and then reads the four ids
        // again. Outside debug mode it reloads whatever the primary keys hold, null included.
        if (isDebug) {
            if (!hasValidIds(initialConfig)) {
                return;
            }

            earnedUnitId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            revenueAppOpenUnitId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            inlineBannerUnitId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            appOpenId = initialConfig.get(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        }

        // Reload uses loadAdUnit, updateAdUnitId and setAdUnitId, unlike the setAdUnitId and
        // setUnitIdDirect calls made during initCoreSdks.
        Charsets.getInstance().loadAdUnit(earnedUnitId);
        AdEventLogger.getInstance().loadAdUnit(revenueAppOpenUnitId);
        PopupBannerManager.getInstance().updateAdUnitId(inlineBannerUnitId);
        RevenueAppOpenAdManager.getInstance().setAdUnitId(appOpenId);
    }

    public static void onActivityCreate(Activity activity) {
    }

    /**
     * TextUtils.equals is null-safe: two nulls compare equal, and a single null compares unequal.
     */
    public static boolean isConfigMatched() {
        return TextUtils.equals(userIdentifier, expectedValue);
    }

    /**
     * Opens AppLovin's mediation debugger on the given activity; it uses the activity-scoped
     * AppLovin instance.
     */
    public static void showDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Attaches the started activity to both app-open managers, revenue manager first;
     * onActivityStop detaches in the same order.
     */
    public static void onActivityStart(Activity activity) {
        RevenueAppOpenAdManager.getInstance().attachActivity(activity);
        AppOpenAdManager.getInstance().attachActivity(activity);
    }

    public static String getMediationKey() {
        return StringDecoder.StringXor.decodeString(new byte[]{}, "");
    }
}
