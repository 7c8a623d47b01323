/*
 * Holds the string constants that ad code compares ad types and events against, each computed once
 * at class initialization by StringDecoder.decodeString.
 */
package app.ads.popup;

import static app.strings.StringDecoder.decodeString;

public class AdEventType {

    /**
     * Because these are computed by a method call, they are not compile-time constants, so they
     * cannot serve as switch labels and must be compared with equals checks.
     */
    public static final String TYPE_CLICK = decodeString(
        new byte[]{}
        , "");

    public static final String TYPE_IMPRESSION = decodeString(
        new byte[]{}
        , "");

    public static final String TYPE_REWARDED = decodeString(
        new byte[]{}
        , "");

    public static final String TYPE_NONE = decodeString(
        new byte[]{}
        , "");


    public static final String TYPE_REWARDED_CLICK = decodeString(
        new byte[]{}
        , "");


    public static final String TYPE_STORE = decodeString(
        new byte[]{}
        , "");

    public static final String TYPE_URL = decodeString(
        new byte[]{}
        , "");

    public static final String TYPE_APPLUCK = decodeString(
        new byte[]{}
        , "");

    public static final String TYPE_BOX = decodeString(
        new byte[]{}
        , "");
}
