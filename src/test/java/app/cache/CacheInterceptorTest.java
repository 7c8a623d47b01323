package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.britelix.inmobi.sdk.ads.okhttp3.Interceptor;
import com.britelix.inmobi.sdk.ads.okhttp3.Request;
import com.britelix.inmobi.sdk.ads.okhttp3.Response;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Sink;

public class CacheInterceptorTest {
    private static final String URL = "http://127.0.0.1:1/img";

    /** In-memory cache: one stored response, its body bytes and the hits counted. */
    static class MemoryCache implements ResponseCache {
        okhttp3.Response stored;
        final Buffer body = new Buffer();
        int conditionalHits;
        Response updated;

        @Override
        public Response get(Request request) {
            if (stored == null) return null;
            Buffer copy = body.clone();
            return new Response(stored.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("text/plain"), copy.size(), copy)).build());
        }

        @Override
        public AppContextHolder2 put(Response response) {
            stored = response.delegate().newBuilder().body(null).networkResponse(null).cacheResponse(null).build();
            return new AppContextHolder2() {
                @Override
                public Sink body() {
                    return body;
                }

                @Override
                public void abort() {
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
            updated = network;
        }

        @Override
        public void trackConditionalCacheHit() {
            conditionalHits++;
        }

        @Override
        public void trackResponse(FeatureGate FeatureGate) {
        }
    }

    static class Chain implements Interceptor.Chain {
        final Request request;
        final okhttp3.Response.Builder network;
        int calls;

        Chain(okhttp3.Request request, okhttp3.Response.Builder network) {
            this.request = new Request(request);
            this.network = network;
        }

        @Override
        public Request mZ() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            calls++;
            long now = System.currentTimeMillis();
            return new Response(network.request(request.delegate()).sentRequestAtMillis(now).receivedResponseAtMillis(now).build());
        }
    }

    private static okhttp3.Response.Builder ok(String body, String cacheControl) {
        return new okhttp3.Response.Builder().protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Cache-Control", cacheControl)
                .body(ResponseBody.create(MediaType.parse("text/plain"), body));
    }

    @Test
    public void onlyIfCachedWithEmptyCacheAnswers504WithoutNetwork() throws IOException {
        MemoryCache cache = new MemoryCache();
        Chain chain = new Chain(new okhttp3.Request.Builder().url(URL).header("Cache-Control", "only-if-cached").build(),
                ok("net", "max-age=60"));

        Response response = new CacheInterceptor(cache).intercept(chain);

        assertEquals(504, response.qAHY9x());
        assertEquals(0, chain.calls);
    }

    @Test
    public void networkBodyIsTeedIntoCacheThenServedFromIt() throws IOException {
        MemoryCache cache = new MemoryCache();
        CacheInterceptor interceptor = new CacheInterceptor(cache);
        okhttp3.Request request = new okhttp3.Request.Builder().url(URL).build();

        Chain first = new Chain(request, ok("picture-bytes", "max-age=60"));
        Response fromNetwork = interceptor.intercept(first);
        assertEquals("picture-bytes", fromNetwork.delegate().body().string());
        assertEquals("picture-bytes", cache.body.clone().readUtf8());

        Chain second = new Chain(request, ok("other", "max-age=60"));
        Response fromCache = interceptor.intercept(second);
        assertEquals(0, second.calls);
        assertEquals(200, fromCache.qAHY9x());
        assertEquals("picture-bytes", fromCache.delegate().body().string());
    }

    @Test
    public void notModifiedMergesCachedBodyWithNetworkHeaders() throws IOException {
        MemoryCache cache = new MemoryCache();
        CacheInterceptor interceptor = new CacheInterceptor(cache);
        okhttp3.Request request = new okhttp3.Request.Builder().url(URL).build();
        interceptor.intercept(new Chain(request, ok("cached-body", "no-cache").header("ETag", "v1")))
                .delegate().body().string();

        Chain revalidate = new Chain(request, new okhttp3.Response.Builder().protocol(Protocol.HTTP_1_1).code(304)
                .message("Not Modified").header("ETag", "v1").header("X-Fresh", "yes").body(ResponseBody.create(null, "")));
        Response merged = interceptor.intercept(revalidate);

        assertEquals(1, revalidate.calls);
        assertEquals(200, merged.qAHY9x());
        assertEquals("yes", merged.P7E("X-Fresh"));
        assertEquals("cached-body", merged.delegate().body().string());
        assertEquals(1, cache.conditionalHits);
        assertNotNull(cache.updated);
    }
}
