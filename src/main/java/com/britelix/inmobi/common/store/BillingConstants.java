package com.britelix.inmobi.common.store;

public class BillingConstants {

    public static final String VALUE;

    static {
        VALUE = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    }
}
