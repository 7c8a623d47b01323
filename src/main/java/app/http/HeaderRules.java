/*
 * Asks OkHttp's header rules whether a response carries a body.
 */
package app.http;

import okhttp3.Response;

import okhttp3.internal.http.HttpHeaders;

/**
 * HTTP header rules.
 */
public final class HeaderRules {
    public static boolean hasBody(Response response) {
        return HttpHeaders.hasBody(response);
    }
}
