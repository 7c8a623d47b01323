// Stand-in for Maticoo's MaticooAds: the activity lifecycle hooks the code calls (the stand-in shows no ads, so they have nothing to do).
package com.maticoo.sdk.core;

import android.app.Activity;

public class MaticooAds {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
