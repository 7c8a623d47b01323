/*
 * Round-trips messages through MessageCodec's encode and decode, checking that the sequence, route
 * text and payload survive.
 */
package app.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageCodecTest {
    @Test
    public void requestKeepsIdRouteAndBody() throws Exception {
        byte[] body = PacketCodec.encodeUtf8("{\"a\":1}");
        // Sequence 300 does not fit in one byte; ZERO is passed for both the type and the flag
        // arguments.
        MessageCodec.Message m = MessageCodec.decode(MessageCodec.encode(300, MessageCodec.ZERO, MessageCodec.ZERO, "room.enter", body));
        assertEquals(300, m.getSequence());
        assertEquals("room.enter", m.getText());
        assertArrayEquals(body, m.getPayload());
    }

    @Test
    public void twoByteRouteCodeSurvives() throws Exception {
        // With TYPE_PUSH and FLAG_ONE, the route "300" must come back as the same text.
        byte[] encoded = MessageCodec.encode(0, MessageCodec.TYPE_PUSH, MessageCodec.FLAG_ONE, "300", new byte[]{7});
        MessageCodec.Message m = MessageCodec.decode(encoded);
        assertEquals("300", m.getText());
        assertArrayEquals(new byte[]{7}, m.getPayload());
    }
}
