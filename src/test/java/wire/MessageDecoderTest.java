/*
 * Checks that MessageDecoder, used through MessageCodec, reads back protobuf-style wire bytes that
 * CodedWriter writes. Each test writes tags and values by hand for message M of a small schema and
 * compares the JSON that decode or decodeString returns.
 */
package wire;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class MessageDecoderTest {
    @Test
    public void readsTheVarintsTheWriterWrites() throws Exception {
        // Option and type share one (hidden, "") key, so a field is named by a constant both enums have.
        JSONObject schema = new JSONObject("{\"M\":{\"\":{\"1\":\"v\",\"2\":\"r\"},\"v\":{\"\":\"P7E\"},\"r\":{\"\":\"RwNLS\"}}}");
        CodedWriter w = new CodedWriter();
        // Tag 8 is field 1 with wire type 0, and 300 needs two varint bytes, 0xAC 0x02.
        w.writeRawVarint32(1 << 3);
        w.writeRawVarint32(300);
        // Tag 18 is field 2 with wire type 2, under which the decoder must read both signed values
        // into the list r.
        w.writeRawVarint32((2 << 3) | 2);
        w.writeRawVarint32(2);
        w.writeSInt32(-2);
        w.writeSInt32(300);
        JSONObject decoded = new JSONObject(new MessageCodec(null, new MessageDecoder(schema)).decode("M", w.toByteArray()));
        assertEquals(300, decoded.getInt("v"));
        assertEquals("[-2,300]", decoded.getJSONArray("r").toString());
    }

    @Test
    public void readsTheInt64AndUInt32TheWriterWritesAsVarints() throws Exception {
        JSONObject schema = new JSONObject("{\"M\":{\"\":{\"1\":\"v\",\"3\":\"w\"},\"v\":{\"\":\"P7E\"},\"w\":{\"\":\"P7E\"}}}");
        CodedWriter w = new CodedWriter();
        w.writeRawVarint32(1 << 3);
        // The value 300 written as int64 and as uint32 must both read back as 300 through the same
        // varint path.
        w.writeInt64(300);
        w.writeRawVarint32(3 << 3);
        w.writeUInt32(300);
        JSONObject decoded = new JSONObject(new MessageCodec(null, new MessageDecoder(schema)).decode("M", w.toByteArray()));
        assertEquals(300, decoded.getInt("v"));
        assertEquals(300, decoded.getInt("w"));
    }

    @Test
    public void decodeStringDecodesTheMessageByItsName() throws Exception {
        JSONObject schema = new JSONObject("{\"M\":{\"\":{\"1\":\"v\"},\"v\":{\"\":\"P7E\"}}}");
        CodedWriter w = new CodedWriter();
        w.writeRawVarint32(1 << 3);
        w.writeRawVarint32(5);
        // Bytes 8 and 5 are below 0x80, so turning them into a String with an ASCII-compatible
        // default charset keeps them intact.
        JSONObject decoded = new JSONObject(new MessageCodec(null, new MessageDecoder(schema)).decodeString(new String(w.toByteArray()), "M"));
        assertEquals(5, decoded.getInt("v"));
    }

    @Test
    public void readsTheTagOfAFieldNumberedSixteenOrMore() throws Exception {
        JSONObject schema = new JSONObject("{\"M\":{\"\":{\"16\":\"v\"},\"v\":{\"\":\"P7E\"}}}");
        CodedWriter w = new CodedWriter();
        // 16 << 3 is 128, which is too big for one varint byte, so the tag takes two bytes, 0x80
        // 0x01, and this checks multi-byte tags.
        w.writeRawVarint32(16 << 3);
        w.writeRawVarint32(7);
        JSONObject decoded = new JSONObject(new MessageCodec(null, new MessageDecoder(schema)).decode("M", w.toByteArray()));
        assertEquals(7, decoded.getInt("v"));
    }
}
