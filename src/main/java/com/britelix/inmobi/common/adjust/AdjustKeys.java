/*
 * Holds six string constants, each produced by StringDecoder once, when the class is first
 * initialized, and read by other code as fixed values.
 */
package com.britelix.inmobi.common.adjust;

import app.strings.StringDecoder;

public class AdjustKeys
{

    public static final String networkKey;

    public static final String rdTypeKey;

    public static final String noOrganicNetworkKey;

    public static final String oaidKey;

    public static final String attributionTimeKey;

    public static final String eventTokenKey;

    /**
     * Each final field must be assigned exactly once in this block, or the class fails to compile.
     */
    static
    {

        networkKey = StringDecoder.decode(new byte[]{}, "");

        rdTypeKey = StringDecoder.decode(new byte[]{}, "");

        noOrganicNetworkKey = StringDecoder.decode(new byte[]{}, "");

        oaidKey = StringDecoder.decode(new byte[]{}, "");

        attributionTimeKey = StringDecoder.decode(new byte[]{}, "");

        eventTokenKey = StringDecoder.decode(new byte[]{}, "");

    }

}
