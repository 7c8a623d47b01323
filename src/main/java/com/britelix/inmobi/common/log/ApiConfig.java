/*
 * Holds shared static request settings: path strings and a default ID decoded once at class load,
 * plus a current user ID that starts as an empty string and is compared against defaultUserId.
 */
package com.britelix.inmobi.common.log;

import android.text.TextUtils;

import app.strings.StringDecoder;

public class ApiConfig {
    public static final String reportEventsPath = StringDecoder.decodeString(new byte[] {}, "");
    public static final String msgIdPath        = StringDecoder.decodeString(new byte[] {}, "");
    public static final String userMsgIdPath    = StringDecoder.decodeString(new byte[] {}, "");
    public static final String userReportPath  = StringDecoder.decodeString(new byte[] {}, "");
    private static String currentUserId = "";
    public static String defaultUserId = StringDecoder.decodeString(new byte[] {}, "");
    public static final String emptyValue = StringDecoder.decodeString(new byte[] {}, "");

    /**
     * TextUtils.equals treats two nulls as equal, so a null current ID matches a null
     * defaultUserId, and defaultUserId can be reassigned because it is not final.
     */
    public static boolean isUserIdDefault() {
        return TextUtils.equals(currentUserId, defaultUserId);
    }

    public static void setCurrentUserId(String userId) {
        ApiConfig.currentUserId = userId;
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static final int apiVersion = 1;
}
