/*
 * Holds four shared string constants naming networks, each computed once when the class
 * initializes.
 */
package ads.core2;

import app.strings.StringDecoder;

public class NetworkNames {
    public static final String bigoKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String bigoAdsKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String newYearKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    public static final String toponKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
}
