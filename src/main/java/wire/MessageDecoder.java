/*
 * Rebuilds a JSON object from encoded bytes by walking the message that key names in a schema
 * object. decode wraps the input in a ByteBuffer and resets a separate position counter; each
 * advancing read moves both together, and readMessage stops when the counter reaches the end
 * offset it was given. Nested messages recurse into readMessage with an end offset equal to the
 * current position plus their length prefix, so buffer and counter are shared across the whole
 * recursion. Because this state lives in instance fields, one decoder serves one decode call at a
 * time.
 */
package wire;

import com.britelix.inmobi.sdk.unifiedid.MessageOption;
import com.britelix.inmobi.sdk.unifiedid.WireType;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.codec.StringUtils;
import app.strings.StringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDecoder {

    /**
     * Holds the bytes of the current decode and is replaced on every decode call.
     */
    private ByteBuffer buffer;
    private JSONObject schema;
    /**
     * Absolute count of bytes consumed so far, kept in step with the buffer's own position and
     * compared against end offsets by readMessage.
     */
    private int position;

    private boolean isFieldNull() throws JSONException {
        JSONObject mode = schema.getJSONObject(StringDecoder.decodeString(new byte[]{}, ""));
        return mode.isNull("" + readFixedTag().getInt(StringDecoder.decodeString(new byte[]{}, "")));
    }

    private byte[] peekFixed32Bytes() {
        return readFixed32Bytes(true);
    }

    // Splits a varint tag into wire type (low three bits) and field number
    private JSONObject readKeyTag() throws JSONException {
        // Example: a tag byte 0x0A yields 2 from the low three bits and 1 from the shift by three.
        int b = readVarint();
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decodeString(new byte[]{}, ""), (b & 7));
        object.put(StringDecoder.decodeString(new byte[]{}, ""), (b >> 3));
        return object;
    }

    private JSONObject readVarintTag() throws JSONException {
        // Unlike readKeyTag, this takes four raw bytes through VarintUtil and consumes them, then
        // splits the result the same way.
        int b = VarintUtil.bytesToInt(readFixed32Bytes(false));
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decodeString(new byte[]{}, ""), (b & 7));
        object.put(StringDecoder.decodeString(new byte[]{}, ""), (b >> 3));
        return object;
    }

    private JSONObject readFixedTag() throws JSONException {
        // Same split as readVarintTag, but on peeked bytes, so the read position is left where it
        // was.
        int b = VarintUtil.bytesToInt(peekFixed32Bytes());
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decodeString(new byte[]{}, ""), (b & 7));
        object.put(StringDecoder.decodeString(new byte[]{}, ""), (b >> 3));
        return object;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public MessageDecoder(JSONObject schema) {
        this.schema = schema;
    }

    public MessageDecoder() {
    }

    /**
     * A blank key or null bytes raises an exception that carries the key. The position restarts at
     * 0 to match the freshly wrapped buffer. With no schema set the result is null, and a key
     * missing from the schema makes getJSONObject throw.
     */
    public String decode(String key, byte[] bytes) throws Exception {
        if (StringUtils.isBlank(key) || bytes == null)
            throw new Exception(StringDecoder.decodeString(new byte[]{}, "") + key);
        buffer = ByteBuffer.wrap(bytes);
        position = 0;
        JSONObject idl = this.schema;
        if (idl != null) {
            JSONObject schema = idl.getJSONObject(key);
            // The end offset is the whole input length, so top-level decoding consumes every byte.
            return readMessage(new JSONObject(), schema, bytes.length).toString();
        }
        return null;
    }

    // Reads fields into fieldobj until the read position reaches totalSize
    private JSONObject readMessage(final JSONObject fieldobj, JSONObject schema, int totalSize) throws JSONException {
        // Each pass reads one tag, maps its field number to a field name through a schema
        // sub-object and dispatches on that field's option; an option string matching no constant
        // makes valueOf throw.
        while (position < totalSize) {
            JSONObject keyObject = readKeyTag();
            JSONObject tags = schema.getJSONObject(StringDecoder.decodeString(new byte[]{}, ""));
            int fieldNumber = keyObject.getInt(StringDecoder.decodeString(new byte[]{}, ""));
            int wireType = keyObject.getInt(StringDecoder.decodeString(new byte[]{}, ""));
            // Field numbers are looked up as strings, so the schema's keys must be the decimal
            // form of each number.
            String tag = tags.getString("" + fieldNumber);
            JSONObject labelType = schema.getJSONObject(tag);
            String optionString = labelType.getString(StringDecoder.decodeString(new byte[]{}, ""));
            String type = labelType.getString(StringDecoder.decodeString(new byte[]{}, ""));
            MessageOption option = MessageOption.valueOf(optionString);
            switch (option) {
                case P7E:
                case mZ:
                    // P7E and mZ fields overwrite any earlier value under the same name, so the
                    // last occurrence wins.
                    fieldobj.put(tag, readField(type, schema));
                    break;
                case RwNLS:
                    // The array is created on first sight and then reused, so repeated occurrences
                    // of a field accumulate into one list.
                    if (fieldobj.isNull(tag)) {
                        fieldobj.put(tag, new JSONArray());
                    }
                    readRepeatedField(fieldobj.getJSONArray(tag), type, schema);
                    break;
                default:
                    break;
            }
        }
        return fieldobj;
    }

    private Object readField(final String type, JSONObject schema)
            throws JSONException {
        // The type is prefixed with a StringDecoder value before the lookup; a type matching none
        // of the scalar cases falls through to nested-message handling.
        WireType wireType = WireType.forName(StringDecoder.decodeString(new byte[]{}, "") + type);
        switch (wireType) {
            case P7E:
                return readVarint();
            case RwNLS:
                // RwNLS and pWZU values are zig-zag encoded, matching writeSInt32 on the encoder
                // side.
                return unZigZag(readVarint());
            case pWZU:
                return unZigZag(readVarint());
            case J81Exa4cL:
                double d = Double.longBitsToDouble(Long.reverseBytes(buffer.getLong()));  // little-endian, as CodedWriter writes it
                // ByteBuffer.getLong already moved the buffer, so the counter has to be advanced
                // by hand to stay in step.
                position += CodedWriter.LONG_SIZE;
                return d;
            case xkM386sJ:
                float v = Float.intBitsToFloat(Integer.reverseBytes(buffer.getInt()));
                position += CodedWriter.INT_SIZE;
                return v;
            case KLBsaWA:
                // A string is a varint byte length followed by that many bytes, decoded with
                // Charsets.CHARSET.
                int len = readVarint();
                byte[] b = new byte[len];
                buffer.get(b, 0, len);
                position += len;
                return new String(b, Charsets.CHARSET);
            default:
                break;
        }
        JSONObject classType;
        // Nested message schemas are looked up under a sub-object of the current schema; when it
        // is absent, an empty object makes every lookup miss.
        if (schema.isNull(StringDecoder.decodeString(new byte[]{}, ""))) {
            classType = new JSONObject();
        } else {
            classType = schema.getJSONObject(StringDecoder.decodeString(new byte[]{}, ""));
        }
        if (classType.isNull(type)) {
            // A type not found there yields null and reads nothing more.
            return null;
        }
        JSONObject s = classType.getJSONObject(type);
        int metaSize = readVarint();
        JSONObject obj = new JSONObject();
        // The end offset is absolute: the current position plus the length prefix. Example: at
        // position 10 with a prefix of 5, fields are read until the position reaches 15.
        readMessage(obj, s, position + metaSize);
        return obj;
    }

    private void readRepeatedField(JSONArray fieldobj,
            final String type, JSONObject schema)
            throws JSONException {
        // Looked up on the bare type name, without the prefix readField adds. KLBsaWA and p5i
        // values appear once per tag, so each call reads one element; other types carry a varint
        // count followed by that many elements.
        WireType wiretype = WireType.forName(type);
        if (wiretype == WireType.KLBsaWA || wiretype == WireType.p5i) {
            fieldobj.put(readField(type, schema));
        } else {
            int length = readVarint();
            for (int i = 0; i < length; i++) {
                fieldobj.put(readField(type, schema));
            }
        }
    }

    // Base-128 varint as CodedWriter writes it
    private int readVarint() {
        // Each byte adds its low seven bits at the next shift, and the loop ends on the first byte
        // without the high bit. Example: 0xAC 0x02 gives 44 + (2 << 7) = 300.
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    private static int unZigZag(int n) {
        // Reverses zig-zag: 1 becomes -1, 2 becomes 1 and 3 becomes -2.
        return (n >>> 1) ^ -(n & 1);
    }

    private byte readByte() {
        // The relative get moves the buffer's position, and the counter follows by one.
        byte b = buffer.get();
        position += 1;
        return b;
    }

    // Copies the next four bytes; only advances the position when not peeking
    private byte[] readFixed32Bytes(boolean isPeek) {
        // An absolute getInt at the counter leaves the buffer untouched, and the int is copied
        // big-endian into a new four-byte array; only a real read moves both the counter and the
        // buffer past the four bytes.
        ByteBuffer buff = ByteBuffer.allocate(CodedWriter.INT_SIZE);
        int pos = position;
        buff.putInt(buffer.getInt(pos));
        pos += CodedWriter.INT_SIZE;
        if (!isPeek) {
            position = pos;
            ((Buffer) buffer).position(pos);
        }
        ((Buffer) buff).flip();
        return buff.array();
    }
}
