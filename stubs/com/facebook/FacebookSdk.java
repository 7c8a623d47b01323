// Stand-in for the Facebook SDK's debug switches.
package com.facebook;

public class FacebookSdk {
    /**
     * Has no effect here, unlike the Facebook SDK, which turns on its debug logging.
     */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
