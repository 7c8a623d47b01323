// Stand-in for Fyber's SDK version getter.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static final String VERSION = "stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
