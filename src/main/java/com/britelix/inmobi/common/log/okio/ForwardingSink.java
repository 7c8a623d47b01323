/*
 * Wraps another okio Sink and passes every write, flush, close and timeout call straight to it, so
 * a subclass can override one operation and inherit the rest; the wrapped sink is fixed at
 * construction and exposed through delegate().
 */
package com.britelix.inmobi.common.log.okio;

import app.strings.StringDecoder;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * A {@link Sink} which forwards calls to another. Useful for subclassing.
 */
public abstract class ForwardingSink implements Sink {
  private final Sink delegate;

  public ForwardingSink(Sink delegate) {
    // Rejecting null here means each forwarding method can call the delegate without a check of
    // its own.
    if (delegate == null) throw new IllegalArgumentException(StringDecoder.decodeString(new byte[]{}, ""));
    this.delegate = delegate;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    delegate.write(source, byteCount);
  }

  @Override public Timeout timeout() {
    return delegate.timeout();
  }

  @Override public void close() throws IOException {
    delegate.close();
  }

  @Override public void flush() throws IOException {
    delegate.flush();
  }

  public final Sink delegate() {
    return delegate;
  }

  @Override public String toString() {
    return getClass().getSimpleName() + StringDecoder.decodeString(new byte[]{}, "") + delegate.toString() + StringDecoder.decodeString(new byte[]{}, "");
  }
}
