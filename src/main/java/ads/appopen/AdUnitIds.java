/*
 * Holds twelve ad unit ID constants: banner, interstitial, app-open and reward units in plain,
 * MEDIATION_ and NET_OPT_ groups. Each value is decoded by StringXor.decodeString.
 */
package ads.appopen;

import app.strings.StringXor;

public class AdUnitIds {

    /**
     * All constants are set during class initialization, so the first access to any one of them
     * decodes all twelve.
     */
    public static final String BANNER_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String INTERSTITIAL_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String APP_OPEN_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String REWARD_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String MEDIATION_INTERSTITIAL_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String MEDIATION_BANNER_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String MEDIATION_REWARD_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String MEDIATION_APP_OPEN_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String NET_OPT_BANNER_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String NET_OPT_REWARD_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String NET_OPT_APP_OPEN_UNIT = StringXor.decodeString(new byte[]{}, "");

    public static final String NET_OPT_INTERSTITIAL_UNIT = StringXor.decodeString(new byte[]{}, "");
}
