// Stand-in for Glide's RequestBuilder: decodes the image with BitmapFactory (http off the main thread) and sets it on the view on the main looper.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService loader = Executors.newCachedThreadPool();

    private final Context context;
    private final String url;
    private final RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder apply(BaseRequestOptions<?> requestOptions) {
        options.apply(requestOptions);
        return this;
    }

    /**
     * There is no caching, no downsampling and no cancelling of an earlier load on the same view,
     * unlike Glide, so an older request can finish after a newer one and overwrite it; this
     * returns nothing, where Glide returns the target.
     */
    public void into(final ImageView view) {
        options.applyPlaceholder(view, context);
        final Handler main = new Handler(Looper.getMainLooper());
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            options.applyScaleType(view);
                            view.setImageBitmap(bitmap);
                        } else {
                            options.applyError(view, context);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode() {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
        } catch (Exception e) {
            return null;
        }
    }
}
