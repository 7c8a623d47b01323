package com.britelix.inmobi.common.adjust;

import app.strings.StringDecoder;

/**
 * String constant used for SDK configuration.
 */
public class StringConstants
{
    public static final String text;

    static
    {

        text = StringDecoder.decode(new byte[]{}, "");
    }
}
