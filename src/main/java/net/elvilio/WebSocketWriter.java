package net.elvilio;

import okio.ByteString;
import okio.Sink;
import okio.Timeout;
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
    final okio.BufferedSink sink;
    /** The buffer of {@link #sink}. Write to this and then flush/emit sink. */
    final okio.Buffer sinkBuffer;
    final Random random;

    // Masks are only a concern for client writers.
    private final byte[] maskKey;

    private final okio.Buffer.UnsafeCursor maskCursor;

    private final FrameSink frameSink = new FrameSink();
    /** This holds the payload bytes of the current message that are not yet written as frames. */
    final okio.Buffer buffer = new okio.Buffer();
    /** True if the writer has been closed and can no longer accept messages or control frames. */
    boolean closed;
    /** True while a sink returned by {@link #newMessageSink} is in use and not yet closed. */
    boolean streamActive;

    WebSocketWriter(boolean isClient, okio.BufferedSink sink, Random random) {
        if (sink == null) {
            throw new NullPointerException(StringDecoder.decodeString(new byte[]{}, ""));
        }
        if (random == null) {
            throw new NullPointerException(StringDecoder.decodeString(new byte[]{}, ""));
        }

        this.isClient = isClient;
        this.sink = sink;
        this.sinkBuffer = sink.buffer();
        this.random = random;

        this.maskKey = isClient ? new byte[4] : null;
        this.maskCursor = isClient ? new okio.Buffer.UnsafeCursor() : null;
    }

    void writePong(ByteString payload) throws IOException {
        writeControlFrame(10, payload);
    }

    void writePing(ByteString payload) throws IOException {
        writeControlFrame(9, payload);
    }

    private void writeControlFrame(int opcode, ByteString payload) throws IOException {
        if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

        int length = payload.size();
        if (length > 125L) {
            throw new IllegalArgumentException(StringDecoder.decodeString(new byte[]{}, ""));
        }

        sinkBuffer.writeByte(0x80 | opcode); // Final fragment.

        // Mask the payload as a client writer.
        if (isClient) {
            sinkBuffer.writeByte(0x80 | length);

            random.nextBytes(maskKey);
            sinkBuffer.write(maskKey);

            if (length > 0) {
                long payloadStart = sinkBuffer.size();
                sinkBuffer.write(payload);
                sinkBuffer.readAndWriteUnsafe(maskCursor);
                maskCursor.seek(payloadStart);
                WebSocketProtocol.toggleMask(maskCursor, maskKey);
                maskCursor.close();
            }
        } else {
            sinkBuffer.writeByte(length);
            sinkBuffer.write(payload);
        }

        sink.flush();
    }

    void writeClose(int code, ByteString reason) throws IOException {
        ByteString payload = ByteString.EMPTY;
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketProtocol.validateCloseCode(code);
            }
            okio.Buffer buffer = new okio.Buffer();
            buffer.writeShort(code);
            if (reason != null) {
                buffer.write(reason);
            }
            payload = buffer.readByteString();
        }

        try {
            writeControlFrame(8, payload);
        } finally {
            closed = true;
        }
    }

    Sink newMessageSink(int formatOpcode, long contentLength) {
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
        sinkBuffer.writeByte(b0);

        int b1 = 0;
        if (isClient) {
            b1 |= 0x80;
        }
        if (byteCount <= 125L) {
            b1 |= (int) byteCount;
            sinkBuffer.writeByte(b1);
        } else if (byteCount <= 0xffffL) {
            b1 |= 126;
            sinkBuffer.writeByte(b1);
            sinkBuffer.writeShort((int) byteCount);
        } else {
            b1 |= 127;
            sinkBuffer.writeByte(b1);
            sinkBuffer.writeLong(byteCount);
        }

        if (isClient) {
            random.nextBytes(maskKey);
            sinkBuffer.write(maskKey);

            if (byteCount > 0L) {
                long bufferStart = sinkBuffer.size();
                sinkBuffer.write(buffer, byteCount);
                sinkBuffer.readAndWriteUnsafe(maskCursor);
                maskCursor.seek(bufferStart);
                WebSocketProtocol.toggleMask(maskCursor, maskKey);
                maskCursor.close();
            }
        } else {
            sinkBuffer.write(buffer, byteCount);
        }

        sink.emit();
    }

    final class FrameSink implements Sink {
        int formatOpcode;
        long byteCountLimit;
        boolean isFirstFrame;
        boolean closed;

        @Override
        public void write(okio.Buffer source, long byteCount) throws IOException {
            if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

            buffer.write(source, byteCount);

            boolean deferWrite = isFirstFrame
                    && byteCountLimit != -1L
                    && buffer.size() > byteCountLimit - 8192;

            long emitByteCount = buffer.completeSegmentByteCount();
            if (emitByteCount > 0L && !deferWrite) {
                writeFrame(formatOpcode, emitByteCount, isFirstFrame, false);
                isFirstFrame = false;
            }
        }

        @Override
        public Timeout timeout() {
            return sink.timeout();
        }

        @Override
        public void close() throws IOException {
            if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));

            writeFrame(formatOpcode, buffer.size(), isFirstFrame, true);
            closed = true;
            streamActive = false;
        }

        @Override
        public void flush() throws IOException {
            if (closed) throw new IOException(StringDecoder.decodeString(new byte[]{}, ""));
            writeFrame(formatOpcode, buffer.size(), isFirstFrame, false);
            isFirstFrame = false;
        }
    }
}
