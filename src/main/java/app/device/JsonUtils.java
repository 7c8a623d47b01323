/*
 * Optional JSON reads: the caller's default comes back when the object is null or the key is
 * absent.
 */
package app.device;

import org.json.JSONObject;

public class JsonUtils {

    public static String getStringOrDefault(JSONObject obj, String key, String value) {
        return obj != null && obj.has(key) ? obj.optString(key, value) : value;
    }

    public static boolean getBooleanOrDefault(JSONObject obj, String key, boolean value) {
        return obj != null && obj.has(key) ? obj.optBoolean(key, value) : value;
    }
}
