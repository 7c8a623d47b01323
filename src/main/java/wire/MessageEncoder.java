/*
 * Turns a JSON string into encoded bytes according to a named message schema. encode parses the
 * JSON and runs validate recursively over the schema, which rejects input lacking any mZ field. It
 * then drives encodeMessage, which walks the message's own keys, writes a tag from makeTag for
 * each field the schema knows and hands the value to encodeField. Repeated fields go through
 * encodeRepeated, and each nested message is encoded into its own CodedWriter so that its byte
 * length can be written ahead of it. JSON keys absent from the schema are skipped.
 */
package wire;

import com.britelix.inmobi.sdk.unifiedid.MessageOption;
import com.britelix.inmobi.sdk.unifiedid.WireType;

import java.util.Iterator;

import app.codec.StringUtils;
import app.strings.StringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageEncoder {

    /**
     * Maps message names to per-message field schemas; it must be set before encode, which reads
     * it directly.
     */
    private JSONObject schema;

    public MessageEncoder() {
    }

    public JSONObject getSchema() {
        return schema;
    }

    public MessageEncoder(JSONObject schema) {
        this.schema = schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * A blank name or blank JSON, a name missing from the schema, and failed validation each raise
     * an exception that carries both the JSON and the name.
     */
    public byte[] encode(String dataName, String json) throws Exception {
        if (StringUtils.isBlank(dataName) || StringUtils.isBlank(json))
            throw new Exception(StringDecoder.decodeString(new byte[]{}, "") + json + StringDecoder
                    .decodeString(new byte[]{},
                                  "") + dataName);
        if (schema.isNull(dataName))
            throw new Exception(StringDecoder.decodeString(new byte[]{}, "") + json + StringDecoder
                    .decodeString(new byte[]{},
                                  "") + dataName);
        // From here on this local shadows the field and refers only to the chosen message's field
        // map.
        JSONObject schema = this.schema.getJSONObject(dataName);
        JSONObject jsonobj = new JSONObject(json);
        if (!validate(jsonobj, schema))
            throw new Exception(StringDecoder.decodeString(new byte[]{}, "") + json + StringDecoder
                    .decodeString(new byte[]{},
                                  "") + dataName);
        CodedWriter writer = new CodedWriter();
        byte[] bytes = null;
        if (schema != null) {
            encodeMessage(writer, schema, jsonobj);
            bytes = writer.toByteArray();
        }
        return bytes;
    }

    // Checks that required fields are present and nested messages match their schemas
    private boolean validate(final JSONObject jsonobj,
            final JSONObject schema) throws Exception {
        if (jsonobj == null || schema == null)
            throw new Exception(StringDecoder.decodeString(new byte[]{}, "") + jsonobj + StringDecoder.decodeString(new byte[]{}, "")
                    + schema);
        // Iterates the schema's field names rather than the input's, so every declared field is
        // checked even when the input omits it.
        Iterator<String> iter = schema.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            JSONObject labelTypes = schema.getJSONObject(key);

            // Schema entries lacking the key tested here are skipped entirely.
            if (labelTypes.isNull(StringDecoder.decodeString(new byte[]{}, ""))) {
                continue;
            }
            String optionString = labelTypes
                    .getString(StringDecoder.decodeString(new byte[]{}, ""));
            String type = labelTypes.getString(StringDecoder.decodeString(new byte[]{}, ""));

            JSONObject classtype;
            // Missing nested-type maps fall back to an empty object, so later lookups simply
            // report the type as absent.
            if (labelTypes.isNull(StringDecoder.decodeString(new byte[]{}, ""))) {
                classtype = new JSONObject();
            } else {
                classtype = labelTypes.getJSONObject(StringDecoder.decodeString(new byte[]{}, ""));
            }

            JSONObject wiretype;
            if (labelTypes.isNull(StringDecoder.decodeString(new byte[]{}, ""))) {
                wiretype = new JSONObject();
            } else {
                wiretype = labelTypes.getJSONObject(StringDecoder.decodeString(new byte[]{}, ""));
            }

            MessageOption option = MessageOption.valueOf(optionString);
            switch (option) {
                case mZ:
                    // An mZ field that is absent or JSON null fails validation at once; when it is
                    // present, control falls through into the P7E case to check its nested schema.
                    if (jsonobj.isNull(key)) {
                        return false;
                    }
                case P7E:
                    // Only values whose type has a nested schema are descended into; scalar values
                    // pass.
                    if (!jsonobj.isNull(key) && !classtype.isNull(type)) {
                        if (!validate(jsonobj.getJSONObject(key), classtype.getJSONObject(type))) {
                            return false;
                        }
                    }
                    break;
                case RwNLS:
                    // A repeated field with no value or no nested schema is skipped; continue goes
                    // straight to the next schema key.
                    if (jsonobj.isNull(key) || classtype.isNull(type))
                        continue;
                    JSONArray list = jsonobj.getJSONArray(key);
                    // Every element must validate on its own, and the first failure returns false.
                    for (int i = 0; i < list.length(); i++) {
                        if (!validate(list.getJSONObject(i),
                                      classtype.getJSONObject(type))) {
                            return false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void encodeMessage(CodedWriter writer,
            JSONObject schema, final JSONObject message) throws JSONException {
        // Fields are written in the JSON object's key iteration order, not in field-number order.
        Iterator<String> iter = message.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = message.get(key);
            // Keys unknown to the schema are dropped without error.
            if (schema.isNull(key)) continue;
            JSONObject labelTypes = schema.getJSONObject(key);
            String optionString = labelTypes
                    .getString(StringDecoder.decodeString(new byte[]{}, ""));
            String type = labelTypes.getString(StringDecoder.decodeString(new byte[]{}, ""));
            int field = labelTypes.getInt(StringDecoder.decodeString(new byte[]{}, ""));

            MessageOption option = MessageOption.valueOf(optionString);
            switch (option) {
                case mZ:
                case P7E:
                    // A singular field is one tag followed by its value. Example: field 1 with
                    // wire type 2 gives the tag (1 << 3) | 2 = 10.
                    writer.writeRawInt32(makeTag(type, field));
                    encodeField(value, type, writer, schema);
                    break;
                case RwNLS:
                    // The value must be a JSONArray, or the cast throws; an empty array emits
                    // nothing for this field.
                    if (value != null) {
                        JSONArray valueArray = ((JSONArray) value);
                        if (valueArray.length() > 0) {
                            encodeRepeated(valueArray, labelTypes, writer,
                                           schema);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void encodeRepeated(final JSONArray valueArray,
            final JSONObject types, CodedWriter writer, JSONObject schema)
            throws JSONException {
        String type = types.getString(StringDecoder.decodeString(new byte[]{}, ""));
        int field = types.getInt(StringDecoder.decodeString(new byte[]{}, ""));
        // KLBsaWA and p5i elements each get their own tag, which matches readRepeatedField reading
        // one element per tag. All other types get one tag, then a varint element count, then the
        // elements back to back; three ints under one field give one tag, the count 3 and three
        // values.
        WireType wiretype = WireType.forName(type);
        if (wiretype == WireType.KLBsaWA
                || wiretype == WireType.p5i) {
            for (int i = 0; i < valueArray.length(); i++) {
                writer.writeRawInt32(makeTag(type, field));
                encodeField(valueArray.get(i), type, writer, schema);
            }
        } else {
            writer.writeRawInt32(makeTag(type, field));
            writer.writeRawInt32(valueArray.length());
            for (int i = 0; i < valueArray.length(); i++) {
                encodeField(valueArray.get(i), type, writer, schema);
            }
        }
    }

    private void encodeField(Object object, final String type,
            CodedWriter writer, JSONObject schema) throws JSONException {
        // The type is prefixed with a StringDecoder value before the lookup. Numbers are parsed
        // from their string form, so numeric JSON strings such as "12" are accepted and
        // non-numeric ones throw NumberFormatException.
        WireType wiretype = WireType.forName(StringDecoder.decodeString(new byte[]{}, "") + type);
        byte[] bytes;
        JSONObject classtype;
        switch (wiretype) {
            case P7E:
                // Negative ints take ten bytes through writeRawInt32's 64-bit path.
                writer.writeRawInt32(Integer.parseInt(object.toString()));
                return;
            case pWZU:
            case RwNLS:
                writer.writeSInt32(Integer.parseInt(object.toString()));
                return;
            case J81Exa4cL:
                writer.writeDouble(Double.parseDouble(object.toString()));
                return;
            case xkM386sJ:
                writer.writeFloat(Float.parseFloat(object.toString()));
                return;
            case KLBsaWA:
                // The length prefix is the byte count in Charsets.CHARSET, not the character
                // count.
                bytes = object.toString().getBytes(Charsets.CHARSET);
                writer.writeRawInt32(bytes.length);
                writer.writeBytes(bytes);
                return;
            default:
                break;
        }
        // Nested message schemas are looked up under a sub-object of the enclosing schema, the
        // same way the decoder's readField finds them.
        if (schema.isNull(StringDecoder.decodeString(new byte[]{}, ""))) {
            classtype = new JSONObject();
        } else {
            classtype = schema.getJSONObject(StringDecoder.decodeString(new byte[]{}, ""));
        }
        if (classtype.isNull(type)) {
            // A type not found there writes no value bytes.
            return;
        }
        // Nested messages are written length-prefixed
        CodedWriter buffer = new CodedWriter();
        // Encoding into a separate writer first is what makes the length known before the body is
        // copied; the value must be a JSONObject for the cast to succeed.
        encodeMessage(buffer, classtype.getJSONObject(type), (JSONObject) object);
        bytes = buffer.toByteArray();
        writer.writeRawInt32(bytes.length);
        writer.writeBytes(bytes);
    }

    // Tag = field number shifted left by three, combined with the wire type
    private int makeTag(String stringType, int field) {
        // The value from wireType() is ORed into the three bits freed by the shift, which
        // readKeyTag splits back out with & 7 and >> 3.
        return (field << 3)
                | (WireType.forName(StringDecoder.decodeString(new byte[]{}, "") + stringType)
                .wireType());
    }
}
