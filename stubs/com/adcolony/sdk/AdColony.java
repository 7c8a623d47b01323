// Stand-in for AdColony's SDK version getter.
package com.adcolony.sdk;

public class AdColony {
    /**
     * A fixed string, not a real SDK version.
     */
    public static final String VERSION = "stand-in";

    public static String getSDKVersion() {
        return VERSION;
    }
}
