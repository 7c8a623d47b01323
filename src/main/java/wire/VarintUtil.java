/*
 * Static pass-throughs to app.codec.Varints: each method forwards to encodeInt, decodeInt,
 * encodeLong or decodeLong. Pairs such as intToBytes and intToVarintBytes call the same Varints
 * method and so give identical output, in whatever byte format Varints defines.
 */
package wire;

import app.codec.Varints;

public class VarintUtil {

    public static byte[] intToVarintBytes(int value) {
        return Varints.encodeInt(value);
    }

    /**
     * MessageDecoder passes this four bytes copied big-endian from its buffer.
     */
    public static int bytesToInt(byte[] bytes) {
        return Varints.decodeInt(bytes);
    }

    public static byte[] intToBytes(int value) {
        return Varints.encodeInt(value);
    }

    public static long bytesToLongVarint(byte[] bytes) {
        return Varints.decodeLong(bytes);
    }

    public static byte[] longToBytes(long value) {
        return Varints.encodeLong(value);
    }

    public static int bytesToIntVarint(byte[] bytes) {
        return Varints.decodeInt(bytes);
    }

    public static long bytesToLong(byte[] bytes) {
        return Varints.decodeLong(bytes);
    }

    public static byte[] longToVarintBytes(long value) {
        return Varints.encodeLong(value);
    }
}
