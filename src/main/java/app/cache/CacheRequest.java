/*
 * Two-method contract: body can fail with IOException, while abort returns nothing and declares no
 * exception.
 */
package app.cache;

import java.io.IOException;

import okio.Sink;

/**
 * A response being written into the cache: its body sink, or abort to drop it.
 */
public interface CacheRequest {
    Sink body() throws IOException;

    void abort();
}
