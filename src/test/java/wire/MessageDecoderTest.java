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
        w.writeRawVarint32(1 << 3);
        w.writeRawVarint32(300);
        w.writeRawVarint32((2 << 3) | 2);
        w.writeRawVarint32(2);
        w.writeSInt32(-2);
        w.writeSInt32(300);
        JSONObject decoded = new JSONObject(new MessageCodec(null, new MessageDecoder(schema)).decode("M", w.toByteArray()));
        assertEquals(300, decoded.getInt("v"));
        assertEquals("[-2,300]", decoded.getJSONArray("r").toString());
    }
}
