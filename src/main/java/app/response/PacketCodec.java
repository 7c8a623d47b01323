/*
 * Frames packets as a type byte, a 3-byte big-endian payload length and the payload, with
 * buildPacket writing that layout and parsePacket reading it back into a RawPacket. decodeUtf8 and
 * encodeUtf8 convert between Strings and UTF-8 bytes by hand, working through code points, and
 * MessageCodec uses them for its text field.
 */
package app.response;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PacketCodec {

    public static final int TYPE_DATA = 4;

    public static final int TYPE_KICK = 5;

    public static final int TYPE_HANDSHAKE = 1;

    public static final int TYPE_HANDSHAKE_ACK = 2;

    public static final int CODE_FOUR_ALT = 4;

    public static final int CODE_THREE = 3;

    // Header: 1 type byte followed by a 3-byte big-endian payload length
    public static RawPacket parsePacket(byte[] d1) {
        byte[] d = Arrays.copyOf(d1, d1.length);
        int payloadSize;
        // The byte is sign-extended, so a type of 128 or more comes back negative, including
        // values that buildPacket cast into this byte.
        int type = d[0];
        // Example: 04 00 01 00 gives type 4 and length 256; input shorter than 4 bytes throws on
        // these reads.
        int highByte = (d[1] & 0xFF) << 16;
        highByte |= (d[2] & 0xFF) << 8;
        highByte |= (d[3] & 0xFF) >>> 0 & 0xFF;
        payloadSize = highByte;
        // Bytes beyond the declared length are ignored, while fewer than declared are rejected.
        if (payloadSize > d.length - 4) {
            throw new IllegalArgumentException("Declared payload length " + payloadSize
                    + " exceeds available data " + (d.length - 4));
        }
        byte[] payload;
        if (payloadSize > 0) {
            payload = new byte[payloadSize];
        } else {
            payload = new byte[0];
        }
        for (int i = 0; i < payload.length; i++) {
            payload[i] = d[i + 4];
        }
        return new RawPacket(type, payload);
    }

    /*
      Decodes 1- to 4-byte UTF-8 sequences, e.g.
      [0x48, 0xC3, 0xA9, 0x6C, 0x6C, 0x6F]
      => "Héllo" (H + U+00E9 + l + l + o)
     */
    public static String decodeUtf8(byte[] d) {
        int dl = d.length;
        List<Integer> r = new LinkedList<Integer>();
        int i = 0;
        while (i < dl) {
            // The lead byte picks the length: below 0x80 one byte, below 0xE0 two, 0xF0 and up
            // four, otherwise three; continuation bytes contribute their low 6 bits without being
            // checked.
            int current = d[i] & 0xFF;
            if (current < 0x80) {
                r.add(current);
                i++;
                continue;
            }
            if (current < 0xE0) {
                // 2 bytes
                current = ((current & 0x3F) << 6) + ((d[i + 1] & 0xFF) & 0x3F);
                r.add(current);
                i += 2;
                continue;
            }
            if (current >= 0xF0) {
                // 4 bytes
                current = ((current & 0x7) << 18) + (((d[i + 1] & 0xFF) & 0x3F) << 12) + (((d[i + 2] & 0xFF) & 0x3F) << 6) + ((d[i + 3] & 0xFF) & 0x3F);
                r.add(current);
                i += 4;
                continue;
            }
            // 3 bytes
            current = ((current & 0xF) << 12) + (((d[i + 1] & 0xFF) & 0x3F) << 6) + ((d[i + 2] & 0xFF) & 0x3F);
            r.add(current);
            i += 3;
        }
        int[] ints = new int[r.size()];
        for (int ai = 0; ai < r.size(); ai++) {
            ints[ai] = r.get(ai);
        }
        // This String constructor takes code points, so values above 0xFFFF become surrogate
        // pairs.
        return new String(ints, 0, r.size());
    }

    public static byte[] encodeUtf8(String d) {
        byte[] r = new byte[d.length() * 3]; // worst case: 3 bytes per char
        int ri = 0;

        for (int i = 0; i < d.length(); i++) {
            // At a high surrogate codePointAt returns the whole supplementary code point.
            int current = d.codePointAt(i);
            int[] val;
            if (current <= 0x7F) {
                val = new int[]{current};
            } else if (current <= 0x7FF) {
                val = new int[]{(current >> 6) | 0xC0, (current & 0x3F) | 0x80};
            } else if (current <= 0xFFFF) {
                // E.g. U+20AC gives 0xE2, 0x82, 0xAC: 0x20AC >> 12 = 2, the middle 6 bits are 2
                // and the low 6 bits are 0x2C.
                val = new int[]{
                        (current >> 12) | 0xE0,
                        ((current & 0xFC0) >> 6) | 0x80,
                        (current & 0x3F) | 0x80
                };
            } else {
                val = new int[]{
                        (current >> 18) | 0xF0,
                        ((current >> 12) & 0x3F) | 0x80,
                        ((current >> 6) & 0x3F) | 0x80,
                        (current & 0x3F) | 0x80
                };
                i++; // the low surrogate belongs to this code point
            }
            for (int vi = 0; vi < val.length; vi++) {
                r[ri++] = (byte) val[vi];
            }
        }
        // Trims the worst-case buffer to the bytes actually written.
        return Arrays.copyOfRange(r, 0, ri);
    }

    private static void discard(byte[] data) {

    }

    /**
     * Null content gives a bare 4-byte header with length 0; e.g. type 4 with 256 bytes of content
     * starts 04 00 01 00.
     */
    public static byte[] buildPacket(int type, byte[] content) {
        int headerSize = 4;
        int contentSize = content != null ? content.length : 0;
        byte[] packet = new byte[headerSize + contentSize];

        packet[0] = (byte) type;
        packet[1] = (byte) (contentSize >> 16);
        packet[2] = (byte) (contentSize >> 8);
        packet[3] = (byte) (contentSize);

        if (content != null) {
            int i = 0;
            while (i < content.length) {
                packet[i + 4] = content[i++];
            }
        }

        return packet;
    }


    /**
     * Plain mutable holder; the payload array is stored by reference, not copied.
     */
    public static class RawPacket {
        int type;
        byte[] payload;

        public RawPacket(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public byte[] getPayload() {
            return payload;
        }

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }
    }


}
