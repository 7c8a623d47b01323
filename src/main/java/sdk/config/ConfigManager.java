/*
 * Keeps one process-wide set of SDK settings that refresh builds and the getters expose. refresh
 * first reads a stored JSON string through AppUtils and, when it parses to a non-empty map, keeps
 * that map in cachedConfig. It then writes built-in defaults into a ConfigState. Only when
 * SdkSettings allows it and isConfigValid passes does it lay the app id, SDK version, device id
 * and extras from that map over the defaults. Every getter reads the ConfigState, so until refresh
 * has run each returns null; persistValue and persistIfPresent store a string through
 * AppUtils.putString5.
 */
package sdk.config;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.SdkSettings;
import com.britelix.inmobi.sdk.ads.StringConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.strings.StringDecoder;
import app.device.AppUtils;

public class ConfigManager {

    /**
     * Created once when the class loads; getInstance hands out this single object, so all callers
     * share the same cachedConfig and state.
     */
    private static final ConfigManager instance = new ConfigManager();

    private final String configKey = StringDecoder.decodeString(new byte[]{}, "");
    /**
     * Lookup keys into cachedConfig, read by isConfigValid and refresh.
     */
    private final String appIdKey = StringDecoder.decodeString(new byte[]{}, "");
    private final String sdkVersionKey = StringDecoder.decodeString(new byte[]{}, "");
    private final String deviceIdKey = StringDecoder.decodeString(new byte[]{}, "");
    private final String regionKey = StringDecoder.decodeString(new byte[]{}, "");
    /**
     * Starts empty and is replaced only by a non-empty parse result, so a missing, empty or
     * unparsable stored value keeps whatever map was loaded before.
     */
    private Map<String, String> cachedConfig = new HashMap<>();
    private ConfigState state = new ConfigState();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * A missing map entry yields null, which TextUtils.isEmpty treats as empty, so an absent app
     * id or region fails the check just like an empty one.
     */
    private boolean isConfigValid() {

        String value = AppUtils.getString5(
                AppSession.getApplication(),
                StringDecoder.decodeString(new byte[]{}, ""),
                "");
        if (TextUtils.isEmpty(value)) return false;

        if (TextUtils.isEmpty(cachedConfig.get(appIdKey))) return false;

        if (TextUtils.isEmpty(cachedConfig.get(regionKey))) return false;

        return true;
    }

    private void loadConfig() {

        try {
            String value = AppUtils.getString5(AppSession.getApplication(), StringDecoder.decodeString(new byte[]{}, ""), "");
            // A missing stored value comes back as the empty default and leaves cachedConfig
            // untouched.
            if (TextUtils.isEmpty(value)) return;

            Map<String, String> config = parseJson(value);
            // Stored text "{}" parses to an empty map and invalid JSON gives null; in both cases
            // the earlier map stays in place.
            if (config != null && !config.isEmpty()) {
                cachedConfig = config;
            }

        } catch (Exception exception) {
            // Failures are printed and swallowed, so refresh carries on with its defaults.
            exception.printStackTrace();
        }
    }

    private boolean isDebuggable() {
        return (AppSession.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns null for empty input or any parse failure, otherwise a flat map of top-level keys.
     * JSONObject.getString turns non-string values into text, so {"n":5} gives n mapped to "5",
     * and nested objects become their JSON text.
     */
    private Map<String, String> parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;

        try {
            JSONObject json = new JSONObject(jsonString);
            Map<String, String> result = new HashMap<>();
            for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                String key = iter.next();
                // Entries with an empty key are dropped.
                if (TextUtils.isEmpty(key)) continue;

                String value = "";
                if (json.has(key)) {
                    value = json.getString(key);
                }

                // Any value equal to this decoded string is left out of the result.
                if (TextUtils.equals(value, StringDecoder.decodeString(new byte[]{}, ""))) continue;
                result.put(key, value);
            }

            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public String getAppId() {
        return state.getAppId();
    }

    public void persistValue(String value) {
        AppUtils.putString5(AppSession.getApplication(), StringDecoder.decodeString(new byte[]{}, ""), value);
    }

    /**
     * Null or empty input is ignored, so an empty value never overwrites what is already stored.
     */
    public void persistIfPresent(String value) {
        if (TextUtils.isEmpty(value)) return;
        AppUtils.putString5(AppSession.getApplication(), StringDecoder.decodeString(new byte[]{}, ""), value);
    }

    /**
     * loadConfig must run before isConfigValid, which reads cachedConfig. Defaults are written on
     * every call, so values overlaid by an earlier refresh are reset whenever the overlay step is
     * skipped.
     */
    public void refresh() {

        // Load the stored config
        loadConfig();

        // Load the defaults
        state.setHosts(StringConstants.hosts);
        state.setAppId(StringDecoder.decodeString(new byte[]{}, ""));
        state.setRegion(StringDecoder.decodeString(new byte[]{}, ""));
        StringDecoder.decodeString(new byte[]{}, "");
        state.setUserAgent(StringDecoder.decodeString(new byte[]{}, ""));
        state.setSdkVersion(StringDecoder.decodeString(new byte[]{}, ""));
        state.setDeviceId("");

        // Load the encoded extra params
        Map<String, String> config = parseJson(StringDecoder.decodeString(new byte[]{}, ""));
        // Null when the built-in JSON is empty or fails to parse.
        state.setExtras(config);

        // Load the app's cached config
        if (SdkSettings.isAllowed() && isConfigValid()) {
            StringDecoder.decodeString(new byte[]{}, "");

            String appId = cachedConfig.get(appIdKey);
            // The app id is replaced only by a non-empty entry, while the SDK version and device
            // id below are assigned as found, so a missing entry leaves them null.
            if (!TextUtils.isEmpty(appId)) state.setAppId(appId);

            String sdkVersion = cachedConfig.get(sdkVersionKey);
            state.setSdkVersion(sdkVersion);

            String deviceId = cachedConfig.get(deviceIdKey);
            state.setDeviceId(deviceId);

            // Extras become the cached map itself, including the entries already copied into their
            // own fields.
            state.setExtras(cachedConfig);
        }

        // Build the state description in debuggable builds
        if (isDebuggable()) {
            StringDecoder.decodeString(new byte[]{}, "");
            state.describe();
        }
    }

    public String getSdkVersion() {
        return state.getSdkVersion();
    }

    public String getRegion() {
        return state.getRegion();
    }

    /**
     * Returns the array held in state, which setHosts assigned directly from
     * StringConstants.hosts.
     */
    public String[] getHosts() {
        return state.getHosts();
    }

    public Map<String, String> getExtras() {
        return state.getExtras();
    }

    public String getDeviceId() {
        return state.getDeviceId();
    }

    public String getUserAgent() {
        return state.getUserAgent();
    }

    /**
     * Inner class holding the values that refresh writes and the public getters return.
     */
    private class ConfigState {

        private String appId;
        private String sdkVersion;
        private String deviceId;
        private String region;
        private Map<String, String> extras;
        private String[] hosts;
        private String userAgent;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        public void setHosts(String[] hosts) {
            this.hosts = hosts;
        }

        public String[] getHosts() {
            return hosts;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        /**
         * Joins decoded labels with each field value; null fields print as "null", extras use the
         * map's toString and hosts use Arrays.toString.
         */
        public String describe() {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(userAgent);
            builder.append("");
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(sdkVersion);
            builder.append("");
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(deviceId);
            builder.append("");
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(extras);
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(Arrays.toString(hosts));
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(appId);
            builder.append("");
            builder.append(StringDecoder.decodeString(new byte[]{}, ""));
            builder.append(region);
            builder.append("");

            return builder.toString();
        }

    }

}
