/*
 * Typed preference reads and writes, process, permission and install checks, a percent dice roll,
 * JSON-to-map parsing and ways to open links or store pages. The preference calls go to the
 * PrefsHelper store this class extends. The permission requests report back through the activity's
 * result callbacks, which GameActivity hands on to SdkController. The shared Random serves every
 * probability check.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.britelix.inmobi.media.PrefsHelper;
import com.britelix.inmobi.sdk.ads.AppSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * App helpers: the prefs calls are PrefsHelper's (one store); the rest is written from the callers.
 */
public class AppUtils extends PrefsHelper {

    /**
     * One generator for the whole process, so that quick repeated calls do not build a new Random
     * each time.
     */
    private static final Random random = new Random();

    // The typed getters give the default when another type is stored under the key
    public static int getInt(Context context, String name, int value) {
        // A ClassCastException means the key holds a value of another type, for example a String
        // where an int is asked for; the caller's default is returned and the stored value stays
        // as it is.
        try {
            return PrefsHelper.getInt(context, name, value);
        } catch (ClassCastException e) {
            return value;
        }
    }

    public static long getLong(Context context, String name, long value) {
        try {
            return PrefsHelper.getLong(context, name, value);
        } catch (ClassCastException e) {
            return value;
        }
    }

    public static float getFloat(Context context, String name, float value) {
        try {
            return PrefsHelper.getFloat(context, name, value);
        } catch (ClassCastException e) {
            return value;
        }
    }

    public static String getString(Context context, String name, String value) {
        try {
            return PrefsHelper.getString(context, name, value);
        } catch (ClassCastException e) {
            return value;
        }
    }

    public static Boolean getBoolean(Context context, String name, Boolean value) {
        try {
            return PrefsHelper.getBoolean(context, name, value);
        } catch (ClassCastException e) {
            return value;
        }
    }

    /**
     * The "5" methods and putString are only other names for the typed getters and setString; they
     * add no checks of their own.
     */
    public static String getString5(Context context, String name, String value) {
        return getString(context, name, value);
    }

    public static void putString5(Context context, String name, String value) {
        setString(context, name, value);
    }

    public static void putString(Context context, String name, String value) {
        setString(context, name, value);
    }

    public static boolean getBoolean5(Context context, String name, boolean value) {
        return getBoolean(context, name, value);
    }

    public static long getLong5(Context context, String name, long value) {
        return getLong(context, name, value);
    }

    public static int getInt5(Context context, String name, int value) {
        return getInt(context, name, value);
    }

    public static float getFloat5(Context context, String name, float value) {
        return getFloat(context, name, value);
    }

    /**
     * Reads through the application held by AppSession, so AppSession.init must have run first; an
     * absent or wrongly typed key gives 0.
     */
    public static float readFloatValue(String key) {
        return getFloat(AppSession.getApplication(), key, 0f);
    }

    /**
     * Returns true when the process list can't be read or our pid is not in it. Otherwise it is
     * true only when the process name equals the package name, so a secondary process such as
     * "pkg:remote" gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return true;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return TextUtils.equals(info.processName, context.getPackageName());
        }
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, or not
     * visible to this app, and that case is reported as false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null context or an empty permission counts as not granted; otherwise it asks the platform
     * for the current grant state.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) return false;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only MODE_ALLOWED counts. MODE_DEFAULT, MODE_IGNORED and a missing application or service
     * all give false. checkOpNoThrow returns a mode rather than throwing when the op is refused.
     */
    public static boolean hasAppOpsPermission() {
        Context context = AppSession.getApplication();
        if (context == null) return false;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) return false;
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The answer does not come back here; it reaches the activity's onRequestPermissionsResult
     * with the same requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (activity == null || TextUtils.isEmpty(permission)) return;
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Opens the system usage-access screen. The user's choice is not returned in the result
     * intent, so after onActivityResult with this requestCode the caller has to check again with
     * hasAppOpsPermission.
     */
    public static void requestSpecialPermission(Activity activity, int requestCode) {
        if (activity == null) return;
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null for an empty or malformed string. Each top-level value becomes text through
     * optString, so {"a":1,"b":{"c":2}} maps "a" to "1" and "b" to "{\"c\":2}".
     */
    public static Map<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // True with the given probability in percent (the callers' scale is 100)
    public static boolean isWithinProbability(float percent) {
        // nextFloat is in [0,1), so the left side falls in [0,100). With percent 25 it is true
        // about one call in four, with 0 it is never true, and with 100 or more it is always true.
        return random.nextFloat() * 100f < percent;
    }

    public static boolean isRuleSatisfied(float probability) {
        return isWithinProbability(probability);
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Opens the deep link; the fallback URL when no app handles it
    public static void openDeepLink(Activity activity, String url, String fallbackUrl) {
        if (activity == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            openUrl(activity, fallbackUrl);
        }
    }

    // Opens the package's store page (callers also pass the attribution id, which the page does not take)
    public static void openAppPage(Activity activity, String packageName, String attributionId) {
        if (activity == null || TextUtils.isEmpty(packageName)) return;
        // Tries the store app's market scheme first; when no app takes it, the store's web page
        // for the same package opens in a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
