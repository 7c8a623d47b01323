/*
 * Holds eleven public static string constants for other code to reference. Each one is computed
 * once, when the class is first initialized, by passing a byte array and a second string to
 * StringDecoder.decodeString.
 */
package app.ads2;

import app.strings.StringDecoder;

public class AdTypes {

    /**
     * These values are computed rather than literal, so they are not inlined into callers. Any
     * failure while decoding would surface the first time AdTypes is initialized.
     */
    public static final String bannerType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String interstitialType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String videoType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String nativeType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String appOpenType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String requestType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String impressionType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String revenueType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String clickType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String closeType = StringDecoder.decodeString(new byte[]{}, "");

    public static final String rewardedType = StringDecoder.decodeString(new byte[]{}, "");

}
