/*
 * Gathers static key strings, each produced once by StringDecoder when the class first loads; the
 * class holds only these constants.
 */
package com.britelix.inmobi.common.log;

import app.strings.StringDecoder;

public class PrefKeys {
    /**
     * Each value is computed during class initialization rather than at compile time, so unlike
     * apiVersion in ApiConfig these are not inlined into callers.
     */
    public static final String urlPrefixKey    = StringDecoder.decodeString(new byte[] {}, "");
    public static final String uidKey          = StringDecoder.decodeString(new byte[] {}, "");
    public static final String msgIdKey        = StringDecoder.decodeString(new byte[] {}, "");
    public static final String wssUrlKey       = StringDecoder.decodeString(new byte[] {}, "");
    public static final String emptyKey        = StringDecoder.decodeString(new byte[] {}, "");
    public static final String appPauseTimeKey = StringDecoder.decodeString(new byte[] {}, "");

    //MM2
    public static final String mm2UidLongKey  = StringDecoder.decodeString(new byte[] {}, "");
    public static final String mm2UidTokenKey = StringDecoder.decodeString(new byte[] {}, "");
    public static final String mm2WssUrlPrefixKey = StringDecoder.decodeString(new byte[] {}, "");

    public static final String idfaKey = StringDecoder.decodeString(new byte[] {}, "");
}
