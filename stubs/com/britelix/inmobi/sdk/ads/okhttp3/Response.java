// Stand-in for the repackaged OkHttp Response, under the renamed members the code calls; hands on to the real okhttp3.Response.
package com.britelix.inmobi.sdk.ads.okhttp3;

public final class Response {
    private final okhttp3.Response delegate;

    public Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public okhttp3.Response delegate() {
        return delegate;
    }

    /** body() */
    public ResponseBody mZ() {
        return delegate.body() == null ? null : ResponseBody.of(delegate.body());
    }

    /** newBuilder() */
    public Builder TBSwJUxC() {
        return new Builder(delegate.newBuilder());
    }

    /** code() */
    public int qAHY9x() {
        return delegate.code();
    }

    /** headers() */
    public Headers zSaxnTo() {
        return new Headers(delegate.headers());
    }

    /** sentRequestAtMillis() */
    public long NUc8POt() {
        return delegate.sentRequestAtMillis();
    }

    /** receivedResponseAtMillis() */
    public long rLO5E8() {
        return delegate.receivedResponseAtMillis();
    }

    /** header(name) */
    public String P7E(String name) {
        return delegate.header(name);
    }

    public static final class Builder {
        private final okhttp3.Response.Builder delegate;

        public Builder() {
            this(new okhttp3.Response.Builder());
        }

        Builder(okhttp3.Response.Builder delegate) {
            this.delegate = delegate;
        }

        /** request(request) */
        public Builder mZ(Request request) {
            delegate.request(request.delegate());
            return this;
        }

        /** protocol(protocol) */
        public Builder mZ(Protocol protocol) {
            delegate.protocol(protocol.delegate);
            return this;
        }

        /** code(code) */
        public Builder mZ(int code) {
            delegate.code(code);
            return this;
        }

        /** message(message) */
        public Builder mZ(String message) {
            delegate.message(message);
            return this;
        }

        /** headers(headers) */
        public Builder mZ(Headers headers) {
            delegate.headers(headers.delegate());
            return this;
        }

        /** body(body) */
        public Builder mZ(ResponseBody body) {
            delegate.body(body == null ? null : body.delegate());
            return this;
        }

        /** cacheResponse(response) */
        public Builder mZ(Response cacheResponse) {
            delegate.cacheResponse(cacheResponse == null ? null : cacheResponse.delegate);
            return this;
        }

        /** networkResponse(response) */
        public Builder RwNLS(Response networkResponse) {
            delegate.networkResponse(networkResponse == null ? null : networkResponse.delegate);
            return this;
        }

        /** sentRequestAtMillis(millis) */
        public Builder P7E(long sentRequestAtMillis) {
            delegate.sentRequestAtMillis(sentRequestAtMillis);
            return this;
        }

        /** receivedResponseAtMillis(millis) */
        public Builder mZ(long receivedResponseAtMillis) {
            delegate.receivedResponseAtMillis(receivedResponseAtMillis);
            return this;
        }

        /** build() */
        public Response mZ() {
            return new Response(delegate.build());
        }
    }
}
