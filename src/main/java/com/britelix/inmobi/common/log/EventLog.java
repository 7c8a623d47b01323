/*
 * Static facade that routes app events to one shared report sink, chosen in initWithKey as either
 * an EventReportSocket or a LogUploader depending on ApiConfig. Most log methods check that the
 * sink exists, drop events with an empty name, wrap their arguments in a LogOrigin payload and
 * pass it with a dedup flag through dispatchEvent to sink.sendReport. initWithKey also registers a
 * SessionTracker whose callbacks start, flush and report through the sink. Because of this, init
 * or initWithKey must run before logging; calls made earlier are dropped with an error log.
 * configureEndpoint and logTimedEvent store settings through AppUtils and then resume the sink on
 * the main handler.
 */
package com.britelix.inmobi.common.log;
import app.strings.StringDecoder.XorDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ads.waterfall.AppUsageTracker;
import com.britelix.inmobi.common.adjust.AdjustSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import session.SessionListener;
import session.SessionTracker;

public class EventLog {
  /**
   * The single reporter every dispatched event goes to. It is null until initWithKey succeeds, and
   * most public methods begin by checking it.
   */
  private static ReportController sink;
  /**
   * Created in initWithKey. sendStartupEvents does nothing while this is still null.
   */
  private static SessionTracker lifecycleTracker;
  private static String TAG = XorDecoder.decode(new byte[] {}, "");

  /**
   * Shorthand for logEventWithFlag with dedup false.
   */
  public static void logEvent(String name, String value) {
    logEventWithFlag(name, value, false);
  }

  /**
   * Both arguments are checked on the calling thread, but storing and resuming happen later in a
   * Runnable on the main handler. The caller therefore returns before the new values are saved.
   */
  public static void configureEndpoint(final String apiKey, final String eventLogUrl) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(eventLogUrl)) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    AppContextHolder.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        DebugLogger.logVerbose(TAG, XorDecoder.decode(new byte[] {}, "") + apiKey
            + XorDecoder.decode(new byte[] {}, "") + eventLogUrl);
        String cleaned = eventLogUrl;
        // Removes one trailing slash, so "a/b/" becomes "a/b" while "a//" becomes "a/". The empty
        // check above guarantees length is at least 1, so charAt cannot go out of range.
        if (cleaned.charAt(cleaned.length() - 1) == '/') {
          cleaned = cleaned.substring(0, cleaned.length() - 1);
        }
        AppUtils.saveString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
            cleaned);
        DebugLogger.logVerbose(TAG, XorDecoder.decode(new byte[] {}, "") + eventLogUrl);
        AppUtils.saveString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
            apiKey);
        // Runs only after both values are saved, so the sink resumes with the endpoint and key
        // already in storage.
        EventLog.sink.resume();
        try {
          // Receives the raw eventLogUrl, not the trimmed copy. Any exception is printed and never
          // reaches the caller of configureEndpoint.
          Uploader.Reporter.report(AppContextHolder.getAppContext(),
              XorDecoder.decode(new byte[] {}, ""), eventLogUrl);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Forwards to sink.pause. Unlike most methods here, it returns silently when the sink is null
   * instead of logging an error.
   */
  public static void flush() {
    if (sink == null) return;
    sink.pause();
  }

  /**
   * Maps to sink.stop and is a no-op before init.
   */
  private static void pause() {
    XorDecoder.decode(new byte[] {}, "");
    if (sink != null) sink.stop();
  }

  /**
   * Maps to sink.flush. It is invoked from the session listener's onSessionPause.
   */
  private static void resume() {
    XorDecoder.decode(new byte[] {}, "");
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    sink.flush();
  }

  /**
   * The result decides which sink class initWithKey builds.
   */
  public static boolean isSocketSupported() {
    return ApiConfig.isUserIdDefault();
  }

  /**
   * Plain events are always sent with dedup true, and an empty name is dropped without any log.
   */
  public static void logInfo(String name, String value) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    if (TextUtils.isEmpty(name)) return;
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.PlainEvent(name, value), true);
  }

  public static void logSessionStart() {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.SessionStartEvent(), true);
  }

  public static String getSessionId() {
    return LogPrefs.getCachedString();
  }

  /**
   * Exceptions from AdjustSdk.trackMappedEvent are printed and swallowed, so a failure there never
   * interrupts event logging.
   */
  public static void trackAdjustEvent(final String event) {
    try {
      AdjustSdk.trackMappedEvent(event);
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * The event goes to the sink first. Only names ending in a fixed suffix are then also forwarded
   * to trackAdjustEvent, and an empty name skips both.
   */
  public static void logEventWithFlag(String name, String value, boolean dedup) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    if (TextUtils.isEmpty(name)) return;
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.MessageEvent(name, value), dedup);
    if (name.endsWith(XorDecoder.decode(new byte[] {}, ""))) {
      trackAdjustEvent(name);
    }

  }

  /**
   * Uses the stored current user id as the key when it is non-empty; otherwise it falls back to a
   * fixed default key.
   */
  public static void init(Application app) {
    String userId = ApiConfig.getCurrentUserId();
    String key = TextUtils.isEmpty(userId) ? XorDecoder.decode(new byte[] {}, "") : userId;
    initWithKey(app, key);
  }

  public static void logJson(String name, JSONObject json) {
    logJsonEvent(name, json, false);
  }

  /**
   * Unlike the other log methods, there is no empty-name check here, so a null or empty name and a
   * null json are passed to the payload unchanged.
   */
  public static void logJsonEvent(String name, JSONObject json, boolean dedup) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
    new LogOrigin.JsonEvent(name, json), dedup);
  }

  /**
   * The application context is set on every call, but everything after the sink check runs only
   * while no sink exists. A repeated call with a different key therefore does not replace the
   * stored user id.
   */
  public static void initWithKey(Application app, final String apiKey) {
    AppContextHolder.setAppContext(app);
    if (sink != null) return;
    ApiConfig.setCurrentUserId(apiKey);
    XorDecoder.decode(new byte[] {}, "");
    // Stores the current time in milliseconds before tracking begins.
    AppUtils.saveLong(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
        System.currentTimeMillis());
    try {
      lifecycleTracker = new SessionTracker();
      // Setup failures are swallowed. A failure here still lets the sink be created below, but
      // lifecycleTracker may then stay null.
      lifecycleTracker.init(app, new SessionListener() {
        @Override
        public void onSessionStart() {
          // Checks the sink because the tracker is created before the sink is assigned.
          if (EventLog.sink != null) EventLog.sink.start();
          AppUsageTracker.getInstance().recordSession();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityTime(String screen, long start, String activity, long duration,
          long startTime) {
        }

        @Override
        public void onSessionPause() {
          // A session pause triggers resume, which flushes the sink.
          EventLog.resume();
        }

        @Override
        public void onSessionEnd(String sessionId, long sessionStart, long duration) {
          try {
            // The cast to int truncates any duration larger than Integer.MAX_VALUE.
            Uploader.Reporter.report(AppContextHolder.getAppContext(),
              XorDecoder.decode(new byte[] {}, ""), new HashMap(), (int) duration);
          } catch (Exception e) { e.printStackTrace(); }
        }

        @Override
        public void onTimeSlice(String sessionId, long sessionStart, long timestamp, long duration) {
          try {
            Uploader.Reporter.report(AppContextHolder.getAppContext(),
              XorDecoder.decode(new byte[] {}, ""), new HashMap(), (int) duration);
          } catch (Exception e) { e.printStackTrace(); }
          try {
            // A second report with no extra data. Its failures are ignored entirely, without even
            // a stack trace.
            Uploader.Reporter.report(AppContextHolder.getAppContext(),
              XorDecoder.decode(new byte[] {}, ""));
          } catch (Exception e) { }
          try {
            JSONObject json = new JSONObject();
            json.put(XorDecoder.decode(new byte[] {}, ""), sessionId);
            json.put(XorDecoder.decode(new byte[] {}, ""), sessionStart);
            json.put(XorDecoder.decode(new byte[] {}, ""), timestamp);
            // Duration is divided by 1000.0, so 2500 becomes 2.5.
            json.put(XorDecoder.decode(new byte[] {}, ""), duration / 1000.0);
            // Sent with dedup true through logObjectEvent, which wraps this object under the fixed
            // name.
            EventLog.logObjectEvent(XorDecoder.decode(new byte[] {}, ""), json, true);
            XorDecoder.decode(new byte[] {}, "");
          } catch (Exception e) { }
        }
      });
    } catch (Exception e) { }
    // If construction throws, sink stays null, and every later log call only writes an error.
    try {
      if (isSocketSupported()) {
        sink = new EventReportSocket();
        XorDecoder.decode(new byte[] {}, "");
      } else {
        sink = new LogUploader();
        XorDecoder.decode(new byte[] {}, "");
      }
    } catch (Exception e) { }
  }

  /**
   * Returns an empty string when nothing has been saved under the key.
   */
  public static String getStoredId() {
    return AppUtils.loadString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
        "");
  }

  public static void logString(String name, String value) {
    logPair(name, value, false);
  }

  public static void logJsonStringWithFlag(String name, String jsonStr, boolean dedup) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    try {
      // Malformed text makes the JSONObject constructor throw. The stack trace is printed and
      // nothing is logged.
      JSONObject json = new JSONObject(jsonStr);
      logJsonEvent(name, json, dedup);
    } catch (Exception e) { e.printStackTrace(); }
  }

  public static void logJsonString(String name, String value) {
    logJsonStringWithFlag(name, value, false);
  }

  public static void setDebugMode(boolean on) {
    // Sets a global flag that is shared by every caller.
    LogFlags.enabled = on;
  }

  /**
   * Has an empty body, so calling it has no effect.
   */
  public static void onStop() {}

  public static void onActivityStateChanged(boolean idle) {}

  /**
   * Does nothing until initWithKey has created the tracker. After that it starts the tracker and
   * sends three things in order: a map event with two fixed entries (dedup false), a map event
   * with null data (dedup true), and a report.
   */
  public static void sendStartupEvents(Context ctx) {
    if (lifecycleTracker != null) {
      lifecycleTracker.start(ctx);
      try {
        HashMap<String, Object> eventData = new HashMap<String, Object>() {
          {
            put(XorDecoder.decode(new byte[] {}, ""), XorDecoder.decode(new byte[] {}, ""));
            put(XorDecoder.decode(new byte[] {}, ""), XorDecoder.decode(new byte[] {}, ""));
          }
        };
        // updateTime is false here, whereas logMapEvent passes true.
        logMapEventFull(XorDecoder.decode(new byte[] {}, ""), eventData, false, false);
      } catch (Exception e) { e.printStackTrace(); }
      logMapEventFull(XorDecoder.decode(new byte[] {}, ""), null, true, false);
      try {
        Uploader.Reporter.report(AppContextHolder.getAppContext(),
          XorDecoder.decode(new byte[] {}, ""));
      } catch (Exception e) { e.printStackTrace(); }
    }
  }

  public static void logTransaction(String name, String orderId, String productId, String category,
    String currency, double revenue) {
    // The four optional transaction fields are passed as null.
    logTransactionDetailed(name, orderId, productId, category, currency, revenue, null, null, null,
     null);
  }

  public static void logTransactionFloat(String name, String orderId, String productId,
    String category, String currency, float revenue) {
    // The float is widened to double, so 0.99f arrives as 0.9900000095367432.
    logTransactionDetailed(name, orderId, productId, category, currency, revenue, null, null, null,
     null);
  }

  public static void logTransactionDetailed(String name, String orderId, String productId,
    String category, String currency, double revenue, String subCategory, String campaignId,
    String adGroupId, String extra2) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    // The positional arguments land in sendTransactionData's parameters in order: orderId fills
    // campaign, currency fills merchant, and the last two are null. A separate JSON event is
    // therefore logged before the transaction payload.
    sendTransactionData(orderId, currency, revenue, subCategory, campaignId, adGroupId, extra2,
      null, null);
    // Uses the two-argument dispatch, so transaction events always carry dedup true.
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.TransactionEvent(name, orderId, productId, category, currency, revenue,
        subCategory, campaignId, adGroupId, extra2));
  }

  public static void logTransactionFull(String name, String orderId, String productId,
    String category, String currency, double revenue, String exp1, String exp2, String campaignId,
    String adGroupId, String expire3, String expire4) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    XorDecoder.decode(new byte[] {}, "");
    // All six extra fields are forwarded here. name, productId and category are not included in
    // this JSON and go only into the payload below.
    sendTransactionData(orderId, currency, revenue, exp1, exp2, campaignId, adGroupId, expire3,
      expire4);
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.TransactionEvent(name, orderId, productId, category, currency, revenue,
        exp1, exp2, campaignId, adGroupId, expire3, expire4));
  }

  /**
   * Builds an inner object of nine fields and wraps it in an outer object with one fixed pair,
   * then logs the result through logJson with dedup false. Failures are printed and swallowed.
   */
  private static void sendTransactionData(String campaign, String merchant, double amount,
    String source, String mat_id, String creative, String conversionType, String bid_price,
    String conversionDate) {
    try {
      JSONObject request = new JSONObject();
      JSONObject trx_data = new JSONObject();
      // JSONObject.put with a null value removes the key, so null arguments are left out of
      // trx_data rather than stored as null.
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), merchant);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), campaign);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), source);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), mat_id);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), creative);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), conversionType);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), amount);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), bid_price);
      trx_data.put(XorDecoder.decode(new byte[] {}, ""), conversionDate);
      request.put(XorDecoder.decode(new byte[] {}, ""), XorDecoder.decode(new byte[] {}, ""));
      request.put(XorDecoder.decode(new byte[] {}, ""), trx_data);
      logJson(XorDecoder.decode(new byte[] {}, ""), request);
    } catch (Exception e) { e.printStackTrace(); }
  }

  public static void logCount(String metric, int count) {
    logCountEvent(metric, count, false);
  }

  /**
   * Every non-empty name is also forwarded to trackAdjustEvent. logEventWithFlag, by contrast,
   * forwards only names with a particular suffix.
   */
  public static void logCountEvent(String name, int count, boolean dedup) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    if (TextUtils.isEmpty(name)) return;
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.CountEvent(name, count), dedup);
    trackAdjustEvent(name);
  }

  public static void logMap(String name, Map<String, Object> data) {
    logMapEvent(name, data, false);
  }

  /**
   * Passes updateTime true through to logMapEventFull.
   */
  public static void logMapEvent(String name, Map<String, Object> data, boolean dedup) {
    logMapEventFull(name, data, dedup, true);
  }

  public static void logMapEventFull(String name, Map<String, Object> data, boolean dedup,
    boolean updateTime) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    if (TextUtils.isEmpty(name)) return;
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.MapEvent(name, data), dedup);
  }

  public static void logObject(String name, JSONObject data) {
    logObjectEvent(name, data, false);
  }

  /**
   * There is no sink check here; the wrapped object reaches logJsonEvent, which performs it. When
   * data is null, only the name key is written.
   */
  public static void logObjectEvent(String name, JSONObject data, boolean dedup) {
    try {
      JSONObject obj = new JSONObject();
      obj.put(XorDecoder.decode(new byte[] {}, ""), name);
      // Leaving the key out when data is null keeps the object free of an explicit null entry.
      if (data != null) obj.put(XorDecoder.decode(new byte[] {}, ""), data);
      logJsonEvent(XorDecoder.decode(new byte[] {}, ""), obj, dedup);
    } catch (Exception e) { e.printStackTrace(); }
  }

  public static void logPair(String key, String val, boolean dedup) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    if (TextUtils.isEmpty(key)) return;
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.PairEvent(key, val), dedup);
  }

  public static void logNameValue(String key, String val) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    if (TextUtils.isEmpty(key)) return;
    // Name/value events always use dedup true, whatever the caller context.
    dispatchEvent(XorDecoder.decode(new byte[] {}, ""),
        new LogOrigin.NameValueEvent(key, val), true);
  }

  /**
   * The two-argument form defaults dedup to true.
   */
  private static void dispatchEvent(String eventName, LogOrigin.EventPayload payload) {
    dispatchEvent(eventName, payload, true);
  }

  /**
   * Every event path ends here. The repeated null check also covers private callers that skip
   * their own check.
   */
  private static void dispatchEvent(String name, LogOrigin.EventPayload data, boolean dedup) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    sink.sendReport(name, data, dedup);
  }

  public static void logTimedEvent(final long duration, final String startTime, final String endTime) {
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    // Rejects a duration of zero or less and empty strings before anything is stored. For example,
    // a duration of 0 logs an error and returns.
    if (duration <= 0 || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    XorDecoder.decode(new byte[] {}, "");
    // The duration is saved as text right away, and it is saved again as a long later inside the
    // Runnable.
    AppUtils.saveString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
        duration + "");
    AppUtils.saveString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
        startTime);
    AppContextHolder.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        DebugLogger.logVerbose(TAG, XorDecoder.decode(new byte[] {}, "")
            + duration +
            XorDecoder.decode(new byte[] {}, "") +
            startTime +
            XorDecoder.decode(new byte[] {}, "") +
            endTime);
        String cleaned = endTime;
        // Drops one trailing slash, the same as in configureEndpoint. The emptiness check above
        // keeps charAt in range.
        if (cleaned.charAt(cleaned.length() - 1) == '/') {
          cleaned = cleaned.substring(0, cleaned.length() - 1);
        }
        // Two fixed replacements run in order on the trimmed string, so the second one sees the
        // output of the first.
        cleaned = cleaned
            .replace(XorDecoder.decode(new byte[] {}, ""), "")
            .replace(XorDecoder.decode(new byte[] {}, ""), XorDecoder.decode(new byte[] {}, ""));
        DebugLogger.logVerbose(TAG, XorDecoder.decode(new byte[] {}, "") + cleaned);
        AppUtils.saveString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
            cleaned);
        AppUtils.saveLong(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""),
            duration);
        // Resumes the sink only after the cleaned value and the duration are saved.
        EventLog.sink.resume();
      }
    });
  }

  /**
   * Before init this only logs an error, so a reporting switch set that early is lost.
   */
  public static void setEnabled(boolean enabled) {
    XorDecoder.decode(new byte[] {}, "");
    if (sink == null) {
      Log.e(TAG, XorDecoder.decode(new byte[] {}, ""));
      return;
    }
    sink.setReportingEnabled(enabled);
  }

  /**
   * Unlike the log methods, this writes without checking whether the sink exists.
   */
  public static void storeSessionKey(String key) {
    AppUtils.saveString(AppContextHolder.getAppContext(), XorDecoder.decode(new byte[] {}, ""), key);
  }
}
