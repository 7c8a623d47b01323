/*
 * A fixed-length OkHttp body over an existing source. The content-type argument is not kept, so
 * contentType is always null. A length of -1 is OkHttp's value for "unknown". Every call to source
 * returns the same source, so reading it consumes the body.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * A response body read from a source, with the length the headers gave (its content type stays in the response headers).
 */
public final class SourceResponseBody extends ResponseBody {
    private final long contentLength;
    private final BufferedSource source;

    public SourceResponseBody(String contentType, long contentLength, BufferedSource source) {
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
