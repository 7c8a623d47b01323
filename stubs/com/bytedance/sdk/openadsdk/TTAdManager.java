// Stand-in for Pangle's TTAdManager SDK version getter.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public static final String VERSION = "stand-in";

    public String getSDKVersion() {
        return VERSION;
    }
}
