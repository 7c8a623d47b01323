/*
 * Answers requests as an OkHttp interceptor by looking up a candidate in a ResponseCache and
 * letting CacheStrategy choose between that copy and the network. intercept builds the strategy
 * and reports it through trackResponse. It then either answers locally (a 504, or the cached
 * response), or calls chain.proceed. A 304 reply is merged into the cached response, and a
 * cacheable network reply is written through teeResponse. When the cache field is null, the
 * lookup, trackResponse, storing and removal steps are skipped. On each branch, bodies that will
 * not be handed back are closed so their streams are released.
 */
package app.cache;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.http.HeaderRules;
import app.http.HttpMethods;
import app.http.SourceResponseBody;
import app.internal.HeaderAccess;
import app.internal.Streams;
import app.strings.StringDecoder;

/**
 * Orchestrates ResponseCache, network calls, and cache branching.
 */
public final class CacheInterceptor implements Interceptor {
    /**
     * Backing store for lookups and writes; null turns off the lookup and the store and remove
     * steps below.
     */
    final ResponseCache cache;

    public CacheInterceptor(ResponseCache cache) {
        this.cache = cache;
    }

    @Override 
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // With no cache there is no candidate, so the strategy is built from the request alone.
        Response candidate = cache != null ? cache.get(chain.request()) : null;
        long now = System.currentTimeMillis();

        // As used below, a null networkRequest means answering without the network, and a null
        // cacheResponse means the candidate is not used.
        CacheStrategy strategy = new CacheStrategy.Builder(now, chain.request(), candidate).build();
        Request networkRequest = strategy.networkRequest;
        Response cached = strategy.cacheResponse;

        if (cache != null) {
            cache.trackResponse(strategy);
        }
        if (candidate != null && cached == null) {
            Streams.closeQuietly(candidate.body()); // The candidate is not used; close it
        }

        // Neither network nor cache may be used, so a synthetic 504 is returned with an empty body
        // and a sent time of -1, because nothing was sent.
        if (networkRequest == null && cached == null) {
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message(StringDecoder.decodeString(new byte[]{}, ""))
                    .body(Streams.EMPTY_BODY)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())

            .build();
        }

        // Cache-only answer: the attached cacheResponse is a bodyless copy, so only the returned
        // response owns the body stream.
        if (networkRequest == null) {
            return cached.newBuilder().cacheResponse(stripBody(cached)).build();
        }

        Response network;
        // If proceed throws, the candidate's body is closed before the error is rethrown, so the
        // cache entry is not left open.
        try {
            network = chain.proceed(networkRequest);
        } catch (Throwable e) {
            if (candidate != null) {
                Streams.closeQuietly(candidate.body());
            }
            throw e;
        }
        if (network == null && candidate != null) {
            Streams.closeQuietly(candidate.body());
        }

        if (cached != null) {
            // A 304 reuses the cached body with merged headers and the network timestamps. The
            // network body is closed, the hit is counted, and the stored entry is refreshed
            // through update.
            if (network.code() == 304) {
                Response response = cached.newBuilder()
                        .headers(mergeHeaders(cached.headers(), network.headers()))
                        .sentRequestAtMillis(network.sentRequestAtMillis())
                        .receivedResponseAtMillis(network.receivedResponseAtMillis())
                        .cacheResponse(stripBody(cached))
                        .networkResponse(stripBody(network))
                        .build();
                network.body().close();
                cache.trackConditionalCacheHit();
                cache.update(cached, response);
                return response;
            }
            // Any other status supersedes the cached copy, so its body is closed and the network
            // response is used.
            Streams.closeQuietly(cached.body());
        }

        // Both attached responses are bodyless copies; stripBody passes null through, so a null
        // cached stays null here.
        Response response = network.newBuilder().cacheResponse(stripBody(cached)).networkResponse(stripBody(network)).build();

        if (cache != null) {
            // Only a response that has a body and that CacheStrategy deems cacheable is stored.
            // The returned response then streams its body into the new cache entry while the
            // caller reads it.
            if (HeaderRules.hasBody(response) && CacheStrategy.isCacheable(response, networkRequest)) {
                return teeResponse(cache.put(response), response);
            }

            // For methods HttpMethods marks as invalidating, the stored entry is removed. An
            // IOException there is ignored so the network response is still returned.
            if (HttpMethods.invalidatesCache(networkRequest.method())) {
                try {
                    cache.remove(networkRequest);
                } catch (IOException ignored) {}
            }
        }

        return response;
    }

    /**
     * Copies the response with a null body so it can be attached as cacheResponse or
     * networkResponse; null or bodyless responses are returned as they are.
     */
    private static Response stripBody(Response response) {
        return (response != null && response.body() != null)
                ? response.newBuilder().body(null).build()
                : response;
    }

    /**
     * Copies the body into the cache while it is read.
     */
    private Response teeResponse(final CacheRequest cacheRequest, Response response) throws IOException {
        // If put gave no CacheRequest or no sink, nothing can be written, so the response is
        // returned untouched.
        if (cacheRequest == null) return response;
        final Sink cacheBody = cacheRequest.body();
        if (cacheBody == null) return response;

        final BufferedSource upstream = response.body().source();
        final BufferedSink cacheSink = Okio.buffer(cacheBody);
        
        Source tee = new Source() {
            // Set once the cache write has been completed or aborted, so closing or aborting
            // happens at most once.
            boolean closed;

            @Override
            public long read(Buffer source, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = upstream.read(source, byteCount);
                } catch (IOException e) {
                    // A failed upstream read aborts the partial cache entry, once, before the
                    // error propagates.
                    if (!closed) {
                        closed = true;

                        cacheRequest.abort();
                    }
                    throw e;
                }

                // End of body: closing the sink completes the cache entry.
                if (bytesRead == -1) {
                    if (!closed) {
                        closed = true;
                        cacheSink.close();
                    }
                    return -1;
                }

                // The newly read bytes sit at the end of the caller's buffer. For example, with 10
                // bytes already there and 5 read, size is 15 and bytes 10 to 14 are copied to the
                // cache buffer. Complete segments are then emitted without waiting for the end.
                source.copyTo(cacheSink.buffer(), source.size() - bytesRead, bytesRead);
                cacheSink.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                // If the reader closes early and Streams.discard cannot drain the rest within 100
                // ms, the incomplete entry is aborted; upstream is closed in every case.
                if (!closed && !Streams.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    closed = true;
                    cacheRequest.abort();
                }
                upstream.close();
            }

            @Override
            public Timeout timeout() {
                return upstream.timeout();
            }
        };

        // The wrapping body keeps this header value and the original content length, but reads
        // through tee so the bytes also reach the cache.
        String contentType = response.header(StringDecoder.decodeString(new byte[]{}, ""));
        long contentLength = response.body().contentLength();

        return response.newBuilder()
                .body(new SourceResponseBody(contentType, contentLength, Okio.buffer(tee)))
                .build();
    }

    /**
     * Combines the cached headers with those of the network response.
     */
    private static Headers mergeHeaders(Headers cachedHeaders, Headers networkHeaders) {
        // Cached headers are copied first, minus those skipped by the two checks below. Then
        // network headers that are not content headers and that pass isHopByHopHeader are
        // appended, so for those names the network value replaces the cached one.
        Headers.Builder result = new Headers.Builder();
        for (int i = 0, size = cachedHeaders.size(); i < size; i++) {
            String name = cachedHeaders.name(i);
            String value = cachedHeaders.value(i);
            
            // A cached header whose name matches the first decoded name and whose value starts
            // with the second decoded string is dropped.
            if (StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name) && value.startsWith(StringDecoder.decodeString(new byte[]{}, ""))) {
                continue;
            }
            // Such a header is skipped here when the network response has it, because the second
            // loop adds the network value instead.
            if (!isContentHeader(name) && isHopByHopHeader(name)) {
                if (networkHeaders.get(name) != null) continue;
            }
            HeaderAccess.instance.addHeader(result, name, value);
        }

        for (int i = 0, size = networkHeaders.size(); i < size; i++) {
            String name = networkHeaders.name(i);
            if (!isContentHeader(name) && isHopByHopHeader(name)) {
                HeaderAccess.instance.addHeader(result, name, networkHeaders.value(i));
            }
        }
        return result.build();
    }

    /**
     * True when the name equals, ignoring case, one of three decoded names; mergeHeaders never
     * takes such headers from the network response.
     */
    static boolean isContentHeader(String name) {
        return StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                || StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                || StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name);
    }

    /**
     * True only when the name matches, ignoring case, none of eight decoded names; mergeHeaders
     * takes headers it accepts from the network response when they appear there.
     */
    static boolean isHopByHopHeader(String name) {
        return !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                && !StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name);
    }
}
