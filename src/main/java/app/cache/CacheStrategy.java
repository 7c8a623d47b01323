/*
 * Thin public wrapper over OkHttp's internal CacheStrategy. Builder hands the current time, the
 * request and the cached candidate to the internal Factory, and build copies the resulting
 * networkRequest and cacheResponse into final fields. A null networkRequest means the network is
 * skipped, and a null cacheResponse means the cache is not used.
 */
package app.cache;

import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.Internal;

/**
 * Decides whether a request goes to the network, is answered from the cache, or both (OkHttp's cache strategy).
 */
public final class CacheStrategy {
    public final Request networkRequest;
    public final Response cacheResponse;

    static {
        Internal.initializeInstanceForTests(); // sets OkHttp's Internal, which the strategy uses, as creating a client does
    }

    /**
     * Package-private, so outside the package instances come only from Builder.build.
     */
    CacheStrategy(okhttp3.internal.cache.CacheStrategy strategy) {
        this.networkRequest = strategy.networkRequest;
        this.cacheResponse = strategy.cacheResponse;
    }

    public static boolean isCacheable(Response response, Request request) {
        return okhttp3.internal.cache.CacheStrategy.isCacheable(response, request);
    }

    public static class Builder {
        private final okhttp3.internal.cache.CacheStrategy.Factory factory;

        public Builder(long nowMillis, Request request, Response cacheCandidate) {
            this.factory = new okhttp3.internal.cache.CacheStrategy.Factory(nowMillis, request, cacheCandidate);
        }

        public CacheStrategy build() {
            return new CacheStrategy(factory.get());
        }
    }
}
