// Stand-in for the repackaged OkHttp Headers, under the renamed members the code calls; hands on to the real okhttp3.Headers.
package com.britelix.inmobi.sdk.ads.okhttp3;

public final class Headers {
    private final okhttp3.Headers delegate;

    public Headers(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    public okhttp3.Headers delegate() {
        return delegate;
    }

    /** size() */
    public int pWZU() {
        return delegate.size();
    }

    /** name(index) */
    public String mZ(int index) {
        return delegate.name(index);
    }

    /** value(index) */
    public String P7E(int index) {
        return delegate.value(index);
    }

    /** get(name) */
    public String mZ(String name) {
        return delegate.get(name);
    }

    public static final class Builder {
        private final okhttp3.Headers.Builder delegate = new okhttp3.Headers.Builder();

        public okhttp3.Headers.Builder delegate() {
            return delegate;
        }

        /** build() */
        public Headers mZ() {
            return new Headers(delegate.build());
        }
    }
}
