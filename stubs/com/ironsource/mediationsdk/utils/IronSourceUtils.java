// Stand-in for IronSource's SDK version getter.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static final String VERSION = "stand-in";

    public static String getSDKVersion() {
        return VERSION;
    }
}
