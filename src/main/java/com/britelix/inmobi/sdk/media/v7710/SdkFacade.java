package com.britelix.inmobi.sdk.media.v7710;

import ads.bridge.AdsBridge;

public class SdkFacade {

    public static void showBannerAd(int channel) {
        AdsBridge.setAdCount(channel);
    }

    public static void trackOfflineConversion(String type) {
        AdsBridge.sendTrack(type);
    }

    public static float getServerMilliseconds() {
        return AdsBridge.getStoredFloat();
    }

    public static void performWaveVibration(String value, double category) {
        performWaveVibration(value, (int) category);
    }

    public static void logOrdinaryEvent(String category, String key, boolean priority) {
        AdsBridge.logEventWithLabel(category, key, priority);
    }

    public static void openUrlInBrowser(String url) {
        AdsBridge.trackEvent(url);
    }

    public static void showVideoRewardAd(String key) {
        AdsBridge.removeAd(key);
    }

    public static String getStringValue(String key, String defaultValue) {
        return AdsBridge.getStringSetting(key, defaultValue);
    }

    public static void readOrderHistory(String value) {
        AdsBridge.setConfig(value);
    }

    public static boolean isNetOptimizationSuccessful() {
        return AdsBridge.isDisabled();
    }

    public static void launchAppInPlayStore(String id) {
        AdsBridge.reportDevice(id);
    }

    public static boolean getActivatedFunction(String key) {
        return AdsBridge.isEnabledFor(key);
    }

    public static void pMaxCommonInstantiate(int code, String text) {
        AdsBridge.storeMap(code, text);
    }

    public static void rewardAdButtonExpose(String key) {
        AdsBridge.enableFeature(key);
    }

    public static float getTotalForegroundDurationOffline(String key) {
        return AdsBridge.getFloatSetting(key);
    }

    public static void queryAvailableOfflineOffers(String code, String level, int channel) {
        AdsBridge.trackWithLevel(code, level, channel);
    }

    public static boolean hasVideoRewardAd(String key) {
        return AdsBridge.hasAd(key);
    }

    public static void performWaveVibration(String value, int category) {
        AdsBridge.setBannerPosition(value, category);
    }

    public static String getDeviceIdentifier() {
        return AdsBridge.getNetworkInfo();
    }

    public static void pMaxInstantiate(double category, String pair, String tag) {
        pMaxInstantiate((int) category, pair, tag);
    }

    public static void awsInstantiate(int code, String text) {
        AdsBridge.setIntValue(code, text);
    }

    public static boolean presentRewardedAdInstantly(String key) {
        return AdsBridge.tryPlay(key);
    }

    public static boolean hasInterstitialAdvertisement(String key) {
        return AdsBridge.isCached(key);
    }

    public static String fetchCountryCode() {
        return AdsBridge.getCountry2();
    }

    public static void updateOrderStatus(String arrayName) {
        AdsBridge.setSetting(arrayName);
    }

    public static void displayInterstitialAd(String key) {
        AdsBridge.requestShow(key);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return AdsBridge.getBoolSetting(key, defaultValue);
    }

    public static float getNumericValue(String key, float defaultValue) {
        return AdsBridge.getNumberSetting(key, defaultValue);
    }

    public static void pMaxInstantiate(int category, String pair, String tag) {
        AdsBridge.setPairValue(category, pair, tag);
    }

    public static void newbyearOpenInteractive(String key) {
        AdsBridge.clearCacheFor(key);
    }

    public static void removeBannerAd() {
        AdsBridge.clearAds();
    }

    public static String getIDFAValue() {
        return AdsBridge.getDeviceId();
    }

    public static void newbyearHideIconAd(String key) {
        AdsBridge.prefetchAd(key);
    }

    public static void stopVibration() {
        AdsBridge.openOverlay();
    }

    public static boolean hasAppPermission(String packageName) {
        return AdsBridge.isAllowed(packageName);
    }

    public static boolean checkAppInstallation(String packageName) {
        return AdsBridge.isAppInstalled(packageName);
    }

    public static void awsInstantiate(double code, String text) {
        awsInstantiate((int) code, text);
    }

    public static void pMaxCommonInstantiate(double category, String text) {
        pMaxCommonInstantiate((int) category, text);
    }

    public static void preloadRewardAd(String key) {
        AdsBridge.loadAd(key);
    }

    public static void processEventKey(String key) {
        AdsBridge.sendSimpleEvent(key);
    }

    public static void newbyearCloseInteractive(String key) {
        AdsBridge.requestAd(key);
    }

    public static void initSystem(String tokenA, String tokenB, String tokenC, String token) {
        AdsBridge.init(tokenA, tokenB, tokenC, token);
    }

    public static String fetchIpCountryCode() {
        return AdsBridge.getStoredString();
    }

    public static void newbyearPresentIconAd(String key, int x, int y, int width, int height) {
        AdsBridge.loadWithSize(key, x, y, width, height);
    }

    public static void openOfferWallPage(String host, boolean priority) {
        AdsBridge.setFlag(host, priority);
    }

    public static void logEventState(String tag, String text, boolean value) {
        AdsBridge.logEventRaw(tag, text, value);
    }

    public static void presentMediationDebugger() {
        AdsBridge.initMediation();
    }

    public static void fetchMaxConfig(String key) {
        AdsBridge.loadMaxConfig(key);
    }

    public static String getAttributionInfo() {
        return AdsBridge.getAdjustToken();
    }

    public static void beginBillingProcedure(String code, String text) {
        AdsBridge.setStorage(code, text);
    }

    public static String fetchCountryLanguageCode() {
        return AdsBridge.getLocaleString();
    }

    public static void processEventKeyValue(String tag, String value) {
        AdsBridge.dispatchEvent(tag, value);
    }

    public static String getRewardAdType() {
        return AdsBridge.getAdjustId();
    }

    public static void queryCurrencyAmount(String token) {
        AdsBridge.pauseAd(token);
    }

    public static boolean isBillingSetupSuccess() {
        return AdsBridge.isSdkEnabled();
    }

    public static void processEventKeyMapping(String key, String pair) {
        AdsBridge.dispatchParsedEvent(key, pair);
    }

    public static void requestAppAuthorization(String permission, int requestCode) {
        AdsBridge.sendToView(permission, requestCode);
    }

    public static void processEventKeyMapValue(String key, String pair, int value) {
        AdsBridge.logParsed(key, pair, value);
    }

    public static String getPassPgInviteCode() {
        return AdsBridge.getSessionToken();
    }

    public static String getUserId() {
        return AdsBridge.getUserId();
    }

    public static void reportIssue(String key) {
        AdsBridge.publishMessage(key);
    }

    public static void executeNetworkOptimization(int value) {
        AdsBridge.setChannel(value);
    }

    public static void logEventAction(String category, boolean priority) {
        AdsBridge.logEventFlag(category, priority);
    }

    public static void consumeGSpaceOrder(String token) {
        AdsBridge.setUserId(token);
    }

    public static void handleBillingInAppPurchase(String token) {
        AdsBridge.registerKey(token);
    }

    public static void startSingleVibration(double start, double end) {
        startSingleVibration((int) start, (int) end);
    }

    public static void startSingleVibration(int start, int end) {
        AdsBridge.setBannerSize(start, end);
    }

    public static boolean networkConnectivityStatus() {
        return AdsBridge.isInitialized();
    }
}
