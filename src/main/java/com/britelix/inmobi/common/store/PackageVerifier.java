/*
 * Decodes a fixed set of strings once, when the class loads, and exposes them both as numbered
 * fields and as named event aliases. It also checks whether the running app's package name equals
 * one of two further decoded names. The aliases rely on the static block having already run, and
 * isKnownPackage needs a live Context.
 */
package com.britelix.inmobi.common.store;
import app.strings.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

/**
 * Package name checks and decoded string values.
 */
public final class PackageVerifier {

    public static final String CONSTANT_1;
    public static final String CONSTANT_2;
    public static final String CONSTANT_3;
    public static final String CONSTANT_4;
    public static final String CONSTANT_5;
    public static final String CONSTANT_6;
    /**
     * These are non-final and public, so any code may overwrite them after loading, and readers
     * see the latest write.
     */
    public static String VALUE_1;
    public static String VALUE_2;
    public static String VALUE_3;
    public static String VALUE_4;
    public static String VALUE_5;
    public static String VALUE_6;
    public static String VALUE_7;
    public static String VALUE_8;
    public static String VALUE_9;
    public static String VALUE_10;

    static {
        // This block must stay above the alias declarations because Java runs static initializers
        // in textual order, so aliases declared before it would capture null.
        CONSTANT_1 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        CONSTANT_2 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        CONSTANT_3 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        CONSTANT_4 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        CONSTANT_5 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        CONSTANT_6 = StringDecoder.Decoder.decodeString(new byte[]{}, "");

        VALUE_1 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_2 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_3 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_4 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_5 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_6 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_7 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_8 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_9 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        VALUE_10 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    }

    // The names the purchase flow logs its events under
    public static final String PURCHASE_REQUESTED = CONSTANT_1;
    public static final String PURCHASE_STARTED = CONSTANT_2;
    public static final String PURCHASE_FAILED = CONSTANT_3;
    public static final String PURCHASE_COMPLETED = CONSTANT_4;
    public static final String LAUNCH_SUCCEEDED = CONSTANT_5;
    public static final String LAUNCH_FAILED = CONSTANT_6;
    /**
     * Each alias copies its VALUE field once, during class initialization, so reassigning that
     * VALUE field later does not change the alias.
     */
    public static final String OFFER_RECEIVED = VALUE_1;
    public static final String ORDER_CREATED = VALUE_2;
    public static final String ORDER_DELIVERED = VALUE_3;
    public static final String sourceValue = VALUE_4;
    public static final String subscriptionType = VALUE_5;

    /**
     * Known pack check.
     */
    public static boolean isKnownPackage(Context context) {
        // Both names are decoded again on every call. TextUtils.equals accepts null on either
        // side, but a null context fails at getPackageName.
        return TextUtils.equals(StringDecoder.Decoder.decodeString(new byte[]{}, ""), context.getPackageName())
                || TextUtils.equals(StringDecoder.Decoder.decodeString(new byte[]{}, ""), context.getPackageName());
    }
}
