package com.britelix.inmobi.sdk.ads;

/**
 * Switches of the SDK's ad, config and revenue parts. Nothing in the tree sets them, so each
 * holds the value its callers take as the normal case.
 */
public class SdkSettings {

    // XA mediation: the rewarded slot and the foreground reward ad are loaded
    private static boolean xaMediation = true;

    // Same ad policy: the ad/queue managers are configured and used
    private static boolean adPolicySame = true;

    // Ads are shown in config order; by price only in debug mode
    private static boolean debugMode = false;

    // No mediation marker hit: the second banner object is added
    private static boolean mediationMatch = false;

    // The main banner source is added
    private static boolean mediationEnabled = true;

    // The cached config may override the built-in defaults
    private static boolean allowed = true;

    // Revenue tracking is on
    private static boolean enabled = true;

    // Prefix of revenue event names
    private static String defaultValue = "";

    public static boolean isXaMediation() {
        return xaMediation;
    }

    public static boolean isAdPolicySame() {
        return adPolicySame;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isMediationMatch() {
        return mediationMatch;
    }

    public static boolean isMediationEnabled() {
        return mediationEnabled;
    }

    public static boolean isAllowed() {
        return allowed;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getDefaultValue() {
        return defaultValue;
    }
}
