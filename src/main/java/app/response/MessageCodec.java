/*
 * Converts messages to and from a byte frame: a header byte with a flag bit and a 3-bit type, a
 * base-128 varint sequence for types 0 and 2, a text field for types 0, 1 and 3, then the
 * remaining bytes as payload. encode sizes its output exactly with varintSize and the same type
 * tests that decode uses, then fills it through writeHeader, writeVarint, writeValue and
 * writeBytes, each returning the next write position. Message holds the decoded fields, and UTF-8
 * conversion is handed to PacketCodec.
 */
package app.response;

import java.util.Arrays;

import app.strings.StringDecoder;
import org.json.JSONObject;

public class MessageCodec {

    public static final int MAX_UNSIGNED_16 = 0xFFFF;
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_FIVE = 5;

    public static final int FLAG_ONE = 1;

    public static final int TYPE_PUSH = 3;

    public static final int FLAG_TWO = 2;

    public static final int CODE_ONE = 1;

    public static final int TYPE_SEVEN = 7;

    public static final int VERSION_ONE = 1;

    public static final int ZERO = 0;
    public static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{}, "");

    // Header byte: bit 0 holds the flag, bits 1-3 the message type
    public static Message decode(byte[] d) {
        byte[] data = Arrays.copyOf(d, d.length);
        int payloadLength = data.length;
        // An empty input makes this read throw, and a truncated frame throws the same way on a
        // later read.
        int flagsRaw = data[0] & 0xff;
        int flags;
        flags = flagsRaw & 1;
        int type;
        type = (flagsRaw >> 1) & 7;
        int p = 1;
        int sequence = 0;
        // Each byte adds 7 bits, lowest group first, until a byte below 128 ends the number; e.g.
        // 0xAC 0x02 gives 44 + 2*128 = 300.
        if (hasVarintLength(type)) {
            int sm = data[p];
            int shift = 0;
            do {
                sm = data[p] & 0xff;
                sequence = (int) (sequence + (sm & 127) * Math.pow(2L, shift * 7L));
                ++p;
                shift++;
            } while (sm >= 128);
        }
        String text = null;
        if (hasStringField(type)) {
            text = "";
            // With the flag set the field is a big-endian 16-bit number kept as decimal text, e.g.
            // 0x01 0x2C becomes "300".
            if (flags != ZERO) {
                text += ((data[p++] & 0xff) << 8) | (data[p++] & 0xff);
            } else {
                // Otherwise a length byte precedes the UTF-8 bytes; length 0 leaves text as the
                // empty string, so text is null only for types without the field.
                int len = data[p++] & 0xff;
                if (len > ZERO) {
                    byte[] s = new byte[len];
                    copyBytes(s, ZERO, data, p, len);
                    text = PacketCodec.decodeUtf8(s);
                }
                p += len;
            }
        }
        byte[] payload = new byte[payloadLength - p];
        copyBytes(payload, 0, data, p, payload.length);
        return new Message(sequence, type, flags, text, payload);
    }

    public static byte[] encode(int sequence, int type, int flag, String text, byte[] payload) throws Exception {

        // Sizing pass; it must count the same parts, in the same cases, as the writes below, or
        // the array comes out too short or with unwritten bytes.
        int messageSize = ZERO;
        messageSize += CODE_ONE;
        if (hasVarintLength(type)) {
            messageSize += varintSize(sequence);
        }

        byte[] byteText = null;
        if (hasStringField(type)) {
            // Flagged text must parse as an int no greater than 65535; a parse failure, including
            // null text, or a larger value is rethrown with the original exception as its cause.
            if (flag != ZERO) {
                byteText = new byte[TYPE_TWO];
                try {
                    int code = Integer.parseInt(text);
                    if (code > MAX_UNSIGNED_16) {
                        throw new Exception(StringDecoder.decode(new byte[]{}, ""));
                    }
                    byteText[0] = (byte) (code >> 8);
                    byteText[1] = (byte) code;
                } catch (Exception e) {
                    throw new Exception(StringDecoder.decode(new byte[]{}, ""), e);
                }
                messageSize += 2;
            } else {
                // Counted even for null text, because writeValue then writes a single zero length
                // byte.
                messageSize += CODE_ONE;
                if (text != null) {
                    byteText = PacketCodec.encodeUtf8(text);
                    if (byteText.length > 255) {
                        throw new Exception(StringDecoder.decode(new byte[]{}, ""));
                    }
                    messageSize += byteText.length;
                }
            }
        }
        if (payload != null) {
            messageSize += payload.length;
        }

        // E.g. type 0, flag 0, sequence 300, text "ab" and a 3-byte payload give 1 + 2 + 1 + 2 + 3
        // = 9 bytes.
        byte[] o = new byte[messageSize];
        int p = 0;
        p = writeHeader(type, flag, o, p);
        if (hasVarintLength(type)) {
            p = writeVarint(sequence, o, p);
        }
        if (hasStringField(type)) {
            p = writeValue(flag, byteText, o, p);
        }
        if (payload != null) {
            p = writeBytes(payload, o, p);
        }
        return o;
    }

    /**
     * Type goes in bits 1 to 3 and the flag in bit 0, e.g. type 2 with a flag gives (2 << 1) | 1 =
     * 5; types outside 0 to 3 throw.
     */
    public static int writeHeader(int type, int flag, byte[] out, int p) throws Exception {
        if (!(type == ZERO || type == CODE_ONE || type == TYPE_TWO || type == TYPE_PUSH)) {
            throw new Exception(StringDecoder.decode(new byte[]{}, "") + type);
        }
        out[p++] = (byte) ((type << 1) | (flag != ZERO ? 1 : 0));
        return p;
    }

    // Base-128 varint, low 7 bits first, high bit set on all but the last byte
    public static int writeVarint(int msglen, byte[] o, int p) {
        int remaining = msglen;
        // For 300: 300 % 128 = 44 with 2 left, so 44 + 128 = 0xAC is written, then 2 is written as
        // 0x02; the byte count must match varintSize.
        do {
            int next = remaining % 128;
            remaining = (int) Math.floor(remaining / 128);
            o[p++] = (byte) ((remaining == ZERO) ? next : next + 128);
        } while (remaining != ZERO);
        return p;
    }

    /**
     * With the flag set, exactly the two number bytes are written; otherwise a length byte and the
     * bytes follow, or a lone zero byte for null text.
     */
    public static int writeValue(int flag, byte[] s, byte[] o, int p) throws Exception {

        if (flag != ZERO) {
            if (s.length != TYPE_TWO) {
                throw new Exception(StringDecoder.decode(new byte[]{}, ""));
            }

            o[p++] = s[0];
            o[p++] = s[1];

        } else {
            if (s != null) {
                // Lengths 128 to 255 turn negative in this cast, but decode masks with 0xff and
                // reads them back unchanged.
                o[p++] = (byte) (s.length);
                copyBytes(o, p, s, 0, s.length);
                p += s.length;
            } else {
                o[p++] = ZERO;
            }
        }

        return p;
    }

    public static int writeBytes(byte[] bytes, byte[] o, int p) {
        copyBytes(o, p, bytes, ZERO, bytes.length);
        p += bytes.length;
        return p;
    }

    public static void copyInts(int[] to, int toPos, int[] from, int fromPos,
                                int srcSize) {
        int j, j2;
        for (j = 0, j2 = fromPos; j < srcSize; j++, j2++, toPos++)
            to[toPos] = from[j2];
    }

    public static void copyBytes(byte[] to, int toPos, byte[] from, int fromPos,
                                 int srcSize) {
        int j, j2;
        for (j = 0, j2 = fromPos; j < srcSize; j++, j2++, toPos++)
            to[toPos] = from[j2];
    }

    public static boolean hasVarintLength(int type) {
        return type == ZERO || type == TYPE_TWO;
    }

    /**
     * Types 0, 1 and 3 carry text, so type 0 has both optional parts and type 2 only the sequence.
     */
    public static boolean hasStringField(int type) {
        return type == ZERO || type == CODE_ONE || type == TYPE_PUSH;
    }

    /**
     * Counts 7-bit groups the way writeVarint emits them: 0 and 127 take 1 byte, 128 and 300 take
     * 2.
     */
    public static int varintSize(int sequence) {
        int varintLength = ZERO;
        do {
            ++varintLength;
        } while ((sequence >>= 7) > ZERO);
        return varintLength;
    }

    /**
     * Mutable holder for one frame's fields; metadata is not part of the wire format, stays null
     * until setMetadata is called, and prints as an empty string while null.
     */
    public static class Message {
        int sequence;
        int type;
        int flags;
        String text;
        byte[] payload;
        JSONObject metadata;

        public Message(int sequence, int type, int flags, String text, byte[] payload) {
            this.sequence = sequence;
            this.type = type;
            this.flags = flags;
            this.text = text;
            this.payload = payload;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public JSONObject getMetadata() {
            return metadata;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public String describe() {
            return StringDecoder.decode(new byte[]{}, "") + flags + StringDecoder.decode(new byte[]{}, "") + text;
        }

        public int getSequence() {
            return sequence;
        }

        public String toShortString() {
            return StringDecoder.decode(new byte[]{}, "") + flags + StringDecoder.decode(new byte[]{}, "") + text
                    + StringDecoder.decode(new byte[]{}, "") + (metadata != null ? metadata.toString() : "");
        }

        public int getFlags() {
            return flags;
        }

        public void setText(String text) {
            this.text = text;
        }

        public byte[] getPayload() {
            return payload;
        }

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }

        public void setMetadata(JSONObject metadata) {
            this.metadata = metadata;
        }

        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{}, "") + sequence + StringDecoder.decode(new byte[]{}, "") + type
                    + StringDecoder.decode(new byte[]{}, "") + flags + StringDecoder.decode(new byte[]{}, "") + text
                    + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(payload)
                    + StringDecoder.decode(new byte[]{}, "") + (metadata != null ? metadata.toString() : "")
                    + StringDecoder.decode(new byte[]{}, "");
        }
    }
}
