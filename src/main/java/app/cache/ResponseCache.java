/*
 * Declares the store CacheInterceptor uses: lookup, writing through a returned CacheRequest,
 * removal, refresh after a 304, and two tracking hooks.
 */
package app.cache;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public interface ResponseCache {
    Response get(Request request) throws IOException;

    CacheRequest put(Response response) throws IOException;

    void remove(Request request) throws IOException;

    void update(Response cached, Response network);

    void trackConditionalCacheHit();

    void trackResponse(CacheStrategy strategy);
}
