/*
 * A singleton that keeps the latest Config.Payload and answers getters from it. While no payload
 * is set, the getters fall back to fixed values or to a stored string. setConfig replaces the
 * payload, and when the stored app id string is empty it saves the new payload's flags.title
 * there, so getAppId can return it before any payload exists.
 */
package app.consent;

import android.text.TextUtils;

import app.device.AppUtils;
import app.model.Config;
import app.strings.StringDecoder;

import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.SdkInitializer;

public class RemoteConfigHolder {

    private static RemoteConfigHolder instance = new RemoteConfigHolder();

    private Config.Payload config;

    public static RemoteConfigHolder getInstance() {
        return instance;
    }

    public String getCampaignId() {
        if (config != null) {
            // This reads the payload through getConfig, which returns the same field that was just
            // checked.
            return getConfig().key;
        }

        return "";
    }

    public long getTimestamp() {
        if (config != null) {
            return getConfig().expires;
        }

        return 0;
    }

    public String getAppId() {
        if (config != null) {
            // This requires config.flags to be non-null whenever a payload is set.
            return config.flags.title;
        }

        return AppUtils.getString5(
                AppSession.getApplication(),
                StringDecoder.decode(new byte[]{}, ""),
                "");
    }

    public Config.Payload getConfig() {
        return config;
    }

    /**
     * Returns null when either the payload or its settings is missing.
     */
    public Config.Theme getSession() {
        if (config != null) {
            if (config.settings != null) {
                return config.settings;
            }
        }

        return null;
    }

    public String getSessionKey() {
        if (config != null) {
            if (config.credentials != null) {
                // The credentials are serialised to a JSON string with the shared Gson instance
                // from SdkInitializer.
                return SdkInitializer.getGson().toJson(config.credentials);
            }
        }

        return StringDecoder.decode(new byte[]{}, "");
    }

    public void setConfig(Config.Payload config) {
        try {
            // A null argument clears the payload; if the stored id is also empty, the config.flags
            // access below throws, the exception is caught, and nothing is stored.
            this.config = config;

            // Remember the first app id seen so it is available before a config arrives.
            if (TextUtils.isEmpty(
                    AppUtils.getString5(AppSession.getApplication(),
                            StringDecoder.decode(new byte[]{}, ""),
                            ""))) {
                AppUtils.putString5(AppSession.getApplication(),
                        StringDecoder.decode(new byte[]{}, ""),
                        config.flags.title);
            }
        } catch (Exception e) {
            // An exception here only prints a stack trace, and the payload assignment above has
            // already taken effect.
            e.printStackTrace();
        }
    }

}
