/*
 * Static entry point for crash reporting: initialize stores the Application as the shared context,
 * starts EventLog, resets a stored int preference, logs a two-entry map event and tags Crashlytics
 * with the event-log session id. Afterwards publish and reportOnce send a message to Crashlytics
 * only when it differs from the last one reported for the current version code, working through
 * AppContext and Prefs. Crashlytics calls are wrapped so that their failures never reach the
 * caller.
 */
package com.britelix.inmobi.common.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.strings.StringDecoder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.britelix.inmobi.common.log.EventLog;

import java.util.HashMap;
import java.util.Map;

public class PublishSdk {

  private static final String sdkKey = StringDecoder.decodeString(new byte[]{}, "");

  /**
   * Must run before reportOnce, which reads the context stored here; without it the version-code
   * lookup throws, and the catch in reportOnce swallows that so nothing is reported.
   */
  public static void initialize(final Application application, final String key) {
    Prefs.isDebuggable(application);
    AppContext.setAppContext(application);
    EventLog.init(application);

    Prefs.putIntPref(application, StringDecoder.decodeString(new byte[]{}, ""), 0);
    StringDecoder.decodeString(new byte[]{}, "");
    HashMap<String, Object> ui = new HashMap<String, Object>() {{
      put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));
      put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));
    }};

    EventLog.logMap(StringDecoder.decodeString(new byte[]{}, ""), ui);
    setCrashUserId(EventLog.getSessionId());

  }

  public static void trackActivity(Activity activity) {
  }

  public static void untrackActivity(Activity activity) {
  }

  public static void trackEvent(Context context, String customEvent) {
  }

  public static void trackEventWithValue(Context context, String customEvent, String value) {
  }

  public static void trackEventWithParams(Context context, String customEvent,
        Map<String, String> params) {
  }

  public static void trackEventWithParamsAndPriority(Context context, String customEvent,
        Map<String, String> params, int priority) {
  }

  /**
   * Record non-fatal exception
   */
  public static void recordThrowable(Context context, Throwable throwable) {
    try {
      FirebaseCrashlytics.getInstance().recordException(throwable);
    } catch(Exception e)
    {
    }
  }

  /**
   * Record custom message
   */
  public static void recordMessage(Context context, String message) {
    try {
      FirebaseCrashlytics.getInstance().recordException(new Throwable(message));
    } catch(Exception e)
    {
    }

  }

  /**
   * Reports a message unless it was the last one reported for this app version.
   */
  public static void reportOnce(String message) {
    try {
      // Combining version code and text means the same message is reported again after an upgrade:
      // with version 12 and message "x" the hash is that of "12x". Only the last hash is kept, so
      // two alternating messages are each reported every time.
      int hash = (Prefs.getVersionCode(AppContext.getAppContext()) + message).hashCode();

      if (hash != Prefs.getIntPref(AppContext.getAppContext(), StringDecoder.decodeString(new byte[]{}, ""), 0)) {
        recordMessage(AppContext.getAppContext(), message);
        Prefs.putIntPref(AppContext.getAppContext(), StringDecoder.decodeString(new byte[]{}, ""), hash);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports a message from the game, once per message and app version
   */
  public static void publish(String message) {
    reportOnce(message);
  }

  /**
   * Set the Crashlytics user id
   */
  public static void setCrashUserId(String userId) {
    try {
      if (!TextUtils.isEmpty(userId)) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
      }
    } catch(Exception e)
    {
    }
  }

}
