/*
 * Holds a process-wide debug switch that AppHolder.init sets from the app's debuggable flag, read
 * through getDebugEnabled.
 */
package app.core;

public class DebugLog {

    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }

    public static boolean getDebugEnabled() {
        return debugEnabled;
    }


    public static void logMessage(String tag, String msg) {
    }

    public static void logEvent(String event, String params) {
    }
}
