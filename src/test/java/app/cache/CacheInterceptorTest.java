/*
 * Unit tests for CacheInterceptor, with no Android runtime. MemoryCache holds at most one
 * response, with its body in a Buffer; Chain builds a network response on each proceed and counts
 * the calls. The tests cover an only-if-cached miss, a cacheable body written to the cache as it
 * is read and then served from it, and a 304 revalidation that merges the cached body with new
 * headers. Each test makes a new cache and new chains, so no state passes between tests.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Sink;

public class CacheInterceptorTest {
    /**
     * The URL only keys the requests; Chain answers without opening any connection.
     */
    private static final String URL = "http://127.0.0.1:1/img";

    /** In-memory cache: one stored response, its body bytes and the hits counted. */
    static class MemoryCache implements ResponseCache {
        /**
         * Holds status and headers only; put strips the body and the network and cache responses,
         * and get attaches a fresh body.
         */
        Response stored;
        /**
         * Receives the body bytes through the CacheRequest sink as the interceptor copies the
         * network body.
         */
        final Buffer body = new Buffer();
        int conditionalHits;
        Response updated;

        @Override
        public Response get(Request request) {
            // A null return is a cache miss.
            if (stored == null) return null;
            // Cloning lets each get read the full stored bytes without draining body, so one entry
            // can be served more than once; for example, the 13 bytes of picture-bytes are still
            // 13 bytes on the next get.
            Buffer copy = body.clone();
            return stored.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("text/plain"), copy.size(), copy)).build();
        }

        @Override
        public CacheRequest put(Response response) {
            // Any earlier entry is replaced, so the cache only ever holds the last response put.
            stored = response.newBuilder().body(null).networkResponse(null).cacheResponse(null).build();
            return new CacheRequest() {
                @Override
                public Sink body() {
                    return body;
                }

                @Override
                public void abort() {
                    // Abort drops whatever body bytes were written so far.
                    body.clear();
                }
            };
        }

        @Override
        public void remove(Request request) {
            stored = null;
        }

        @Override
        public void update(Response cached, Response network) {
            // Only the network response is kept, so the test can check that update was called on a
            // 304.
            updated = network;
        }

        @Override
        public void trackConditionalCacheHit() {
            // Counted so the 304 test can assert exactly one conditional hit.
            conditionalHits++;
        }

        @Override
        public void trackResponse(CacheStrategy strategy) {
        }
    }

    static class Chain implements Interceptor.Chain {
        final Request request;
        final Response.Builder network;
        /**
         * Number of proceed calls; 0 shows the interceptor answered without the network.
         */
        int calls;

        Chain(Request request, Response.Builder network) {
            this.request = request;
            this.network = network;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            calls++;
            // Send and receive times are the same moment, so the stored copy has no age and
            // max-age=60 keeps it fresh for the next call.
            long now = System.currentTimeMillis();
            // The shared builder gets the caller's request, so the response always names the
            // request the interceptor actually sent, including any conditional headers it added.
            return network.request(request).sentRequestAtMillis(now).receivedResponseAtMillis(now).build();
        }

        // The rest of the chain is not used by the cache interceptor.
        @Override public Connection connection() { return null; }
        @Override public Call call() { throw new UnsupportedOperationException(); }
        @Override public int connectTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) { return this; }
        @Override public int readTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) { return this; }
        @Override public int writeTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) { return this; }
    }

    /**
     * Builds a 200 response with the given Cache-Control value and a text body.
     */
    private static Response.Builder ok(String body, String cacheControl) {
        return new Response.Builder().protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Cache-Control", cacheControl)
                .body(ResponseBody.create(MediaType.parse("text/plain"), body));
    }

    @Test
    public void onlyIfCachedWithEmptyCacheAnswers504WithoutNetwork() throws IOException {
        MemoryCache cache = new MemoryCache();
        Chain chain = new Chain(new Request.Builder().url(URL).header("Cache-Control", "only-if-cached").build(),
                ok("net", "max-age=60"));

        // With only-if-cached and nothing stored, the interceptor must answer 504 without
        // proceeding.
        Response response = new CacheInterceptor(cache).intercept(chain);

        assertEquals(504, response.code());
        assertEquals(0, chain.calls);
    }

    @Test
    public void networkBodyIsTeedIntoCacheThenServedFromIt() throws IOException {
        MemoryCache cache = new MemoryCache();
        CacheInterceptor interceptor = new CacheInterceptor(cache);
        Request request = new Request.Builder().url(URL).build();

        Chain first = new Chain(request, ok("picture-bytes", "max-age=60"));
        Response fromNetwork = interceptor.intercept(first);
        assertEquals("picture-bytes", fromNetwork.body().string());
        // Reading the network body fully is what copies it into cache.body, so this check comes
        // after the string() call above.
        assertEquals("picture-bytes", cache.body.clone().readUtf8());

        Chain second = new Chain(request, ok("other", "max-age=60"));
        Response fromCache = interceptor.intercept(second);
        // Zero calls show the second request was served from the cache; its network body, other,
        // is never seen.
        assertEquals(0, second.calls);
        assertEquals(200, fromCache.code());
        assertEquals("picture-bytes", fromCache.body().string());
    }

    @Test
    public void notModifiedMergesCachedBodyWithNetworkHeaders() throws IOException {
        MemoryCache cache = new MemoryCache();
        CacheInterceptor interceptor = new CacheInterceptor(cache);
        Request request = new Request.Builder().url(URL).build();
        // no-cache lets the response be stored but forces revalidation next time; the body is read
        // fully so it reaches the cache, and ETag v1 gives the interceptor a validator to send.
        interceptor.intercept(new Chain(request, ok("cached-body", "no-cache").header("ETag", "v1")))
                .body().string();

        Chain revalidate = new Chain(request, new Response.Builder().protocol(Protocol.HTTP_1_1).code(304)
                .message("Not Modified").header("ETag", "v1").header("X-Fresh", "yes").body(ResponseBody.create(null, "")));
        Response merged = interceptor.intercept(revalidate);

        // One network call for revalidation; the 304 has an empty body, so the body checked below
        // can only come from the cache.
        assertEquals(1, revalidate.calls);
        // The merged response keeps the cached 200 status while taking the new X-Fresh header from
        // the 304.
        assertEquals(200, merged.code());
        assertEquals("yes", merged.header("X-Fresh"));
        assertEquals("cached-body", merged.body().string());
        assertEquals(1, cache.conditionalHits);
        assertNotNull(cache.updated);
    }
}
