/*
 * Reads typed values from the extras map of the config held by RemoteConfigHolder, fetched afresh
 * on every call, so a newly held config applies at once. Each getter returns its default when the
 * config, its extras or the key's value is missing. A value that is present but unreadable is
 * handled differently by each type.
 */
package app.consent;

import app.model.Config;

/**
 * Remote parameters: the values of the pushed config's extras (RemoteConfigHolder), or the caller's default
 * when no config was pushed or it lacks the key.
 */
public class RemoteConfigManager {

    private static final RemoteConfigManager instance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    private Object get(String key) {
        Config.Payload config = RemoteConfigHolder.getInstance().getConfig();
        if (config == null || config.extras == null) {
            return null;
        }
        return config.extras.get(key);
    }

    // The show-rate limit in seconds
    public float getRatio() {
        // Reads limits.value rather than the extras map, and returns 0 when the config or its
        // limits are missing.
        Config.Payload config = RemoteConfigHolder.getInstance().getConfig();
        if (config == null || config.limits == null) {
            return 0f;
        }
        return config.limits.value;
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        Object value = get(key);
        // Numbers convert directly; anything else is parsed from its string form, so "2.5" gives
        // 2.5 and "abc" falls back to the default.
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value != null ? Float.parseFloat(String.valueOf(value)) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values go through Boolean.parseBoolean, so any text other than "true" in any
        // case, such as "yes" or 1, yields false rather than the default.
        return value != null ? Boolean.parseBoolean(String.valueOf(value)) : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
}
