/*
 * Keeps static session state for the app: the Application and current Activity, a main-thread
 * Handler, the session start time, first-launch and first-open-today flags stored through
 * AppUtils, and an optional AppEventsLogger. init must run before the flags mean anything. It
 * stores the Application, computes both flags, resets the start time and creates the logger only
 * when a manifest meta-data value is present and differs from another decoded string.
 */
package com.britelix.inmobi.sdk.ads;
import app.strings.StringDecoder.StringCipher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.device.AppUtils;

import com.britelix.inmobi.common.publish.Prefs;
import com.facebook.appevents.AppEventsLogger;

public class AppSession {
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  private static Activity currentActivity;
  public static boolean  enabled;
  private static Application application;
  private static boolean firstOpenToday = false;
  private static Boolean firstLaunch    = null;

  /**
   * Set at class load and reset in init; getElapsedTime measures from it.
   */
  private static long              startTime   = System.currentTimeMillis();
  private static AppEventsLogger   eventLogger = null;

  public static AppEventsLogger getEventLogger() {
    return eventLogger;
  }

  public static Handler getMainHandler() {
    return mainHandler;
  }

  public static void setApplication(Application application) {
    AppSession.application = application;
  }

  public static Application getApplication() {
    return application;
  }

  private static boolean checkFirstOpenToday() {
    long lastOpenMillis = AppUtils.getLong(getApplication(), StringCipher.Decryptor.decrypt(new byte[]{}, ""), 0L);
    long nowMillis      = System.currentTimeMillis();

    // Whole days since the epoch in UTC, not local time: 86,400,000 ms and 172,799,999 ms both
    // divide to day 1, so opens at those times count as the same day.
    long lastOpenDay = lastOpenMillis / (1000 * 60 * 60 * 24);
    long nowDay      = nowMillis / (1000 * 60 * 60 * 24);

    // Only a day change updates the stored time, so the first call each day returns true and later
    // calls that day return false; a stored 0 (never opened) gives day 0 and thus true.
    if (nowDay != lastOpenDay) {
      AppUtils.setLong(getApplication(), StringCipher.Decryptor.decrypt(new byte[]{}, ""), nowMillis);
      return true;
    }
    return false;
  }

  public static void init(Application application) {
    AppSession.application = application;

    // Both flag checks read through getApplication(), so the field must be assigned above before
    // they run.
    firstOpenToday = checkFirstOpenToday();
    // Called for its side effect: it caches the flag and clears the stored value so later launches
    // read false.
    isFirstLaunch();
    startTime = System.currentTimeMillis();
    initLogger(application);
  }

  public static boolean isFirstOpenToday() {
    return firstOpenToday;
  }

  public static Activity getCurrentActivity() {
    return currentActivity;
  }

  public static boolean isFirstLaunch() {
    // Cached after the first read, so within one process the answer stays true for the whole first
    // launch even though the stored value is flipped to false at once.
    if (firstLaunch == null) {
      firstLaunch = AppUtils.getBoolean(getApplication(), StringCipher.Decryptor.decrypt(new byte[]{}, ""), Boolean.TRUE);
      if (firstLaunch) {
        AppUtils.setBoolean(getApplication(), StringCipher.Decryptor.decrypt(new byte[]{}, ""), false);
      }
    }
    return firstLaunch;
  }

  public static long getStartTime() {
    return startTime;
  }

  public static void setCurrentActivity(Activity currentActivity) {
    AppSession.currentActivity = currentActivity;
  }

  public static long getElapsedTime() {
    return System.currentTimeMillis() - AppSession.getStartTime();
  }

  private static void initLogger(Context context) {
    String fbAppId = Prefs.getMetaDataString(context, StringCipher.Decryptor.decrypt(new byte[]{}, ""));
    StringCipher.Decryptor.decrypt(new byte[]{}, "");
    StringCipher.Decryptor.decrypt(new byte[]{}, "");

    if (!TextUtils.isEmpty(fbAppId) && !TextUtils.equals(fbAppId, StringCipher.Decryptor.decrypt(new byte[]{}, ""))) {
      AppSession.setEventLogger(AppEventsLogger.newLogger(context));
    }

  }

  private static void setEventLogger(AppEventsLogger newLogger) {
    AppSession.eventLogger = newLogger;
  }
}
