package net.elvilio;

import com.britelix.inmobi.sdk.ads.okio.ByteString;
import com.britelix.inmobi.sdk.ads.okio.F3;
import com.britelix.inmobi.sdk.ads.okio.U1;
import app.strings.StringDecoder;

import java.io.IOException;
import java.util.Random;

/**
 * A WebSocket frame writer.
 *
 * <p>This class doesn't do anything special to enforce sane behavior. For example, nothing prevents
 * callers from writing control frames prior to completing message frames.
 */
final class WebSocketWriter {
    /*
     * To write a control frame, use writePing(), writePong() and writeClose() directly. To write
     * message frames, use the sink returned by newMessageSink().
     *
     * It is an error to begin writing a message and then write a control frame before finishing the
     * message. Doing so will corrupt the stream.
     */

    final boolean isClient;
    final com.britelix.inmobi.sdk.ads.okio.grDkiW sink;
    /** The buffer of {@link #sink}. Write to this and then flush/emit sink. */
    final com.britelix.inmobi.sdk.ads.okio.X2Psr7u sinkBuffer;
    final Random random;

    // Masks are only a concern for client writers.
    private final byte[] maskKey;

    private final com.britelix.inmobi.sdk.ads.okio.X2Psr7u.X2Psr7u_2 maskCursor;

    private final FrameSink frameSink = new FrameSink();
    /** This holds the payload bytes of the current message that are not yet written as frames. */
    final com.britelix.inmobi.sdk.ads.okio.X2Psr7u buffer = new com.britelix.inmobi.sdk.ads.okio.X2Psr7u();
    /** True if the writer has been closed and can no longer accept messages or control frames. */
    boolean closed;
    /** True while a sink returned by {@link #newMessageSink} is in use and not yet closed. */
    boolean streamActive;

    WebSocketWriter(boolean isClient, com.britelix.inmobi.sdk.ads.okio.grDkiW sink, Random random) {
        if (sink == null) {
            throw new NullPointerException(StringDecoder.decodeString(new byte[]{}, ""));
        }
        if (random == null) {
            throw new NullPointerException(StringDecoder.decodeString(new byte[]{}, ""));
        }

        this.isClient = isClient;
        this.sink = sink;
        this.sinkBuffer = sink.P7E();
        this.random = random;

        this.maskKey = isClient ? new byte[4] : null;
        this.maskCursor = isClient ? new com.britelix.inmobi.sdk.ads.okio.X2Psr7u.X2Psr7u_2() : null;
    }

    void writePong(ByteString payload) throws IOException {
        writeControlFrame(10, payload);
    }

    void writePing(ByteString payload) throws IOException {
        writeControlFrame(9, payload);
    }

    private void writeControlFrame(int opcode, ByteString payload) throws IOException {
        if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

        int length = payload.it28();
        if (length > 125L) {
            throw new IllegalArgumentException(StringDecoder.decodeString(new byte[]{}, ""));
        }

        sinkBuffer.pWZU(0x80 | opcode); // Final fragment.

        // Mask the payload as a client writer.
        if (isClient) {
            sinkBuffer.pWZU(0x80 | length);

            random.nextBytes(maskKey);
            sinkBuffer.mZ(maskKey);

            if (length > 0) {
                long payloadStart = sinkBuffer.NUc8POt();
                sinkBuffer.mZ(payload);
                sinkBuffer.mZ(maskCursor);
                maskCursor.fk0tK(payloadStart);
                WebSocketProtocol.toggleMask(maskCursor, maskKey);
                maskCursor.close();
            }
        } else {
            sinkBuffer.pWZU(length);
            sinkBuffer.mZ(payload);
        }

        sink.flush();
    }

    void writeClose(int code, ByteString reason) throws IOException {
        ByteString payload = ByteString.J81Exa4cL;
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketProtocol.validateCloseCode(code);
            }
            com.britelix.inmobi.sdk.ads.okio.X2Psr7u buffer = new com.britelix.inmobi.sdk.ads.okio.X2Psr7u();
            buffer.J81Exa4cL(code);
            if (reason != null) {
                buffer.mZ(reason);
            }
            payload = buffer.fk0tK();
        }

        try {
            writeControlFrame(8, payload);
        } finally {
            closed = true;
        }
    }

    U1 newMessageSink(int formatOpcode, long contentLength) {
        if (streamActive) {
            throw new IllegalStateException(StringDecoder.decodeString(new byte[]{}, ""));
        }

        streamActive = true;
        frameSink.formatOpcode = formatOpcode;
        frameSink.byteCountLimit = contentLength;
        frameSink.isFirstFrame = true;
        frameSink.closed = false;
        return frameSink;
    }

    void writeFrame(int formatOpcode, long byteCount, boolean isFirstFrame, boolean isFinal)
            throws IOException {
        if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

        // Later frames of a message carry the continuation opcode 0.
        int b0 = isFirstFrame ? formatOpcode : 0;
        if (isFinal) {
            b0 |= 0x80;
        }
        sinkBuffer.pWZU(b0);

        int b1 = 0;
        if (isClient) {
            b1 |= 0x80;
        }
        if (byteCount <= 125L) {
            b1 |= (int) byteCount;
            sinkBuffer.pWZU(b1);
        } else if (byteCount <= 0xffffL) {
            b1 |= 126;
            sinkBuffer.pWZU(b1);
            sinkBuffer.J81Exa4cL((int) byteCount);
        } else {
            b1 |= 127;
            sinkBuffer.pWZU(b1);
            sinkBuffer.pWZU(byteCount);
        }

        if (isClient) {
            random.nextBytes(maskKey);
            sinkBuffer.mZ(maskKey);

            if (byteCount > 0L) {
                long bufferStart = sinkBuffer.NUc8POt();
                sinkBuffer.P7E(buffer, byteCount);
                sinkBuffer.mZ(maskCursor);
                maskCursor.fk0tK(bufferStart);
                WebSocketProtocol.toggleMask(maskCursor, maskKey);
                maskCursor.close();
            }
        } else {
            sinkBuffer.P7E(buffer, byteCount);
        }

        sink.DpO();
    }

    final class FrameSink implements U1 {
        int formatOpcode;
        long byteCountLimit;
        boolean isFirstFrame;
        boolean closed;

        @Override
        public void P7E(com.britelix.inmobi.sdk.ads.okio.X2Psr7u source, long byteCount) throws IOException {
            if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

            buffer.P7E(source, byteCount);

            boolean deferWrite = isFirstFrame
                    && byteCountLimit != -1L
                    && buffer.NUc8POt() > byteCountLimit - 8192;

            long emitByteCount = buffer.tvjWz();
            if (emitByteCount > 0L && !deferWrite) {
                writeFrame(formatOpcode, emitByteCount, isFirstFrame, false);
                isFirstFrame = false;
            }
        }

        @Override
        public F3 RwNLS() {
            return sink.RwNLS();
        }

        @Override
        public void close() throws IOException {
            if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

            writeFrame(formatOpcode, buffer.NUc8POt(), isFirstFrame, true);
            closed = true;
            streamActive = false;
        }

        @Override
        public void flush() throws IOException {
            if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));
            writeFrame(formatOpcode, buffer.NUc8POt(), isFirstFrame, false);
            isFirstFrame = false;
        }
    }
}
