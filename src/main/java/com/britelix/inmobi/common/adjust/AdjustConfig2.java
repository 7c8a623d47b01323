package com.britelix.inmobi.common.adjust;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.strings.StringDecoder;

/**
 * Holds the application instance, a set of tracked keys and a string map
 * that is persisted in SharedPreferences as JSON.
 */
public class AdjustConfig2
{

    private static Application application;

    private static Set<String> trackedKeys = new HashSet<>();

    private static Map<String, String> configMap = new HashMap<>();

    /**
     * Gets the configuration map
     * 
     * <p>If the map is empty, attempts to load it from SharedPreferences.
     * Falls back to an empty map if the stored JSON cannot be parsed.
     * 
     * @return Configuration map
     */
    public static Map<String, String> getConfig()
    {

        if (configMap.isEmpty())
        {
            String jsonStr = SharedPrefsHelper.getString(AdjustConfig2.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(jsonStr))
            {
                configMap = SharedPrefsHelper.parseJsonMap(jsonStr);
                if (configMap == null)
                {
                    configMap = new HashMap<String, String>();
                }
            }
        }
        return configMap;
    }

    /**
     * Gets the tracked keys
     * 
     * @return Set of tracked keys
     */
    public static Set<String> getTrackedKeys()
    {
        return trackedKeys;
    }

    /**
     * Removes the marker from the given string
     * 
     * @param input String containing the marker
     * @return String without the marker
     */
    public static String stripMarker(String input)
    {
        return input.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Sets the application context
     * 
     * @param application Application instance
     */
    public static void setApplication(Application application)
    {
        AdjustConfig2.application = application;
    }

    /**
     * Gets the application context
     * 
     * @return Application instance
     */
    public static Application getApplication()
    {
        return application;
    }

    /**
     * Sets the configuration map
     * 
     * <p>A non-empty map retains the lifecycle counter. The map is stored
     * in SharedPreferences for persistence.
     * 
     * @param config Configuration map
     */
    public static void setConfig(Map<String, String> config)
    {
        if (config == null) return;
        configMap = config;

        if (!configMap.isEmpty())
        {
            AdjustLifecycleCounter.getInstance().retain();
        }
        SharedPrefsHelper.putString(AdjustConfig2.getApplication(), StringDecoder.decode(new byte[]{}, ""), new JSONObject(config).toString());
    }
}
