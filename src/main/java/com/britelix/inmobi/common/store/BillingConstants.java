/*
 * Holds one string constant, decoded by StringDecoder when the class first loads.
 */
package com.britelix.inmobi.common.store;
import app.strings.StringDecoder;

public class BillingConstants {

    public static final String VALUE;

    static {
        VALUE = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    }
}
