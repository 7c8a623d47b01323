/*
 * Asks OkHttp whether a request method makes cached entries invalid.
 */
package app.http;

import okhttp3.internal.http.HttpMethod;

/**
 * HTTP method rules.
 */
public final class HttpMethods {
    public static boolean invalidatesCache(String method) {
        return HttpMethod.invalidatesCache(method);
    }
}
