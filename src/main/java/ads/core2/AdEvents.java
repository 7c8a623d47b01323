/*
 * Holds shared string constants for ad format types (banner, interstitial, native, icon, video,
 * interactive video, app open, rewarded) and for event kinds (request, click, revenue, close,
 * impression). Each value is computed once by StringDecoder.StringXor.decodeString when the class
 * initializes.
 */
package ads.core2;

import app.strings.StringDecoder;

public class AdEvents {

    /**
     * These are computed at run time, not compile-time literals, so compare against them with
     * equals rather than ==.
     */
    public static final String bannerType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String interstitialType = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    public static final String nativeType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String iconType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String videoType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String interactiveVideoType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String appOpenType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    /**
     * From here the constants name events rather than formats; rewardedType at the end is a format
     * again.
     */
    public static final String requestEvent = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String clickEvent = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String revenueEvent = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String closeEvent = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String impressionEvent = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String rewardedType = StringDecoder.StringXor.decodeString(new byte[]{}, "");
}
