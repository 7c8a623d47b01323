/*
 * Adds headers through OkHttp's Internal hook, which skips the name and value checks of
 * Headers.Builder.add.
 */
package app.internal;

import okhttp3.Headers;

import okhttp3.internal.Internal;

/**
 * Adds headers as they came, without the checks of Headers.Builder.add.
 */
public final class HeaderAccess {
    public static final HeaderAccess instance = new HeaderAccess();

    static {
        Internal.initializeInstanceForTests(); // sets OkHttp's Internal, as creating a client does
    }

    public void addHeader(Headers.Builder builder, String name, String value) {
        // Internal.instance is set by the static block above, so this works even before any client
        // has been built.
        Internal.instance.addLenient(builder, name, value);
    }
}
