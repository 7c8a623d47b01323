/*
 * Tests PacketCodec's packet framing and its own UTF-8 encoder and decoder.
 */
package app.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketCodecTest {
    @Test
    public void packetRoundTripKeepsTypeAndPayload() {
        // é takes two bytes and € takes three, so multi-byte characters are covered.
        byte[] payload = PacketCodec.encodeUtf8("héllo €");
        PacketCodec.RawPacket packet = PacketCodec.parsePacket(PacketCodec.buildPacket(PacketCodec.TYPE_DATA, payload));
        assertEquals(PacketCodec.TYPE_DATA, packet.getType());
        assertArrayEquals(payload, packet.getPayload());
        assertEquals("héllo €", PacketCodec.decodeUtf8(packet.getPayload()));
    }

    @Test
    public void charactersAboveU0000FFFFRoundTripAsFourBytes() {
        // A surrogate pair for one code point above U+FFFF; it must become one four-byte sequence
        // matching the JDK's encoder, not two three-byte ones.
        String text = "a\uD83D\uDE00b";
        byte[] bytes = PacketCodec.encodeUtf8(text);
        assertArrayEquals(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), bytes);
        assertEquals(text, PacketCodec.decodeUtf8(bytes));
    }

    @Test(expected = IllegalArgumentException.class)
    public void packetShorterThanItsDeclaredLengthIsRefused() {
        byte[] packet = PacketCodec.buildPacket(PacketCodec.TYPE_HANDSHAKE, new byte[10]);
        // The header declares 10 payload bytes, but truncating the packet to 8 bytes in total
        // leaves fewer than that, so parsing must refuse it.
        PacketCodec.parsePacket(java.util.Arrays.copyOf(packet, 8));
    }
}
