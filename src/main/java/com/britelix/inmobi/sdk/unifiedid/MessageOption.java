/*
 * Three field options; only the constant names carry meaning.
 */
package com.britelix.inmobi.sdk.unifiedid;

/** A schema field's option, named in the schema by the constant's name: optional, required, repeated. */
public enum MessageOption {
    P7E,
    mZ,
    RwNLS
}
