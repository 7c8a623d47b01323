package com.britelix.inmobi.common.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.strings.StringDecoder;

/**
 * SharedPreferences helper for Adjust configuration storage
 * <p/>
 * <p>This class provides utilities for storing and retrieving configuration data
 * using Android's SharedPreferences system with support for various data types
 * and JSON operations.
 * <p/>
 * <p>The helper supports storing configuration data with various data types:
 * int, float, long, boolean, and String.
 */
public class SharedPrefsHelper
{

    private static SharedPreferences prefs;

    /**
     * Saves integer value to SharedPreferences with commit
     *
     * @param context Application context
     * @param key     Storage key
     * @param value   Integer value to save
     */
    public static void putInt(Context context, String key, int value)
    {
        if (context == null) return;
        getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * Saves float value to SharedPreferences with commit
     *
     * @param context Application context
     * @param key     Storage key
     * @param value   Float value to save
     */
    public static void putFloat(Context context, String key, float value)
    {
        if (context == null) return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * Saves long value to SharedPreferences with commit
     *
     * @param context Application context
     * @param key     Storage key
     * @param value   Long value to save
     */
    public static void putLong(Context context, String key, long value)
    {
        if (context == null) return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Saves string value to SharedPreferences with commit
     *
     * @param context Application context
     * @param key     Storage key
     * @param value   String value to save
     */
    public static void putString(Context context, String key, String value)
    {
        if (context == null) return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Saves boolean value to SharedPreferences with commit
     *
     * @param context Application context
     * @param key     Storage key
     * @param value   Boolean value to save
     */
    public static void putBoolean(Context context, String key, boolean value)
    {
        if (context == null) return;
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Checks if the application is in debug mode
     *
     * @param context Application context
     * @return true if application is debuggable, false otherwise
     */
    public static boolean isDebuggable(Context context)
    {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Gets SharedPreferences instance
     *
     * <p>Creates the SharedPreferences instance with a package-specific
     * storage name on first use and caches it.
     *
     * @param context Application context
     * @return SharedPreferences instance
     */
    private static synchronized SharedPreferences getPrefs(Context context)
    {
        if (prefs == null)
        {
            String preferenceStorageName = context.getPackageName() + StringDecoder.decode(new byte[]{}, "");
            prefs = context.getSharedPreferences(preferenceStorageName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Retrieves integer value from SharedPreferences
     *
     * @param context      Application context
     * @param key          Storage key
     * @param defaultValue Default value if key not found
     * @return Stored integer value or default value
     */
    public static int getInt(Context context, String key, int defaultValue)
    {
        if (context == null) return defaultValue;
        try {
            return getPrefs(context).getInt(key, defaultValue);
        } catch (ClassCastException e) { // another type is stored under the key
            return defaultValue;
        }
    }

    /**
     * Retrieves float value from SharedPreferences
     *
     * @param context      Application context
     * @param key          Storage key
     * @param defaultValue Default value if key not found
     * @return Stored float value or default value
     */
    public static float getFloat(Context context, String key, float defaultValue)
    {
        if (context == null) return defaultValue;
        try {
            return getPrefs(context).getFloat(key, defaultValue);
        } catch (ClassCastException e) { // another type is stored under the key
            return defaultValue;
        }
    }

    /**
     * Retrieves long value from SharedPreferences
     *
     * @param context      Application context
     * @param key          Storage key
     * @param defaultValue Default value if key not found
     * @return Stored long value or default value
     */
    public static long getLong(Context context, String key, long defaultValue)
    {
        if (context == null) return defaultValue;
        try {
            return getPrefs(context).getLong(key, defaultValue);
        } catch (ClassCastException e) { // another type is stored under the key
            return defaultValue;
        }
    }

    /**
     * Retrieves string value from SharedPreferences
     *
     * @param context      Application context
     * @param key          Storage key
     * @param defaultValue Default value if key not found
     * @return Stored string value or default value
     */
    public static String getString(Context context, String key, String defaultValue)
    {
        if (context == null) return defaultValue;
        try {
            return getPrefs(context).getString(key, defaultValue);
        } catch (ClassCastException e) { // another type is stored under the key
            return defaultValue;
        }
    }

    /**
     * Retrieves boolean value from SharedPreferences
     *
     * @param context      Application context
     * @param key          Storage key
     * @param defaultValue Default value if key not found
     * @return Stored boolean value or default value
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultValue)
    {
        if (context == null) return defaultValue;
        try {
            return getPrefs(context).getBoolean(key, defaultValue);
        } catch (ClassCastException e) { // another type is stored under the key
            return defaultValue;
        }
    }

    /**
     * Adds value to JSONObject with type safety
     *
     * <p>Safely adds various data types to JSONObject, skipping
     * NaN values for Double types.
     *
     * @param json  Target JSONObject
     * @param key   JSON key
     * @param value Value to add (supports various types)
     */
    public static void putJsonValue(JSONObject json, String key, Object value)
    {
        try
        {
            if (value instanceof Double)
            {
                if (((Double) value).isNaN())
                {
                    return;
                }
            }
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds string value to JSONObject
     *
     * @param json  Target JSONObject
     * @param key   JSON key
     * @param value String value to add
     */
    public static void putJsonString(JSONObject json, String key, String value)
    {
        try
        {
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds boolean value to JSONObject
     *
     * @param json  Target JSONObject
     * @param key   JSON key
     * @param value Boolean value to add
     */
    public static void putJsonBoolean(JSONObject json, String key, boolean value)
    {
        try
        {
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds long value to JSONObject
     *
     * @param json  Target JSONObject
     * @param key   JSON key
     * @param value Long value to add
     */
    public static void putJsonLong(JSONObject json, String key, long value)
    {
        try
        {
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds integer value to JSONObject
     *
     * @param json  Target JSONObject
     * @param key   JSON key
     * @param value Integer value to add
     */
    public static void putJsonInt(JSONObject json, String key, int value)
    {
        try
        {
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds double value to JSONObject
     *
     * @param json  Target JSONObject
     * @param key   JSON key
     * @param value Double value to add
     */
    public static void putJsonDouble(JSONObject json, String key, double value)
    {
        try
        {
            json.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses JSON string to Map<String, String>
     *
     * <p>Converts a JSON string into a key-value mapping where all values
     * are extracted as strings. Empty keys are skipped.
     * <p/>
     * <p>Example: {"k1":"v1","k2":"v2"} → {"k1":"v1", "k2":"v2"}
     *
     * @param jsonStr JSON string to parse
     * @return Map of key-value pairs or null if parsing fails
     */
    public static Map<String, String> parseJsonMap(String jsonStr)
    {
        if (TextUtils.isEmpty(jsonStr)) return null;

        try
        {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, String> map = new HashMap<String, String>();

            Iterator<String> iterator = json.keys();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) continue;

                String value = json.has(key) ? json.getString(key) : "";
                map.put(key, value);
            }
            return map;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
