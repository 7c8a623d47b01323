/*
 * Encodes and decodes unsigned base-128 varints, with the int forms built on the long ones.
 */
package app.codec;

import java.io.ByteArrayOutputStream;

/** Base-128 varints: low 7 bits first, the high bit set on every byte but the last. */
public class Varints {

    public static byte[] encodeInt(int value) {
        // Masking to unsigned keeps negatives at five bytes: -1 becomes 0xFFFFFFFF and encodes as
        // FF FF FF FF 0F.
        return encodeLong(value & 0xFFFFFFFFL);
    }

    public static int decodeInt(byte[] bytes) {
        return (int) decodeLong(bytes);
    }

    public static byte[] encodeLong(long value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For example, 300 (0x12C) first writes 0xAC (low bits 0x2C plus the high bit), then
        // shifts to 2 and ends with 0x02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
        return out.toByteArray();
    }

    public static long decodeLong(byte[] bytes) {
        long value = 0;
        // Stops at the first byte without the high bit, or after ten bytes; an empty array gives
        // 0, and a truncated one returns the bits read so far.
        for (int i = 0; i < bytes.length && i < 10; i++) {
            value |= (long) (bytes[i] & 0x7F) << (7 * i);
            if ((bytes[i] & 0x80) == 0) break;
        }
        return value;
    }
}
