package app.cache;

import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.Internal;
import okhttp3.internal.cache.CacheStrategy;

/**
 * Decides whether a request goes to the network, is answered from the cache, or both (OkHttp's cache strategy).
 */
public final class FeatureGate {
    public final Request networkRequest;
    public final Response cacheResponse;

    static {
        Internal.initializeInstanceForTests(); // sets OkHttp's Internal, which the strategy uses, as creating a client does
    }

    FeatureGate(CacheStrategy strategy) {
        this.networkRequest = strategy.networkRequest;
        this.cacheResponse = strategy.cacheResponse;
    }

    public static boolean isCacheable(Response response, Request request) {
        return CacheStrategy.isCacheable(response, request);
    }

    public static class Builder {
        private final CacheStrategy.Factory factory;

        public Builder(long nowMillis, Request request, Response cacheCandidate) {
            this.factory = new CacheStrategy.Factory(nowMillis, request, cacheCandidate);
        }

        public FeatureGate build() {
            return new FeatureGate(factory.get());
        }
    }
}
