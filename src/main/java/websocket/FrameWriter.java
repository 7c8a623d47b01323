/*
 * Encodes WebSocket frames straight into the buffer of one BufferedSink. Ping, pong and close each
 * go out as a single flushed control frame. A message is streamed through the one reusable
 * FrameSink from newMessageSink, which collects bytes in buffer and hands them to writeFrame as a
 * first frame, continuation frames and a final frame on close. As a client, every frame is masked
 * in place with a fresh random key.
 */
package websocket;

import app.strings.StringDecoder;
import net.elvilio.WebSocketProtocol;
import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Timeout;

import java.io.IOException;
import java.util.Random;

final class FrameWriter {
  /**
   * Client mode sets the mask bit and masks every payload.
   */
  final boolean client;
  final Buffer buffer = new Buffer();
  final okio.BufferedSink sink;
  final Random random;
  boolean closed;

  final Buffer sinkBuffer;
  /**
   * Allows one message sink open at a time; FrameSink.close clears it.
   */
  boolean frameSinkOpen;
  final FrameSink frameSink = new FrameSink();

  private final byte[] maskKey;
  private final Buffer.UnsafeCursor maskCursor;

  FrameWriter(boolean client, okio.BufferedSink sink, Random random) {
    if (sink == null) throw new NullPointerException(StringDecoder.decodeString(new byte[] {}, ""));
    if (random == null) throw new NullPointerException(StringDecoder.decodeString(new byte[] {}, ""));
    this.client = client;
    this.sink = sink;
    this.sinkBuffer = sink.buffer();
    this.random = random;
    // Only client frames are masked, so a server has no key or cursor.
    this.maskKey = client ? new byte[4] : null;
    this.maskCursor = client ? new Buffer.UnsafeCursor() : null;
  }

  void writePong(ByteString payload) throws IOException {
    // 10: pong opcode
    writeControlFrame(10, payload);
  }

  void writePing(ByteString payload) throws IOException {
    // 9: ping opcode
    writeControlFrame(9, payload);
  }

  /**
   * The cap keeps the length inside the 7-bit field: a 125-byte ping is written, while 126 bytes
   * throws.
   */
  private void writeControlFrame(int opcode, ByteString payload) throws IOException {
    if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));
    int length = payload.size();
    if (length > 125L) {
      throw new IllegalArgumentException(StringDecoder.decodeString(new byte[] {}, ""));
    }
    // 0x80 is the FIN bit, since control frames are never fragmented; a ping starts with 0x89.
    sinkBuffer.writeByte(opcode | 0x80);
    if (client) {
      sinkBuffer.writeByte(length | 0x80);
      random.nextBytes(maskKey);
      sinkBuffer.write(maskKey);

      if (length > 0) {
        long payloadStart = sinkBuffer.size();
        sinkBuffer.write(payload);

        // The payload is written unmasked, then the cursor seeks to its start so toggleMask XORs
        // only payload bytes and leaves header and key intact.
        sinkBuffer.readAndWriteUnsafe(maskCursor);
        maskCursor.seek(payloadStart);
        WebSocketProtocol.toggleMask(maskCursor, maskKey);
        maskCursor.close();
      }
    } else {
      sinkBuffer.writeByte(length);
      sinkBuffer.write(payload);
    }
    // Control frames are flushed at once instead of waiting in the buffer.
    sink.flush();
  }

  void writeClose(int code, ByteString reason) throws IOException {
    ByteString payload = ByteString.EMPTY;
    if (code != 0 || reason != null) {
      if (code != 0) {
        WebSocketProtocol.validateCloseCode(code);
      }
      Buffer buffer = new Buffer();
      buffer.writeShort(code);
      if (reason != null) {
        buffer.write(reason);
      }
      payload = buffer.readByteString();
    }

    try {
      // 8: close opcode
      writeControlFrame(8, payload);
    } finally {
      // Set in finally, so the writer counts as closed even when sending the close frame fails.
      closed = true;
    }
  }

  Sink newMessageSink(int formatOpcode, long contentLength) {
    // A second message would share buffer and frameSink with the open one, so it is refused.
    if (frameSinkOpen) throw new IllegalStateException(StringDecoder.decodeString(new byte[] {}, ""));
    frameSinkOpen = true;

    frameSink.opcode = formatOpcode;
    frameSink.contentLength = contentLength;
    frameSink.isFirstFrame = true;
    frameSink.closed = false;
    return frameSink;
  }

  void writeFrame(int formatOpcode, long byteCount, boolean isFirstFrame, boolean isFinal)
      throws IOException {
    if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));

    // Continuation frames carry opcode 0.
    int b0 = isFirstFrame ? formatOpcode : 0;
    if (isFinal) {
      b0 |= 0x80;
    }
    sinkBuffer.writeByte(b0);

    int b1 = 0;
    if (client) {
      b1 |= 0x80;
    }
    // Lengths above 125 use a 16-bit (126) or 64-bit (127) extended length field.
    if (byteCount <= 125L) {
      // Worked lengths: 100 goes in this byte; 300 writes 126 then a 2-byte 300; 70000 writes 127
      // then an 8-byte length.
      b1 |= (int) byteCount;
      sinkBuffer.writeByte(b1);
    } else if (byteCount <= 65535L) {
      b1 |= 0x7e;
      sinkBuffer.writeByte(b1);
      sinkBuffer.writeShort((int) byteCount);
    } else {
      b1 |= 0x7f;
      sinkBuffer.writeByte(b1);
      sinkBuffer.writeLong(byteCount);
    }

    if (client) {
      random.nextBytes(maskKey);
      sinkBuffer.write(maskKey);

      if (byteCount > 0) {
        long bufferStart = sinkBuffer.size();
        // Takes exactly byteCount bytes from the message buffer, leaving the rest for later
        // frames.
        sinkBuffer.write(buffer, byteCount);

        sinkBuffer.readAndWriteUnsafe(maskCursor);
        maskCursor.seek(bufferStart);
        WebSocketProtocol.toggleMask(maskCursor, maskKey);
        maskCursor.close();
      }
    } else {
      sinkBuffer.write(buffer, byteCount);
    }

    // emit hands complete segments onward without forcing a flush.
    sink.emit();
  }

  final class FrameSink implements Sink {
    int opcode;
    long contentLength;
    boolean isFirstFrame;
    boolean closed;

    @Override public void write(Buffer source, long byteCount) throws IOException {
      if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));

      buffer.write(source, byteCount);

      // For a known length, the first frame is held back near the end: with 10000 bytes declared
      // and 2000 buffered, 2000 exceeds 1808, so nothing is sent yet.
      boolean closeToBufferSize = isFirstFrame
          && contentLength != -1
          && buffer.size() > contentLength - 8192;
      // Only whole segments are framed here; a partial tail waits for more data, flush or close.
      long emitCount = buffer.completeSegmentByteCount();
      if (emitCount <= 0 || closeToBufferSize) return;
      writeFrame(opcode, emitCount, isFirstFrame, false);
      isFirstFrame = false;
    }

    @Override public Timeout timeout() {
      return sink.timeout();
    }

    @Override public void flush() throws IOException {
      if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));
      writeFrame(opcode, buffer.size(), isFirstFrame, false);
      isFirstFrame = false;
    }

    @Override public void close() throws IOException {
      if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));
      // The last frame carries FIN and any remaining bytes, after which a new message may start.
      writeFrame(opcode, buffer.size(), isFirstFrame, true);
      closed = true;
      frameSinkOpen = false;
    }
  }
}
