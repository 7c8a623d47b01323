/*
 * Only nests an empty AppUtils subclass that adds nothing to app.device.AppUtils.
 */
package app.device;

public class AdManagerHolder {

    // The ad counters live in the app's one prefs store
    public static class AppUtils extends app.device.AppUtils {
    }
}
