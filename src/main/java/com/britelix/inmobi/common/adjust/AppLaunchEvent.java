/*
 * Holds one string constant, decoded by StringDecoder once at class initialization.
 */
package com.britelix.inmobi.common.adjust;

import app.strings.StringDecoder;

public class AppLaunchEvent
{

    public static final String launchEvent;

    static
    {

        launchEvent = StringDecoder.decode(new byte[]{}, "");

    }

}
