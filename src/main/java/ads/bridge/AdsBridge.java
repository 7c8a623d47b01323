/*
 * Exposes static entry points for the game's script layer, each forwarding to an ad,
 * event-logging, device or settings helper. Calls that touch ads, UI, vibration or offer walls are
 * posted to AppSession's main handler and run later on the main thread. Reads such as settings,
 * ids and readiness checks run on the calling thread and return at once. The callback methods
 * compute a value synchronously and hand it back through ExportJavaFunction.CallBackToJS with the
 * given callback object. What each method does is set by the helper its body calls, not by its own
 * name.
 */
package ads.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.manager.AdSdk;

import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogPrefs;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

import app.device.AppInfo;
import app.device.AppUtils;
import app.device.DeviceInfo;
import app.device.EventTracker;
import app.device.LoadingOverlay;
import app.device.VibrationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.launcher.SdkFacade;

import layaair.game.browser.ExportJavaFunction;

import offerwall.OfferWallManager;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.waterfall.ConfigManager;

import app.strings.StringXor;

public class AdsBridge {
  /**
   * Tag for the Log.e calls in storeMap and logEventWithLabel.
   */
  private static String logTag = StringXor.decodeString(new byte[]{}, "");

  /**
   * Posts hidePopupDialog for the placement to the main thread and returns before it runs.
   */
  public static void requestAd(String placement) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().hidePopupDialog(placement);
              }
            });
  }

  /**
   * Answers on the calling thread from hasPendingAd, without posting anything.
   */
  public static boolean hasAd(String placement) {
    StringXor.decodeString(new byte[]{}, "");
    return AdSdk.getInstance().hasPendingAd(placement);
  }

  /**
   * Returns LogPrefs' stored long as decimal text.
   */
  public static String getUserId() {
    StringXor.decodeString(new byte[]{}, "");
    LogPrefs.getStoredLong();
    return "" + LogPrefs.getStoredLong();
  }

  /**
   * Posts resumePopupDialog for the placement to the main thread.
   */
  public static void clearCacheFor(String placement) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().resumePopupDialog(placement);
              }
            });
  }

  /**
   * Synchronous availability check through hasFullScreenAd.
   */
  public static boolean isCached(String placement) {
    StringXor.decodeString(new byte[]{}, "");
    return AdSdk.getInstance().hasFullScreenAd(placement);
  }

  /**
   * Posts showRewardedAd for the placement, so calling this shows a rewarded ad on the main
   * thread.
   */
  public static void removeAd(String placement) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().showRewardedAd(placement);
              }
            });
  }

  /**
   * Any exception from sendCode is printed and swallowed, so the caller never sees a failure.
   */
  public static void setIntValue(int code, String value) {
    StringXor.decodeString(new byte[]{}, "");
    try {
      SdkFacade.getInstance().sendCode(code, value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts resetAds to the main thread.
   */
  public static void clearAds() {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().resetAds();
              }
            });
  }

  /**
   * Returns the Android ID from DeviceInfo.
   */
  public static String getNetworkInfo() {
    StringXor.decodeString(new byte[]{}, "");
    return DeviceInfo.getAndroidId();
  }

  /**
   * Passes the string to sendEvent unchanged, on the calling thread.
   */
  public static void setConfig(String config) {
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().sendEvent(config);
  }

  public static void trackFlag(String name) {}

  /**
   * Posts a vibration described by a JSON pattern to the main thread, with repeat passed through.
   */
  public static void setBannerPosition(final String patternJson, final int repeat) {
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                VibrationUtils.vibratePatternJson(
                    AppSession.getApplication(), patternJson, repeat);
              }
            });
  }

  /**
   * Posts showAd with the given size and position. The activity is read from SdkController when
   * the runnable runs, not when this method is called.
   */
  public static void loadWithSize(
      final String placement, final int width, final int height, final int x, final int y) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance()
                    .showAd(
                        SdkController.getInstance().getActivity(),
                        placement,
                        width,
                        height,
                        x,
                        y);
              }
            });
  }

  /**
   * Posts the same hasFullScreenAd call that isCached makes synchronously.
   */
  public static void loadAd(String placement) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().hasFullScreenAd(placement);
              }
            });
  }

  /**
   * Posts onOfferWallStatusChanged with the flag and its value.
   */
  public static void setFlag(final String flag, final boolean value) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().onOfferWallStatusChanged(flag, value);
              }
            });
  }

  /**
   * Posts showNativeAd with the count.
   */
  public static void setAdCount(final int count) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().showNativeAd(count);
              }
            });
  }

  /**
   * Logs an ad request for the given name on the calling thread.
   */
  public static void enableFeature(String feature) {
    StringXor.decodeString(new byte[]{}, "");
    AdSdk.getInstance().logAdRequest(feature);
  }

  /**
   * Hands the string to SdkFacade.onPayload on the calling thread.
   */
  public static void setSetting(String setting) {
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().onPayload(setting);
  }

  /**
   * Opens the mediation debugger on the current activity. Any exception is printed and swallowed.
   */
  public static void initMediation() {
    StringXor.decodeString(new byte[]{}, "");
    try {
      MediationSdk.showDebugger(SdkController.getInstance().getActivity());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as logEventFlag with the flag false.
   */
  public static void logEvent(String eventName) {
    logEventFlag(eventName, false);
  }

  /**
   * Posts loadOffers with the name, value and level to the main thread.
   */
  public static void trackWithLevel(final String name, final String value, final int level) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                OfferWallManager.getInstance().loadOffers(name, value, level);
              }
            });
  }

  /**
   * Logs a count of 1 for the name, except for one reserved name, which returns without logging. A
   * null name fails the equals check and is passed on to logCountEvent.
   */
  public static void logEventFlag(String name, boolean flag) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    if (StringXor.decodeString(new byte[]{}, "").equals(name)) {
      return;
    }
    EventLog.logCountEvent(name, 1, flag);
  }

  /**
   * Flushes whatever SdkFacade has pending.
   */
  public static void reset() {
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().flushPending();
  }

  /**
   * Returns network connectivity, not any initialization state.
   */
  public static boolean isInitialized() {
    StringXor.decodeString(new byte[]{}, "");
    return DeviceInfo.isNetworkConnected(AppSession.getApplication());
  }

  /**
   * Posts openUrl with the current activity, so the url opens on the main thread.
   */
  public static void trackEvent(final String url) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AppUtils.openUrl(
                    SdkController.getInstance().getActivity(), url);
              }
            });
  }

  /**
   * Reports the value through reportEventWithDefault.
   */
  public static void setUserId(String userId) {
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().reportEventWithDefault(userId);
  }

  /**
   * Sets the resumed flag at once. After a 10 ms delay on the main thread, it dismisses the
   * loading overlay, replays deferred ads and reports a timed event, in that order.
   */
  public static void startSession() {
    StringXor.decodeString(new byte[]{}, "");
    SdkController.getInstance().resumed = true;
    AppSession.getMainHandler()
        .postDelayed(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                LoadingOverlay.getInstance().dismiss();
                DeferredAdHandler.getInstance().replayPendingAds();
                SdkFacade.getInstance().reportTimedEventD();
              }
            },
            10L);
  }

  /**
   * Returns the attribution JSON string.
   */
  public static String getAdjustToken() {
    StringXor.decodeString(new byte[]{}, "");
    return AdjustSdk.getAttributionJson();
  }

  /**
   * Always returns false.
   */
  public static boolean isDisabled() {
    StringXor.decodeString(new byte[]{}, "");
    return false;
  }

  /**
   * Reads a boolean setting, falling back to defaultValue.
   */
  public static boolean getBoolSetting(String key, boolean defaultValue) {
    return SdkFacade.getInstance().readBooleanKey(key, defaultValue);
  }

  public static boolean isAllowed(String permission) {
    boolean allowed;
    // One special permission name is checked through app ops instead of the runtime grant.
    if (StringXor.decodeString(new byte[]{}, "").equalsIgnoreCase(permission)) {
      allowed = AppUtils.hasAppOpsPermission();
    } else {
      // Any other name is checked as an ordinary runtime grant against the application context.
      allowed = AppUtils.isPermissionGranted(AppSession.getApplication(), permission);
    }
    StringXor.decodeString(new byte[]{}, "");
    return allowed;
  }

  /**
   * Reads a float setting, falling back to defaultValue.
   */
  public static float getNumberSetting(String key, float defaultValue) {
    return SdkFacade.getInstance().readFloatOr(key, defaultValue);
  }

  /**
   * Returns SdkFacade's elapsed time as a long.
   */
  public static long getStoredLong() {
    StringXor.decodeString(new byte[]{}, "");
    return SdkFacade.getInstance().getElapsedTime();
  }

  public static float getStoredFloat() {
    StringXor.decodeString(new byte[]{}, "");
    // Returns the same elapsed time widened to float, which is exact only up to 16,777,216.
    return SdkFacade.getInstance().getElapsedTime();
  }

  public static String getStringSetting(String key, String defaultValue) {
    return SdkFacade.getInstance().readStringOr(key, defaultValue);
  }

  /**
   * Returns the label from readLabel.
   */
  public static String getStoredString() {
    StringXor.decodeString(new byte[]{}, "");
    String label = SdkFacade.getInstance().readLabel();
    StringXor.decodeString(new byte[]{}, "");
    return label;
  }

  /**
   * Posts cancelVibration to the main thread.
   */
  public static void openOverlay() {
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                VibrationUtils.cancelVibration(AppSession.getApplication());
              }
            });
  }

  /**
   * Returns DeviceInfo's stored device id.
   */
  public static String getSessionToken() {
    StringXor.decodeString(new byte[]{}, "");
    DeviceInfo.getStoredDeviceId();
    return DeviceInfo.getStoredDeviceId();
  }

  public static void setChannel(int channel) {
    StringXor.decodeString(new byte[]{}, "");
  }

  /**
   * Goes through logEventWithLabel, so an empty label is rejected with an error log.
   */
  public static void logSimpleEvent(String eventName, String label) {
    logEventWithLabel(eventName, label, false);
  }

  /**
   * Applies the same reserved-name filter as logEventFlag, then logs the name with its label and
   * flag. Unlike logEventWithLabel, it accepts an empty label.
   */
  public static void logEventRaw(String eventName, String label, boolean flag) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    if (StringXor.decodeString(new byte[]{}, "").equals(eventName)) {
      return;
    }
    EventLog.logEventWithFlag(eventName, label, flag);
  }

  /**
   * Reads the country from Locale.getDefault, not from the resource configuration that
   * getLocaleString uses.
   */
  public static String getCountry2() {
    StringXor.decodeString(new byte[]{}, "");
    String country = Locale.getDefault().getCountry();
    StringXor.decodeString(new byte[]{}, "");
    return country;
  }

  /**
   * Same as logMapRaw with the flag false.
   */
  public static void logMap(String eventName, Map<String, Object> map) {
    logMapRaw(eventName, map, false);
  }

  /**
   * Passes the key and value to showDialogWithTitle.
   */
  public static void setStorage(String key, String value) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().showDialogWithTitle(key, value);
  }

  /**
   * Logs the map event on the calling thread with no filtering.
   */
  public static void logMapRaw(
      String eventName, Map<String, Object> map, boolean rawFlag) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    EventLog.logMapEvent(eventName, map, rawFlag);
  }

  /**
   * Passes the activity, store id and content to openStoreOrUrl on the calling thread.
   */
  public static void initActivity(Activity activity, String storeId, String content) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().openStoreOrUrl(activity, storeId, content);
  }

  /**
   * A null params map drops the event without posting. Otherwise the event, its params and the
   * count are reported on the main thread. The runnable holds the map reference itself, so changes
   * made before it runs are what get reported.
   */
  public static void dispatchMapWithFlag(
      final String eventName, final Map<String, String> params, int count) {
    StringXor.decodeString(new byte[]{}, "");
    if (params != null) {
      AppSession.getMainHandler()
          .post(
              new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                  EventTracker.reportEventWithCount(
                      AppSession.getApplication(), eventName, params, count);
                }
              });
    }
  }

  /**
   * Same as dispatchMapWithFlag, without a count. A null map drops the event.
   */
  public static void dispatchMap(
      final String eventName, final Map<String, String> params) {
    StringXor.decodeString(new byte[]{}, "");
    if (params != null) {
      AppSession.getMainHandler()
          .post(
              new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                  EventTracker.reportEventWithParams(
                      AppSession.getApplication(), eventName, params);
                }
              });
    }
  }

  /**
   * Unlike dispatchParsedEvent, JSON that does not parse still sends the event, with an empty map.
   */
  public static void logParsed(String eventName, String jsonData, int storageCode) {
    StringXor.decodeString(new byte[]{}, "");
    Map<String, String> params = AppUtils.parseJsonToMap(jsonData);
    if (params == null) {
      params = new HashMap<>();
    }
    dispatchMapWithFlag(eventName, params, storageCode);
  }

  /**
   * The event is dropped when parseJsonToMap returns null.
   */
  public static void dispatchParsedEvent(final String eventName, final String jsonData) {
    StringXor.decodeString(new byte[]{}, "");
    final Map<String, String> params = AppUtils.parseJsonToMap(jsonData);
    if (params != null) {
      AppSession.getMainHandler()
          .post(
              new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                  EventTracker.reportEventWithParams(
                      AppSession.getApplication(), eventName, params);
                }
              });
    }
  }

  /**
   * Reads an array under one key of the JSON object and casts each element to Integer. If parsing
   * fails or an element is not an Integer, the exception is printed and the ids gathered so far
   * are still sent. Example: an array of 1, 2 and a string sends 1 and 2.
   */
  public static void pauseAd(String json) {
    StringXor.decodeString(new byte[]{}, "");
    List<Integer> ids = new ArrayList<>();
    try {
      JSONArray array =
          new JSONObject(json)
              .getJSONArray(
                  StringXor.decodeString(
                      new byte[]{87, 10, 93, 84, 59, 95, 80, 22}, ""));
      for (int i = 0; i < array.length(); i++) {
        ids.add((Integer) array.get(i));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    SdkFacade.getInstance().sendIds(ids);
  }

  /**
   * Posts a single vibration with the given duration and amplitude.
   */
  public static void setBannerSize(final int milliseconds, final int amplitude) {
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                VibrationUtils.vibrate(AppSession.getApplication(), milliseconds, amplitude);
              }
            });
  }

  public static void onEvent(String name) {
    StringXor.decodeString(new byte[]{}, "");
  }

  /**
   * Only appKey is used. It is stored before startSession runs its delayed work.
   */
  public static void init(String appToken, String publicKey, String secretKey, String appKey) {
    SdkController.getInstance().setAppKey(appKey);
    startSession();
  }

  public static void setDebug(boolean debug) {
    StringXor.decodeString(new byte[]{}, "");
  }

  /**
   * Any exception from sendKeyedMessage is printed and swallowed.
   */
  public static void setPairValue(int code, String key, String value) {
    StringXor.decodeString(new byte[]{}, "");
    try {
      SdkFacade.getInstance().sendKeyedMessage(code, key, value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as logEventRaw with the flag false.
   */
  public static void logRawEvent(String eventName, String label) {
    logEventRaw(eventName, label, false);
  }

  /**
   * Checks the package against the application context.
   */
  public static boolean isAppInstalled(final String packageName) {
    return AppUtils.isAppInstalled(AppSession.getApplication(), packageName);
  }

  /**
   * Calls openUrl on the calling thread, unlike trackEvent, which posts to the main thread.
   */
  public static void registerKey(String url) {
    StringXor.decodeString(new byte[]{}, "");
    SdkFacade.getInstance().openUrl(url);
  }

  /**
   * True when SdkFacade has the key.
   */
  public static boolean isEnabledFor(String featureName) {
    return SdkFacade.getInstance().hasKey(featureName);
  }

  /**
   * Sends the parsed map only when it has entries. A null or empty result logs an error with the
   * raw value instead, and exceptions are printed.
   */
  public static void storeMap(int code, String value) {
    StringXor.decodeString(new byte[]{}, "");
    try {
      Map<String, String> params = AppUtils.parseJsonToMap(value);
      if (params != null && !params.isEmpty()) {
        SdkFacade.getInstance().sendMap(code, params);
      } else {
        Log.e(logTag, StringXor.decodeString(new byte[]{}, "") + value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A null or empty label is logged as an error and the event is dropped, since TextUtils.isEmpty
   * treats null as empty.
   */
  public static void logEventWithLabel(
      final String eventName, final String label, final boolean flag) {
    StringXor.decodeString(new byte[]{}, "");
    StringXor.decodeString(new byte[]{}, "");
    if (TextUtils.isEmpty(label)) {
      Log.e(logTag, StringXor.decodeString(new byte[]{}, ""));
      return;
    }
    try {
      EventLog.logJsonStringWithFlag(eventName, label, flag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns DeviceInfo's stored preference, a different read from the one getSessionToken uses.
   */
  public static String getDeviceId() {
    StringXor.decodeString(new byte[]{}, "");
    return DeviceInfo.getStoredPreference();
  }

  /**
   * Logs the JSON event directly on the calling thread.
   */
  public static void logJson(String eventName, final JSONObject data, final boolean flag) {
    EventLog.logJsonEvent(eventName, data, flag);
  }

  /**
   * Posts openPlacement for the offer id.
   */
  public static void sendTrack(final String offerId) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                OfferWallManager.getInstance().openPlacement(offerId);
              }
            });
  }

  /**
   * Forwards the key, action and extra to the mediation SDK unchanged.
   */
  public static void notifyMediation(String key, String action, Object extra) {
    MediationSdk.reportEvent(key, action, extra);
  }

  /**
   * Returns the value from resolveChannel.
   */
  public static String getAdjustId() {
    StringXor.decodeString(new byte[]{}, "");
    String adjustId = AdjustSdk.resolveChannel();
    StringXor.decodeString(new byte[]{}, "");
    return adjustId;
  }

  /**
   * Reads elapsed time synchronously and passes it to CallBackToJS with the callback object.
   */
  public static void callbackTimestamp(Object callback) {
    StringXor.decodeString(new byte[]{}, "");
    long timestamp = SdkFacade.getInstance().getElapsedTime();
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), timestamp);
  }

  /**
   * Sends hasPendingAd's answer for the key through the callback.
   */
  public static void callbackHasAd(Object callback, String key) {
    StringXor.decodeString(new byte[]{}, "");
    boolean hasAd = AdSdk.getInstance().hasPendingAd(key);
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), hasAd);
  }

  /**
   * Sends hasFullScreenAd's answer for the key through the callback.
   */
  public static void callbackCached(Object callback, String key) {
    StringXor.decodeString(new byte[]{}, "");
    boolean ready = AdSdk.getInstance().hasFullScreenAd(key);
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), ready);
  }

  /**
   * Sends the default-locale country through the callback.
   */
  public static void callbackCountry(Object callback) {
    StringXor.decodeString(new byte[]{}, "");
    String country = getCountry2();
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), country);
  }

  /**
   * Sends the reshaped locale text from getLocaleString through the callback.
   */
  public static void callbackLocale(Object callback) {
    StringXor.decodeString(new byte[]{}, "");
    String locale = getLocaleString();
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), locale);
  }

  /**
   * Readiness here means network connectivity, the same value isInitialized returns.
   */
  public static void callbackIsReady(Object callback) {
    StringXor.decodeString(new byte[]{}, "");
    boolean ready = DeviceInfo.isNetworkConnected(AppSession.getApplication());
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), ready);
  }

  /**
   * Sends the same value as isSdkEnabled through the callback.
   */
  public static void callbackEnabled(Object callback) {
    StringXor.decodeString(new byte[]{}, "");
    boolean enabled = SdkFacade.getInstance().isReady();
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), enabled);
  }

  /**
   * Takes the resource locale's text and replaces one separator with another. When the text then
   * splits into more than two parts, only the first two are kept, joined again, so a language,
   * country and variant become language and country. An empty locale is returned unchanged.
   */
  public static String getLocaleString() {
    StringXor.decodeString(new byte[]{}, "");
    String locale =
        AppSession.getApplication().getResources().getConfiguration().locale.toString();
    StringXor.decodeString(new byte[]{}, "");
    if (!TextUtils.isEmpty(locale)) {
      String locale2 =
          locale.replace(
              StringXor.decodeString(new byte[]{}, ""),
              StringXor.decodeString(new byte[]{}, ""));
      String[] split = locale2.split(StringXor.decodeString(new byte[]{}, ""));
      if (split.length > 2) {
        locale2 = split[0] + StringXor.decodeString(new byte[]{}, "") + split[1];
      }
      locale = locale2;
    }
    StringXor.decodeString(new byte[]{}, "");
    return locale;
  }

  public static String getBrand() {
    return LogPrefs.getStoredString();
  }

  /**
   * Posts an event with a single value to the main thread.
   */
  public static void dispatchEvent(final String eventName, final String value) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                EventTracker.reportEventWithValue(AppSession.getApplication(), eventName, value);
              }
            });
  }

  public static void requestShow(final String placement) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                // Skip when the show rule fails or the minimum interval since the last show has not passed.
                if (!AppUtils.isRuleSatisfied(SdkFacade.getInstance().readFloatKey())) {
                  StringXor.decodeString(new byte[]{}, "");
                  return;
                }
                // Example: with an interval of 30 from readFloatValue and the last update 20 s
                // ago, 20000 < 30000 ms and the show is skipped. After 30 s it proceeds. Both
                // checks are made when the runnable runs, not when requestShow is called.
                if (new Date().getTime() - ConfigManager.getInstance().getLastUpdateTime()
                    < SdkFacade.getInstance().readFloatValue() * 1000.0F) {
                  StringXor.decodeString(new byte[]{}, "");
                  return;
                }
                AdSdk.getInstance().showFullScreenAd(placement);
              }
            });
  }

  /**
   * Logs the placement, then returns whether a full-screen ad is available now. When it is, the
   * show is posted and happens after this method returns.
   */
  public static boolean tryPlay(final String placement) {
    AdSdk.getInstance().logPlacementEvent(placement);
    boolean shown;
    if (AdSdk.getInstance().hasFullScreenAd(placement)) {
      AppSession.getMainHandler()
          .post(
              new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                  AdSdk.getInstance().showFullScreenAd(placement);
                }
              });
      shown = true;
    } else {
      shown = false;
    }
    StringXor.decodeString(new byte[]{}, "");
    return shown;
  }

  public static boolean isSdkEnabled() {
    StringXor.decodeString(new byte[]{}, "");
    boolean ready = SdkFacade.getInstance().isReady();
    StringXor.decodeString(new byte[]{}, "");
    return ready;
  }

  /**
   * The callback receives the availability before the show is posted, so the script hears the
   * answer before the ad can appear.
   */
  public static void callbackTryShowAd(Object callback, final String placement) {
    StringXor.decodeString(new byte[]{}, "");
    AdSdk.getInstance().logPlacementEvent(placement);
    boolean ready = AdSdk.getInstance().hasFullScreenAd(placement);
    ExportJavaFunction.CallBackToJS(
        callback, StringXor.decodeString(new byte[]{}, ""), ready);
    if (ready) {
      AppSession.getMainHandler()
          .post(
              new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                  AdSdk.getInstance().showFullScreenAd(placement);
                }
              });
    }
  }

  /**
   * Publishes the data string unchanged.
   */
  public static void publishMessage(String data) {
    StringXor.decodeString(new byte[]{}, "");
    PublishSdk.publish(data);
  }

  /**
   * Posts releasePopup with the value.
   */
  public static void prefetchAd(final String value) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().releasePopup(value);
              }
            });
  }

  /**
   * Posts loadPopupConfig with the value.
   */
  public static void loadMaxConfig(final String value) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                AdSdk.getInstance().loadPopupConfig(value);
              }
            });
  }

  /**
   * Posts an event with no parameters to the main thread.
   */
  public static void sendSimpleEvent(final String eventName) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                EventTracker.reportEvent(AppSession.getApplication(), eventName);
              }
            });
  }

  /**
   * Logs the name and value on the calling thread.
   */
  public static void logEventValue(String eventName, String value) {
    StringXor.decodeString(new byte[]{}, "");
    EventLog.logNameValue(eventName, value);
  }

  public static void reportDevice(final String packageName) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                // Falls back to this app's own package when none is given.
                String target =
                    TextUtils.isEmpty(packageName)
                        ? AppInfo.getPackageName(AppSession.getApplication())
                        : packageName;
                // Opens the app page for the target, using a key read from SdkFacade when the
                // runnable runs.
                AppUtils.openAppPage(
                    SdkController.getInstance().getActivity(),
                    target,
                    SdkFacade.getInstance().readStringKey());
              }
            });
  }

  public static float getFloatSetting(String key) {
    StringXor.decodeString(new byte[]{}, "");
    // Returns -1 when the required permission is not available.
    if (!isAllowed(StringXor.decodeString(new byte[]{}, ""))) {
      return -1.0F;
    }
    // Reached only when the permission check passes. The key goes straight to readFloatValue.
    float value = AppUtils.readFloatValue(key);
    StringXor.decodeString(new byte[]{}, "");
    return value;
  }

  public static void sendToView(final String permission, final int requestCode) {
    StringXor.decodeString(new byte[]{}, "");
    AppSession.getMainHandler()
        .post(
            new Runnable() {
              @Override // java.lang.Runnable
              public final void run() {
                // One special permission name is requested through its own flow.
                if (StringXor.decodeString(new byte[]{}, "").equalsIgnoreCase(permission)) {
                  AppUtils.requestSpecialPermission(
                      SdkController.getInstance().getActivity(), requestCode);
                } else {
                  // Both branches take the activity from SdkController at run time and pass the
                  // same requestCode.
                  AppUtils.requestPermission(
                      SdkController.getInstance().getActivity(), permission, requestCode);
                }
              }
            });
  }
}
