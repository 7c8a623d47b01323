// Stand-in for Unity Ads's SDK version getter.
package com.unity3d.ads;

public class UnityAds {
    public static final String VERSION = "stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
