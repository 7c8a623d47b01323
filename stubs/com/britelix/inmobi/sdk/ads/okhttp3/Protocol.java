// Stand-in for the repackaged OkHttp Protocol, under the renamed constant the code uses; hands on to the real okhttp3.Protocol.
package com.britelix.inmobi.sdk.ads.okhttp3;

public enum Protocol {
    /** HTTP_1_1 */
    RwNLS(okhttp3.Protocol.HTTP_1_1);

    final okhttp3.Protocol delegate;

    Protocol(okhttp3.Protocol delegate) {
        this.delegate = delegate;
    }
}
