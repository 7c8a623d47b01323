package com.britelix.inmobi.sdk.ads;
import app.strings.StringDecoder.StringCipher;

import android.app.Application;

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
        AppConfig.ConfigManager.getInstance().refresh();
        String deviceId = AppConfig.ConfigManager.getInstance().getDeviceId();
        String userAgent = AppConfig.ConfigManager.getInstance().getUserAgent();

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
        AppConfig.ConfigManager.getInstance().getAppId();
        StringCipher.Decryptor.decodeString(new byte[]{}, "");
        StringCipher.Decryptor.decodeString(new byte[]{}, "");

        // Initialize each component
        initGson();
        initAdTracking(application);
        initAdjust(application, userAgent);
        disableEventLogIfNeeded();
        PublishSdk.initialize(application, deviceId);
        AdsModule.AdSdk.getInstance().initialize(application);

        Analytics.EventTracker.getInstance().initDebugMode();
        Revenue.RevenueTracker.getInstance().init();
        initTrackers();
        Tools.FlagStore.logDebug(analyticsTag,
                StringCipher.Decryptor.decodeString(new byte[]{}, "")
                + Tools.AppInfo.getString(application,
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
        String appId = AppConfig.ConfigManager.getInstance().getAppId();
        GsonHolder.init(appId, false);
    }

    /**
     * Initialize the SDK facade
     *
     * @param application Application context
     */
    private static void initAdTracking(Application application) {
        SdkCore.SdkFacade.getInstance().initEventLog(application);
    }

    /**
     * Disable event logging depending on the consent policy
     */
    private static void disableEventLogIfNeeded() {
        if (ConsentPolicy.ConsentPolicyHolder.getInstance().getRegion()) {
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
                SdkCore.SdkFacade.getInstance().refreshConfig();
            }
        });
        AdjustSdk.initAdjust(application, userAgent);
    }

    /**
     * Initialize various tracking components
     */
    private static void initTrackers() {
        // Clear event bus
        Messaging.EventBus.getInstance().clear();

        Launchers.TimeSync.getInstance().requestSync();

        Connection.ConfigClient.getInstance().notifyStart();
        Connection.AdTrackingManager.getInstance().init();
        Connection.RetryScheduler.getInstance().start();
        Launchers.EventRouter.getInstance().dispatchRequest();
        Launchers.BillingSyncManager.getInstance().registerListeners();

        // Reset campaigns
        Launchers.CampaignManager.getInstance().onReset();
    }

    /**
     * Initialize billing SDK
     *
     * @param application Application context
     */
    private static void initBilling(Application application) {
        BillingSdk.initBilling(application);
        Launchers.BillingSyncManager.getInstance().startBilling();
    }
}
