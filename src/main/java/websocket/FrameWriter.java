package websocket;

import app.strings.StringDecoder;
import com.britelix.inmobi.common.log.okio.Buffer;
import com.britelix.inmobi.common.log.okio.ByteString;
import com.britelix.inmobi.common.log.okio.Sink;
import com.britelix.inmobi.common.log.okio.Timeout;

import java.io.IOException;
import java.util.Random;

final class FrameWriter {
  final boolean client;
  final Buffer buffer = new Buffer();
  final com.britelix.inmobi.common.log.okio.grDkiW sink;
  final Random random;
  boolean closed;

  final Buffer sinkBuffer;
  boolean frameSinkOpen;
  final FrameSink frameSink = new FrameSink();

  private final byte[] maskKey;
  private final Buffer.UnsafeCursor maskCursor;

  FrameWriter(boolean client, com.britelix.inmobi.common.log.okio.grDkiW sink, Random random) {
    if (sink == null) throw new NullPointerException(StringDecoder.decodeString(new byte[] {}, ""));
    if (random == null) throw new NullPointerException(StringDecoder.decodeString(new byte[] {}, ""));
    this.client = client;
    this.sink = sink;
    this.sinkBuffer = sink.P7E();
    this.random = random;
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

  private void writeControlFrame(int opcode, ByteString payload) throws IOException {
    if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));
    int length = payload.it28();
    if (length > 125L) {
      throw new IllegalArgumentException(StringDecoder.decodeString(new byte[] {}, ""));
    }
    sinkBuffer.pWZU(opcode | 0x80);
    if (client) {
      sinkBuffer.pWZU(length | 0x80);
      random.nextBytes(maskKey);
      sinkBuffer.mZ(maskKey);

      if (length > 0) {
        long payloadStart = sinkBuffer.NUc8POt();
        sinkBuffer.RwNLS(payload);

        sinkBuffer.mZ(maskCursor);
        maskCursor.fk0tK(payloadStart);
        AppContextHolder2.mZ(maskCursor, maskKey);
        maskCursor.close();
      }
    } else {
      sinkBuffer.pWZU(length);
      sinkBuffer.RwNLS(payload);
    }
    sink.flush();
  }

  void writeClose(int code, ByteString reason) throws IOException {
    ByteString payload = ByteString.J81Exa4cL;
    if (code != 0 || reason != null) {
      if (code != 0) {
        AppContextHolder2.P7E(code);
      }
      Buffer buffer = new Buffer();
      buffer.J81Exa4cL(code);
      if (reason != null) {
        buffer.RwNLS(reason);
      }
      payload = buffer.fk0tK();
    }

    try {
      // 8: close opcode
      writeControlFrame(8, payload);
    } finally {
      closed = true;
    }
  }

  Sink newMessageSink(int formatOpcode, long contentLength) {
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
    sinkBuffer.pWZU(b0);

    int b1 = 0;
    if (client) {
      b1 |= 0x80;
    }
    // Lengths above 125 use a 16-bit (126) or 64-bit (127) extended length field.
    if (byteCount <= 125L) {
      b1 |= (int) byteCount;
      sinkBuffer.pWZU(b1);
    } else if (byteCount <= 65535L) {
      b1 |= 0x7e;
      sinkBuffer.pWZU(b1);
      sinkBuffer.J81Exa4cL((int) byteCount);
    } else {
      b1 |= 0x7f;
      sinkBuffer.pWZU(b1);
      sinkBuffer.pWZU(byteCount);
    }

    if (client) {
      random.nextBytes(maskKey);
      sinkBuffer.mZ(maskKey);

      if (byteCount > 0) {
        long bufferStart = sinkBuffer.NUc8POt();
        sinkBuffer.write(buffer, byteCount);

        sinkBuffer.mZ(maskCursor);
        maskCursor.fk0tK(bufferStart);
        AppContextHolder2.mZ(maskCursor, maskKey);
        maskCursor.close();
      }
    } else {
      sinkBuffer.write(buffer, byteCount);
    }

    sink.DpO();
  }

  final class FrameSink implements Sink {
    int opcode;
    long contentLength;
    boolean isFirstFrame;
    boolean closed;

    @Override public void write(Buffer source, long byteCount) throws IOException {
      if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));

      buffer.write(source, byteCount);

      boolean closeToBufferSize = isFirstFrame
          && contentLength != -1
          && buffer.NUc8POt() > contentLength - 8192;
      long emitCount = buffer.tvjWz();
      if (emitCount <= 0 || closeToBufferSize) return;
      writeFrame(opcode, emitCount, isFirstFrame, false);
      isFirstFrame = false;
    }

    @Override public Timeout timeout() {
      return sink.timeout();
    }

    @Override public void flush() throws IOException {
      if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));
      writeFrame(opcode, buffer.NUc8POt(), isFirstFrame, false);
      isFirstFrame = false;
    }

    @Override public void close() throws IOException {
      if (closed) throw new IOException(StringDecoder.decodeString(new byte[] {}, ""));
      writeFrame(opcode, buffer.NUc8POt(), isFirstFrame, true);
      closed = true;
      frameSinkOpen = false;
    }
  }
}
