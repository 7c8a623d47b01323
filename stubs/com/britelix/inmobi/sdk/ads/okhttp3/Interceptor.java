// Stand-in for the repackaged OkHttp Interceptor, under the renamed member the code calls.
package com.britelix.inmobi.sdk.ads.okhttp3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        /** request() */
        Request mZ();

        Response proceed(Request request) throws IOException;
    }
}
