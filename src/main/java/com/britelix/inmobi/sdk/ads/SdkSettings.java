/*
 * Reads the SDK's switches and the revenue event prefix from ConfigManager's extras map, each
 * under a key that StringXor decodes. Every accessor looks the map up afresh, so a later config
 * change is seen at once. Boolean switches go through getFlag, each with its own default.
 */
package com.britelix.inmobi.sdk.ads;

import android.text.TextUtils;

import app.strings.StringXor;

import java.util.Map;

import sdk.config.ConfigManager;

/**
 * Switches of the SDK's ad, config and revenue parts. They come from the SDK config's extra
 * params (ConfigManager.getExtras, the map AdSdk hands to the ad modules); without a value each
 * holds what its callers take as the normal case.
 */
public class SdkSettings {

    /**
     * The extras map is fetched on every call and not cached. A null map counts as "no value", the
     * same as a missing key.
     */
    private static String getValue(String key) {
        Map<String, String> extras = ConfigManager.getInstance().getExtras();
        return extras == null ? null : extras.get(key);
    }

    /**
     * An absent or empty value gives the switch's default. Otherwise "true" in any letter case or
     * "1" gives true, and anything else gives false, e.g. "yes" or "0".
     */
    private static boolean getFlag(String key, boolean defaultValue) {
        String value = getValue(key);
        if (TextUtils.isEmpty(value)) return defaultValue;
        return Boolean.parseBoolean(value) || TextUtils.equals(value, "1");
    }

    // XA mediation: the rewarded slot and the foreground reward ad are loaded
    public static boolean isXaMediation() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), true);
    }

    // Same ad policy: the ad/queue managers are configured and used
    public static boolean isAdPolicySame() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), true);
    }

    // Ads are shown in config order; by price only in debug mode
    public static boolean isDebugMode() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), false);
    }

    // No mediation marker hit: the second banner object is added
    public static boolean isMediationMatch() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), false);
    }

    // The main banner source is added
    public static boolean isMediationEnabled() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), true);
    }

    // The cached config may override the built-in defaults
    public static boolean isAllowed() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), true);
    }

    // Revenue tracking is on
    public static boolean isEnabled() {
        return getFlag(StringXor.decodeString(new byte[]{}, ""), true);
    }

    // Prefix of revenue event names
    public static String getRevenueEventPrefix() {
        String value = getValue(StringXor.decodeString(new byte[]{}, ""));
        // A missing key gives an empty prefix, never null, so callers can concatenate without a
        // check.
        return value == null ? "" : value;
    }
}
