package app.cache;

import com.britelix.inmobi.sdk.ads.okhttp3.Headers;
import com.britelix.inmobi.sdk.ads.okhttp3.Interceptor;
import com.britelix.inmobi.sdk.ads.okhttp3.Protocol;
import com.britelix.inmobi.sdk.ads.okhttp3.Request;
import com.britelix.inmobi.sdk.ads.okhttp3.Response;
import com.britelix.inmobi.sdk.ads.okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.http.AdSdk;
import app.http.Charsets;
import app.http.HeaderRules;
import app.internal.HeaderAccess;
import app.internal.Streams;
import app.strings.StringDecoder;

/**
 * Orchestrates ResponseCache, network calls, and cache branching.
 */
public final class CacheInterceptor implements Interceptor {
    final ResponseCache cache;

    public CacheInterceptor(ResponseCache cache) {
        this.cache = cache;
    }

    @Override 
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response candidate = cache != null ? cache.get(chain.mZ()) : null;
        long now = System.currentTimeMillis();

        FeatureGate FeatureGate = new FeatureGate.Builder(now, chain.mZ(), candidate).build();
        Request networkRequest = FeatureGate.networkRequest;
        Response cached = FeatureGate.cacheResponse;

        if (cache != null) {
            cache.trackResponse(FeatureGate);
        }
        if (candidate != null && cached == null) {
            Streams.closeQuietly(candidate.mZ()); // The candidate is not used; close it
        }

        if (networkRequest == null && cached == null) {
            return new Response.Builder()
                    .mZ(chain.mZ())
                    .mZ(Protocol.RwNLS)
                    .mZ(504)
                    .mZ(StringDecoder.decodeString(new byte[]{}, ""))
                    .mZ(Streams.EMPTY_BODY)
                    .P7E(-1L)
                    .mZ(System.currentTimeMillis())

            .mZ();
        }

        if (networkRequest == null) {
            return cached.TBSwJUxC().mZ(stripBody(cached)).mZ();
        }

        Response network;
        try {
            network = chain.proceed(networkRequest);
        } catch (Throwable e) {
            if (candidate != null) {
                Streams.closeQuietly(candidate.mZ());
            }
            throw e;
        }
        if (network == null && candidate != null) {
            Streams.closeQuietly(candidate.mZ());
        }

        if (cached != null) {
            if (network.qAHY9x() == 304) {
                Response response = cached.TBSwJUxC()
                        .mZ(mergeHeaders(cached.zSaxnTo(), network.zSaxnTo()))
                        .P7E(network.NUc8POt())
                        .mZ(network.rLO5E8())
                        .mZ(stripBody(cached))
                        .RwNLS(stripBody(network))
                        .mZ();
                network.mZ().close();
                cache.trackConditionalCacheHit();
                cache.update(cached, response);
                return response;
            }
            Streams.closeQuietly(cached.mZ());
        }

        Response response = network.TBSwJUxC().mZ(stripBody(cached)).RwNLS(stripBody(network)).mZ();

        if (cache != null) {
            if (HeaderRules.hasBody(response) && FeatureGate.isCacheable(response, networkRequest)) {
                return teeResponse(cache.put(response), response);
            }

            if (Charsets.invalidatesCache(networkRequest.J81Exa4cL())) {
                try {
                    cache.remove(networkRequest);
                } catch (IOException ignored) {}
            }
        }

        return response;
    }

    private static Response stripBody(Response P7E) {
        return (P7E != null && P7E.mZ() != null)
                ? P7E.TBSwJUxC().mZ((ResponseBody) null).mZ()
                : P7E;
    }

    /**
     * Copies the body into the cache while it is read.
     */
    private Response teeResponse(final AppContextHolder2 AppContextHolder2, Response response) throws IOException {
        if (AppContextHolder2 == null) return response;
        final Sink cacheBody = AppContextHolder2.body();
        if (cacheBody == null) return response;

        final BufferedSource upstream = response.mZ().zSaxnTo();
        final BufferedSink cacheSink = Okio.buffer(cacheBody);
        
        Source tee = new Source() {
            boolean closed;

            @Override
            public long read(Buffer source, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = upstream.read(source, byteCount);
                } catch (IOException e) {
                    if (!closed) {
                        closed = true;

                        AppContextHolder2.abort();
                    }
                    throw e;
                }

                if (bytesRead == -1) {
                    if (!closed) {
                        closed = true;
                        cacheSink.close();
                    }
                    return -1;
                }

                source.copyTo(cacheSink.buffer(), source.size() - bytesRead, bytesRead);
                cacheSink.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                if (!closed && !Streams.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    closed = true;
                    AppContextHolder2.abort();
                }
                upstream.close();
            }

            @Override
            public Timeout timeout() {
                return upstream.timeout();
            }
        };

        String contentType = response.P7E(StringDecoder.decodeString(new byte[]{}, ""));
        long contentLength = response.mZ().qAHY9x();

        return response.TBSwJUxC()
                .mZ(new AdSdk(contentType, contentLength, Okio.buffer(tee)))
                .mZ();
    }

    /**
     * Combines the cached headers with those of the network response.
     */
    private static Headers mergeHeaders(Headers o1, Headers o2) {
        Headers.Builder result = new Headers.Builder();
        for (int i = 0, size = o1.pWZU(); i < size; i++) {
            String name = o1.mZ(i);
            String value = o1.P7E(i);
            
            if (StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name) && value.startsWith(StringDecoder.decodeString(new byte[]{}, ""))) {
                continue;
            }
            if (!isContentHeader(name) && isHopByHopHeader(name)) {
                if (o2.mZ(name) != null) continue;
            }
            HeaderAccess.instance.addHeader(result, name, value);
        }

        for (int i = 0, size = o2.pWZU(); i < size; i++) {
            String name = o2.mZ(i);
            if (!isContentHeader(name) && isHopByHopHeader(name)) {
                HeaderAccess.instance.addHeader(result, name, o2.P7E(i));
            }
        }
        return result.mZ();
    }

    static boolean isContentHeader(String name) {
        return StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                || StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name)
                || StringDecoder.decodeString(new byte[]{}, "").equalsIgnoreCase(name);
    }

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
