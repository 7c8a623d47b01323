/*
 * Serializes values into one growing in-memory byte buffer as base-128 varints, zig-zag varints
 * and little-endian fixed-width words, and hands the accumulated bytes back through toByteArray.
 * Every typed write method ends in writeRawByte and writeByte, which append to a single
 * ByteArrayOutputStream, so the output order is exactly the call order. The static size helpers
 * predict how many bytes a varint of a given value takes without writing anything. A writer is
 * only ever appended to and has no reset, so each independent message needs a fresh instance.
 */
package wire;

import app.strings.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class CodedWriter {

    /**
     * Byte widths of fixed 32- and 64-bit values; the decoder uses them to advance its position
     * counter after reading floats and doubles.
     */
    public static final int INT_SIZE = 4;
    public static final int LONG_SIZE = 8;
    /**
     * Sole sink for every write; it grows as needed, and toByteArray returns a snapshot of its
     * contents so far.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public CodedWriter() {
    }

    /**
     * Non-negative values take the 32-bit varint path; a negative int is sign-extended to a long
     * and written as a 64-bit varint, so -1 becomes ten bytes: nine 0xFF and then 0x01.
     */
    public void writeRawInt32(int value) {
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64(value);
        }
    }

    /**
     * The byte cast keeps only the low eight bits of value, which is all the varint and
     * fixed-width writers rely on.
     */
    public void writeRawByte(int value) {
        writeByte((byte) value);
    }

    public void writeInt64(long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeUInt64(long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeRawVarint32Tagged(int value) throws IOException {
        writeRawVarint32(value);
    }

    /**
     * Zig-zag is applied first so that small negative numbers stay short: -1 maps to 1 and is
     * written as the single byte 0x01.
     */
    public void writeSInt32(int value) {
        writeRawVarint32(zigZag32(value));
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public void writeSFixed64(long value) throws IOException {
        writeFixed64(value);
    }

    public void writeVarint64(long value) {
        writeRawVarint64(value);
    }

    /**
     * Emits seven bits per byte, lowest group first, and sets the high bit on every byte except
     * the last; the unsigned shift lets a negative int finish after five bytes. Example: 300 is
     * written as 0xAC (44 | 0x80) and then 0x02.
     */
    public void writeRawVarint32(int value) {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            } else {
                writeRawByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    public void writeSInt64(long value) throws IOException {
        writeRawVarint64(zigZag64(value));
    }

    /**
     * Same loop over a long; the unsigned shift guarantees the loop ends, taking at most ten bytes
     * when the sign bit is set.
     */
    public void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int) value);
                return;
            } else {
                writeRawByte(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    public void writeInt32(int value) throws IOException {
        writeRawInt32(value);
    }

    public void writeUInt32(int value) throws IOException {
        writeRawVarint32(value);
    }

    /**
     * The raw bit pattern is passed unchanged to writeFixed64, so the eight bytes go out low byte
     * first.
     */
    public void writeDouble(double value) {
        writeFixed64(Double.doubleToRawLongBits(value));
    }

    // Little-endian, four bytes
    public void writeFixed32(int value) {
        // Example: 0x01020304 is written as the bytes 04 03 02 01.
        writeRawByte((value) & 0xFF);
        writeRawByte((value >> 8) & 0xFF);
        writeRawByte((value >> 16) & 0xFF);
        writeRawByte((value >> 24) & 0xFF);
    }

    public void writeSFixed32(int value) throws IOException {
        writeFixed32(value);
    }

    public void writeFloat(float value) {
        writeFixed32(Float.floatToRawIntBits(value));
    }

    public void writeBool(boolean value) throws IOException {
        // A boolean is a single byte, 1 for true and 0 for false.
        writeRawByte(value ? 1 : 0);
    }

    // Little-endian, eight bytes
    public void writeFixed64(long value) {
        // Each shift brings the next byte down before masking, so 0x0102030405060708 comes out as
        // 08 07 06 05 04 03 02 01.
        writeRawByte(((int) value) & 0xFF);
        writeRawByte(((int) (value >> 8)) & 0xFF);
        writeRawByte(((int) (value >> 16)) & 0xFF);
        writeRawByte(((int) (value >> 24)) & 0xFF);
        writeRawByte(((int) (value >> 32)) & 0xFF);
        writeRawByte(((int) (value >> 40)) & 0xFF);
        writeRawByte(((int) (value >> 48)) & 0xFF);
        writeRawByte(((int) (value >> 56)) & 0xFF);
    }

    public void writeString(String value) throws IOException {
        // The charset name comes from StringDecoder; the varint prefix is the encoded byte count,
        // not the character count, and the raw bytes follow it.
        byte[] bytes = value.getBytes(StringDecoder.decodeString(new byte[]{}, ""));
        writeRawVarint32(bytes.length);
        writeBytes(bytes);
    }

    public void writeByte(byte value) {
        buffer.write(value);
    }

    public void writeBytes(byte[] value) {
        writeBytesRange(value, 0, value.length);
    }

    public void writeBytesRange(byte[] value, int offset, int length) {
        buffer.write(value, offset, length);
    }

    // Zig-zag encoding maps signed values to unsigned so small magnitudes stay short
    public static long zigZag64(long n) {
        // The arithmetic right shift gives all ones for negatives and zero otherwise, so -1
        // becomes 1, 1 becomes 2 and -2 becomes 3.
        return (n << 1) ^ (n >> 63);
    }

    public static int zigZag32(int n) {
        return (n << 1) ^ (n >> 31);
    }

    public static int computeRawVarint32Size(final int value) {
        // Each test checks whether any bit above a seven-bit boundary is set; a negative int has
        // its top bit set and falls through to 5. Example: 300 has bits above 7 but none above 14,
        // so the result is 2.
        if ((value & (0xffffffff << 7)) == 0) {
            return 1;
        }
        if ((value & (0xffffffff << 14)) == 0) {
            return 2;
        }
        if ((value & (0xffffffff << 21)) == 0) {
            return 3;
        }
        if ((value & (0xffffffff << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    public static int computeRawVarint64Size(long value) {
        // Same staircase at 64 bits; only a value with bit 63 set reaches 10, which matches the
        // ten bytes writeRawVarint64 emits for it.
        if ((value & (0xffffffffffffffffL << 7)) == 0) {
            return 1;
        }
        if ((value & (0xffffffffffffffffL << 14)) == 0) {
            return 2;
        }
        if ((value & (0xffffffffffffffffL << 21)) == 0) {
            return 3;
        }
        if ((value & (0xffffffffffffffffL << 28)) == 0) {
            return 4;
        }
        if ((value & (0xffffffffffffffffL << 35)) == 0) {
            return 5;
        }
        if ((value & (0xffffffffffffffffL << 42)) == 0) {
            return 6;
        }
        if ((value & (0xffffffffffffffffL << 49)) == 0) {
            return 7;
        }
        if ((value & (0xffffffffffffffffL << 56)) == 0) {
            return 8;
        }
        if ((value & (0xffffffffffffffffL << 63)) == 0) {
            return 9;
        }
        return 10;
    }
}
