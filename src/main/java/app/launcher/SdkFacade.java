/*
 * Exposes one singleton that forwards lifecycle, event, campaign, dialog, consent, remote-config
 * and billing calls to other managers and SDKs. It keeps almost no state of its own: a start
 * timestamp and a session counter. Every event report goes through reportEvent, which builds one
 * JSON object and sends it to EventLog and RevenueTracker. initSdks and initSdksLater form a pair:
 * each publishes its own EventBus code (6 or 7) and then calls the matching resume or pause
 * methods.
 */
package app.launcher;

import app.billing.sync.BillingSyncManager;
import app.billing.sync.CampaignManager;
import app.billing.sync.TimeSync;
import app.consent.ConsentManager;
import app.consent.RemoteConfigHolder;
import app.consent.RemoteConfigManager;
import app.device.DeviceInfo;
import TelneVel.EventBus;
import app.referrer.InstallReferrerTracker;
import app.revenue.RevenueTracker;
import app.strings.StringDecoder;
import ads.connection.AdTrackingManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.publish.Prefs;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SdkFacade {
    /**
     * Captured when INSTANCE is constructed, which happens during class initialisation.
     */
    private long startTimeMillis = System.currentTimeMillis();
    /**
     * Starts at zero and is raised only by incrementSessionAndReport.
     */
    private int sessionCount = 0;
    private static final SdkFacade INSTANCE = new SdkFacade();

    private SdkFacade() {

    }

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the two untimed events first, refreshes AdTrackingManager only when it reports
     * itself inactive, and then sends the EventLog startup events.
     */
    public void initialize(Context context) {
        reportUntimedEvents();
        if(AdTrackingManager.getInstance().isInactive()) {
            AdTrackingManager.getInstance().refresh();
        }
        EventLog.sendStartupEvents(context);
    }

    /**
     * Sets the key first and then the endpoint, whose two values are read by
     * Prefs.getMetaDataString under the names "event_log_key" and "event_log_url".
     */
    public void initEventLog(Application application) {
        EventLog.initWithKey(application, StringDecoder.decodeString(
                new byte[]{}, ""));
        EventLog.configureEndpoint(Prefs.getMetaDataString(application, "event_log_key"),
                Prefs.getMetaDataString(application, "event_log_url"));
    }


    public void initApplication(Application application) {
        InstallReferrerTracker.getInstance().connect(application);
    }

    /**
     * Publishes code 6 and then forwards the activity to tracking, mediation and billing in the
     * order written; initSdksLater mirrors this with code 7 and the pause-side calls.
     */
    public void initSdks(Activity activity) {
        EventBus.getInstance().publish(6, null);
        PublishSdk.trackActivity(activity);
        AdjustSdk.resumeTracking();
        MediationSdk.resumeAds(activity);
        BillingSyncManager.getInstance().onResume(activity);
    }

    public void initSdksLater(Activity activity) {
        EventBus.getInstance().publish(7, null);
        PublishSdk.untrackActivity(activity);
        AdjustSdk.pauseTracking();
        MediationSdk.pauseAds(activity);
        BillingSyncManager.getInstance().onPause(activity);
    }

    /**
     * Passes -1 as the duration, which fails reportEvent's range check, so these two events carry
     * no duration field.
     */
    public void reportUntimedEvents() {
        boolean adsEnabled = isAdsEnabled();
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), -1, adsEnabled);
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), -1, adsEnabled);
    }

    /**
     * Each of the timed reports A to D attaches AppSession's elapsed time and the ads flag; the
     * four differ only in their decoded event name.
     */
    public void reportTimedEventA() {
        long elapsedTime = AppSession.getElapsedTime();
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), elapsedTime, isAdsEnabled());
    }

    public void reportTimedEventB() {
        long elapsedTime = AppSession.getElapsedTime();
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), elapsedTime, isAdsEnabled());
    }

    public void reportTimedEventC() {
        long elapsedTime = AppSession.getElapsedTime();
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), elapsedTime, isAdsEnabled());
    }

    public void reportTimedEventD() {
        long elapsedTime = AppSession.getElapsedTime();
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), elapsedTime, isAdsEnabled());
    }

    /**
     * The counter is raised before the report is sent.
     */
    public void incrementSessionAndReport() {
        sessionCount++;
        long elapsedTime = AppSession.getElapsedTime();
        reportEvent(StringDecoder.decodeString(new byte[]{}, ""), elapsedTime, isAdsEnabled());
    }

    /**
     * Publishes code 4 with the current network-connected state, autoboxed to a Boolean, as the
     * payload.
     */
    public void reportBooleanFlag() {
        Context context = AppSession.getApplication();
        boolean active = DeviceInfo.isNetworkConnected(context);
        EventBus eventBus = EventBus.getInstance();
        eventBus.publish(4, active);
    }

    /**
     * Goes through showDialogWithTitle and then openStoreOrUrl, so packageName becomes the billing
     * productId and "" becomes the packageId.
     */
    public void reportEventWithDefault(String packageName) {
        showDialogWithTitle(packageName, "");
    }


    /**
     * Builds params with the name, then a duration only when 0 < duration < 120000 (5000 is kept;
     * 0, -1 and 120000 are dropped), and a true flag only when enabled. If any put or the logging
     * throws, the exception is printed and the RevenueTracker call is skipped.
     */
    private void reportEvent(String name, long duration, boolean enabled) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decodeString(new byte[]{}, ""), name);
            // Only plausible durations (under two minutes) are attached
            if(duration > 0 && duration < 120000) {
                params.put(StringDecoder.decodeString(new byte[]{}, ""), duration);
            }
            if(enabled) {
                params.put(StringDecoder.decodeString(new byte[]{}, ""), true);
            }
            EventLog.logObject(StringDecoder.decodeString(new byte[]{}, ""), params);
            RevenueTracker.getInstance().logStringEvent(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag that reportEvent attaches is whatever AppSession.isFirstLaunch returns.
     */
    private boolean isAdsEnabled() {
        return AppSession.isFirstLaunch();
    }
    /**
     * Reads TimeSync's elapsed value, unlike the report methods, which use
     * AppSession.getElapsedTime.
     */
    public long getElapsedTime() {
        return TimeSync.getInstance().getElapsed();
    }

    //################## Proxy for Campaign Manager ##################
    public void sendEvent(String type) {
        CampaignManager.getInstance().refresh(type);
    }

    public void sendIds(List<Integer> campaignIds) {
        CampaignManager.getInstance().fetchCampaigns(campaignIds);
    }

    /**
     * The key is always put, and the value only when it is non-empty; for example, value null
     * sends a one-entry map.
     */
    public void sendKeyedMessage(int campaignId, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decodeString(new byte[]{}, ""), key);
        if (!TextUtils.isEmpty(value)) {
            params.put(StringDecoder.decodeString(new byte[]{}, ""), value);
        }
        sendMap(campaignId, params);
    }

    public void sendMap(int id, Map<String, String> params) {
        CampaignManager.getInstance().fetchWithParams(id, params);
    }

    public void sendCode(int id, String code) {
        CampaignManager.getInstance().fetchWithValue(id, code);
    }

    public void onPayload(String payload) {
        CampaignManager.getInstance().update(payload);
    }

    public void flushPending() {
        CampaignManager.getInstance().fetchAll();
    }

    //################## Proxy For Error Dialog Manager ##################


    public void showErrorDialog(String message, boolean exitOnOk, String packageName, String url) {
        ErrorDialogManager.getInstance().showErrorDialog(message, exitOnOk, packageName, url);
    }

    /**
     * Passes the current activity, with title as productId and message as packageId, to the
     * billing openStoreOrUrl below, not to ErrorDialogManager.
     */
    public void showDialogWithTitle(String title, String message) {
        openStoreOrUrl(AppSession.getCurrentActivity(), title, message);
    }


    //################## Proxy For Ad Tracking Manager ##################
    public void resetState() {
        AdTrackingManager.getInstance().announceLoggedIn();

    }


    /**
     * ErrorDialogManager passes this value when it opens an app page.
     */
    public String readStringKey() {
        return ConsentManager.getInstance().getAdjustId();
    }

    public boolean readBoolean() {
        return ConsentManager.getInstance().isConsentGiven();
    }

    public float readFloatKey() {
        return ConsentManager.getInstance().getScale();
    }


    public float readFloatValue() {
        return RemoteConfigManager.getInstance().getRatio();
    }


    public void refreshConfig() {
        ConsentManager.getInstance().logInitialConsent();
    }


    /**************** Start Remote Params *****************/
    public String readLabel() {
        return RemoteConfigHolder.getInstance().getAppId();
    }

    public String readStringValue() {
        return RemoteConfigHolder.getInstance().getSessionKey();
    }

    /**
     * Returns RemoteConfigManager's boolean value for the key.
     */
    public boolean hasKey(String key) {
        return RemoteConfigManager.getInstance().getBoolean(key);
    }

    public String readStringOr(String key, String defaultValue) {
        return RemoteConfigManager.getInstance().getString(key, defaultValue);
    }

    public float readFloatOr(String key, float defaultValue) {
        return RemoteConfigManager.getInstance().getFloat(key, defaultValue);
    }

    public boolean readBooleanKey(String key, boolean defaultValue) {
        return RemoteConfigManager.getInstance().getBoolean(key, defaultValue);
    }

    /**
     * Always returns false, so callers that check it never skip an ad.
     */
    public boolean shouldSkipAd() {
        return false;
    }

    /**************** End Remote Params *******************/


    /**************** Start Billing ***********************/

    public boolean isReady() {
        return BillingSyncManager.getInstance().isEnabled();
    }

    /**
     * Starts a purchase flow through BillingSyncManager for the given product and package ids.
     */
    public void openStoreOrUrl(Activity activity, String productId, String packageId) {
        BillingSyncManager.getInstance().launchPurchase(activity, productId, packageId);
    }

    /**
     * Hands the string to BillingSyncManager.reportOnce.
     */
    public void openUrl(String url) {
        BillingSyncManager.getInstance().reportOnce(url);
    }

    public void initBilling(Activity activity) {
        BillingSdk.startBilling(activity);
    }

    /**************** End Billing *************************/

    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    /**
     * Has an empty body, so callers can invoke it without effect; onDestroyHook below is the same.
     */
    public void onResumeHook() {

    }

    public void onDestroyHook() {

    }
}
