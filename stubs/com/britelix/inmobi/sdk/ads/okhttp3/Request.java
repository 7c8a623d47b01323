// Stand-in for the repackaged OkHttp Request, under the renamed member the code calls; hands on to the real okhttp3.Request.
package com.britelix.inmobi.sdk.ads.okhttp3;

public final class Request {
    private final okhttp3.Request delegate;

    public Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public okhttp3.Request delegate() {
        return delegate;
    }

    /** method() */
    public String J81Exa4cL() {
        return delegate.method();
    }
}
