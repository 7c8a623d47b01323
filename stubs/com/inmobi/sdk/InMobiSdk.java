// Stand-in for InMobi's SDK version getter.
package com.inmobi.sdk;

public class InMobiSdk {
    public static final String VERSION = "stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
