// Stand-in for Facebook Audience Network's SDK version getter.
package com.facebook.ads.internal.api;

import android.content.Context;

public class BuildConfigApi {
    public static final String VERSION = "stand-in";

    public static String getVersionName(Context context) {
        return VERSION;
    }
}
