// Stand-in for Chartboost's SDK version getter.
package com.chartboost.sdk;

public class Chartboost {
    public static final String VERSION = "stand-in";

    public static String getSDKVersion() {
        return VERSION;
    }
}
