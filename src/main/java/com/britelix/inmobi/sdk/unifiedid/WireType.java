/*
 * Ties each schema type name to its protobuf wire type number: 0 varint, 1 64-bit, 5 32-bit and 2
 * length-delimited.
 */
package com.britelix.inmobi.sdk.unifiedid;

/**
 * A schema field's type, named in the schema by the constant's name: unsigned varint, the two zigzag varints,
 * double, float, string and message; any other name is a message type. wireType() is the type's protobuf wire type.
 */
public enum WireType {
    P7E(0),
    RwNLS(0),
    pWZU(0),
    J81Exa4cL(1),
    xkM386sJ(5),
    KLBsaWA(2),
    p5i(2);

    private final int wireType;

    WireType(int wireType) {
        this.wireType = wireType;
    }

    public int wireType() {
        return wireType;
    }

    /**
     * Linear, case-sensitive match on the constant name. Any unmatched name, null included, falls
     * back to p5i, a length-delimited message.
     */
    public static WireType forName(String name) {
        for (WireType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return p5i;
    }
}
