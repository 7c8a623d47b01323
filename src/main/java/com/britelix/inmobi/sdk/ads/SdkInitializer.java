package com.britelix.inmobi.sdk.ads;
import app.strings.StringDecoder.StringCipher;

import android.app.Application;

import ads.connection.AdTrackingManager;
import ads.connection.ConfigClient;
import ads.connection.RetryScheduler;
import app.ads.manager.AdSdk;
import app.analytics.EventTracker;
import app.billing.sync.BillingSyncManager;
import app.billing.sync.CampaignManager;
import app.billing.sync.EventRouter;
import app.billing.sync.TimeSync;
import app.device.AppInfo;
import app.device.FlagStore;
import app.launcher.SdkFacade;
import app.policy.ConsentPolicyHolder;
import app.revenue.RevenueTracker;
import sdk.config.ConfigManager;
import TelneVel.EventBus;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.ads.gson.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK Initializer.
 * <p>
 * This class is responsible for initializing the SDK components,
 * including event logging, Adjust attribution, publishing and billing.
 */
public class SdkInitializer {

    // =====================================================
    // Fields
    // =====================================================

    private static String analyticsTag = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    private static final GsonHolder gsonHolder = new GsonHolder();

    private static boolean initialized = false;

    /**
     * Logs the initialization event
     */
    private static void logInitEvent() {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(StringCipher.Decryptor.decodeString(new byte[]{}, ""),
                StringCipher.Decryptor.decodeString(new byte[]{}, ""));
        eventParams.put(StringCipher.Decryptor.decodeString(new byte[]{}, ""),
                StringCipher.Decryptor.decodeString(new byte[]{}, ""));

        EventLog.logMap(StringCipher.Decryptor.decodeString(new byte[]{}, ""), eventParams);
    }

    // =====================================================
    // Public Methods
    // =====================================================

    /**
     * Get the GSON instance from holder
     *
     * @return GSON instance
     */
    public static GsonHolder getGson() {
        return gsonHolder;
    }

    /**
     * Initialize the Ad SDK
     *
     * @param application Application context
     * @param adTracking  Flag passed on to the event log
     */
    public static void init(Application application, boolean adTracking) {
        ConfigManager.getInstance().refresh();
        String deviceId = ConfigManager.getInstance().getDeviceId();
        String userAgent = ConfigManager.getInstance().getUserAgent();

        initWithIds(application, adTracking, deviceId, userAgent);
    }

    /**
     * Initialize the SDK with specified IDs
     *
     * @param application Application context
     * @param adTracking  Flag passed on to the event log
     * @param deviceId    Identifier passed to the publish SDK
     * @param userAgent   Identifier passed to Adjust
     */
    public static void initWithIds(Application application, boolean adTracking, String deviceId, String userAgent) {
        if (initialized) {
            return;
        }
        initialized = true;

        EventLog.onActivityStateChanged(adTracking);

        // Results are not used
        StringCipher.Decryptor.decodeString(new byte[]{}, "");
        ConfigManager.getInstance().getAppId();
        StringCipher.Decryptor.decodeString(new byte[]{}, "");
        StringCipher.Decryptor.decodeString(new byte[]{}, "");

        // Initialize each component
        initGson();
        initAdTracking(application);
        initAdjust(application, userAgent);
        disableEventLogIfNeeded();
        PublishSdk.initialize(application, deviceId);
        AdSdk.getInstance().initialize(application);

        EventTracker.getInstance().initDebugMode();
        RevenueTracker.getInstance().init();
        initTrackers();
        FlagStore.logDebug(analyticsTag,
                StringCipher.Decryptor.decodeString(new byte[]{}, "")
                + AppInfo.getString(application,
                StringCipher.Decryptor.decodeString(new byte[]{}, "")));
        logInitEvent();
        initBilling(application);
    }

    // =====================================================
    // Private Methods
    // =====================================================

    /**
     * Initialize GSON instance
     */
    private static void initGson() {
        String appId = ConfigManager.getInstance().getAppId();
        GsonHolder.init(appId, false);
    }

    /**
     * Initialize the SDK facade
     *
     * @param application Application context
     */
    private static void initAdTracking(Application application) {
        SdkFacade.getInstance().initEventLog(application);
    }

    /**
     * Disable event logging depending on the consent policy
     */
    private static void disableEventLogIfNeeded() {
        if (ConsentPolicyHolder.getInstance().getRegion()) {
            EventLog.setEnabled(false);
        }
    }

    /**
     * Initialize Adjust SDK for attribution tracking
     *
     * @param application Application context
     * @param userAgent   Identifier passed to Adjust
     */
    private static void initAdjust(Application application, String userAgent) {
        AdjustSdk.setAttributionListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                SdkFacade.getInstance().refreshConfig();
            }
        });
        AdjustSdk.initAdjust(application, userAgent);
        AdjustSdk.setEventTokens(ConfigManager.getInstance().getExtras());
    }

    /**
     * Initialize various tracking components
     */
    private static void initTrackers() {
        // Clear event bus
        EventBus.getInstance().clear();

        TimeSync.getInstance().requestSync();

        ConfigClient.getInstance().notifyStart();
        AdTrackingManager.getInstance().init();
        RetryScheduler.getInstance().start();
        EventRouter.getInstance().dispatchRequest();
        BillingSyncManager.getInstance().registerListeners();

        // Reset campaigns
        CampaignManager.getInstance().reset();
    }

    /**
     * Initialize billing SDK
     *
     * @param application Application context
     */
    private static void initBilling(Application application) {
        BillingSdk.initBilling(application);
        BillingSyncManager.getInstance().startBilling();
    }
}
