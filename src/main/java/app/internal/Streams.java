/*
 * Exposes OkHttp's empty response body and its close and discard helpers.
 */
package app.internal;

import okhttp3.ResponseBody;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import okio.Source;

/**
 * Stream helpers.
 */
public final class Streams {
    public static final ResponseBody EMPTY_BODY = Util.EMPTY_RESPONSE;

    public static void closeQuietly(Closeable closeable) {
        Util.closeQuietly(closeable);
    }

    /**
     * Reads and drops what the source still holds; true only when it reached the end within the
     * timeout.
     */
    public static boolean discard(Source source, int timeout, TimeUnit timeUnit) {
        return Util.discard(source, timeout, timeUnit);
    }
}
