// Stand-in for the repackaged OkHttp ResponseBody, under the renamed members the code calls; hands on to the real okhttp3.ResponseBody.
package com.britelix.inmobi.sdk.ads.okhttp3;

import java.io.Closeable;

import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {
    /** contentLength() */
    public abstract long qAHY9x();

    /** source() */
    public abstract BufferedSource zSaxnTo();

    @Override
    public void close() {
        okhttp3.internal.Util.closeQuietly(zSaxnTo());
    }

    public static ResponseBody of(final okhttp3.ResponseBody real) {
        return new ResponseBody() {
            @Override
            public long qAHY9x() {
                return real.contentLength();
            }

            @Override
            public BufferedSource zSaxnTo() {
                return real.source();
            }

            @Override
            public void close() {
                real.close();
            }

            @Override
            okhttp3.ResponseBody delegate() {
                return real;
            }
        };
    }

    okhttp3.ResponseBody delegate() {
        return okhttp3.ResponseBody.create(null, qAHY9x(), zSaxnTo());
    }
}
