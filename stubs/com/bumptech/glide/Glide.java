// Stand-in for Glide 4: with(...) gives a RequestManager whose requests really decode the image (a file, or http) into the view.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

public class Glide {
    private static volatile Glide glide;

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide();
                }
            }
        }
        return glide;
    }

    public static synchronized void init(Glide instance) {
        glide = instance;
    }

    public static synchronized void init(Context context, GlideBuilder builder) {
        // The builder is ignored here, unlike Glide, which builds its instance from it.
        glide = new Glide();
    }

    public static synchronized void tearDown() {
        glide = null;
    }

    public static void enableHardwareBitmaps() {
    }

    public static File getPhotoCacheDir(Context context) {
        return getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static RequestManager with(Context context) {
        // Gives a new manager on each call, with no lifecycle tracking, unlike Glide, which reuses
        // one per activity or fragment and pauses its requests with it.
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    public static RequestManager with(android.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
