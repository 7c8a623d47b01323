/*
 * Holds four string constants for ad type labels. The static initializer sets each one once,
 * before any code can read them.
 */
package ads.core;

import app.strings.StringDecoder;

public class AdTypes {
    public static final String MISC;
    public static final String MEDIATION;
    public static final String INTERACTIVE_VIDEO;
    public static final String BIDDING;

    static {
        MEDIATION = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        MISC = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        BIDDING = StringDecoder.StringXor.decodeString(new byte[]{}, "");
        INTERACTIVE_VIDEO = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    }
}
