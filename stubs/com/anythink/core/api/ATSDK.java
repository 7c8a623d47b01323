// Stand-in for AnyThink's ATSDK.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static String appId;
    private static final Map<String, Object> customMap = new HashMap<>();

    /**
     * Keeps only appId; context and appKey are ignored and nothing initializes.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap.putAll(map);
    }

    // The stand-in keeps no network log.
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
        System.out.println("ATSDK integration checking: appId=" + appId + " customMap=" + customMap);
    }
}
