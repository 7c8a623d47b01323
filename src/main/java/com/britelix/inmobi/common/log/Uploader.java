/*
 * Transport makes the event log's HTTP calls on one OkHttp client shared by the class: an
 * asynchronous GET and a blocking JSON POST. Reporter writes the log's own failures and events to
 * Logcat only; the context argument is not used.
 */
package com.britelix.inmobi.common.log;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The event log's network calls (Transport) and its reports of its own failures (Reporter).
 */
public class Uploader {

    public static class Transport {
        /**
         * Built once and shared by every call, so its connection pool and threads are reused;
         * connect and read each time out after 15 seconds.
         */
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        /** Asynchronous GET; the answer goes to the callback. */
        public static void enqueue(String url, Callback callback) {
            // The callback runs on OkHttp's worker thread, not the main thread.
            client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
        }

        /** Synchronous POST of a JSON body; the answer's body, or null when the request failed. */
        public static String post(String url, String body) {
            // Blocks until the answer arrives, so it must not run on Android's main thread, which
            // forbids network calls.
            try {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                        .build();
                // try-with-resources closes the response and so returns its connection, even when
                // null is returned early.
                try (Response response = client.newCall(request).execute()) {
                    // A non-2xx status gives null, the same as a network failure, so callers can't
                    // tell the two apart.
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    return response.body().string();
                }
            } catch (IOException | RuntimeException e) {
                Log.w("Uploader", "post to " + url + " failed: " + e);
                return null;
            }
        }
    }

    public static class Reporter {
        public static void report(Context context, String event) {
            Log.i("Reporter", event);
        }

        /**
         * Another name for the one-argument report.
         */
        public static void send(Context context, String event) {
            report(context, event);
        }

        public static void report(Context context, String event, String value) {
            Log.i("Reporter", event + " " + value);
        }

        public static void report(Context context, String event, HashMap map, int duration) {
            Log.i("Reporter", event + " " + map + " " + duration);
        }
    }
}
