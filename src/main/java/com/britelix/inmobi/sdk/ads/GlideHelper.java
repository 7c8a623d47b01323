/*
 * Static pass-through to Glide: each method forwards to the matching Glide call. The
 * request-manager getters cast the RequestManager Glide returns to ImageRequestManager; the cast
 * succeeds only if Glide actually returns that subclass, otherwise a ClassCastException is thrown.
 */
package com.britelix.inmobi.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
  /**
   * Private constructor, since the class holds only static methods.
   */
  private GlideHelper() {
  }

  public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  public static ImageRequestManager getRequestManager(Context context) {
    return (ImageRequestManager) Glide.with(context);
  }

  public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * Releases Glide's singleton, so the next getGlide or initGlide call sets up a fresh instance.
   */
  public static void tearDown() {
    Glide.tearDown();
  }

  public static Glide getGlide(Context context) {
    return Glide.get(context);
  }

  @Deprecated
  public static void initGlide(Glide glide) {
    Glide.init(glide);
  }

  /**
   * Builds Glide from the given builder in place of the default configuration.
   */
  public static void initGlide(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  @Deprecated
  public static ImageRequestManager getRequestManager(Activity activity) {
    return (ImageRequestManager) Glide.with(activity);
  }

  public static ImageRequestManager getRequestManager(FragmentActivity activity) {
    return (ImageRequestManager) Glide.with(activity);
  }

  public static ImageRequestManager getRequestManager(Fragment fragment) {
    return (ImageRequestManager) Glide.with(fragment);
  }

  @Deprecated
  public static ImageRequestManager getRequestManager(android.app.Fragment fragment) {
    return (ImageRequestManager) Glide.with(fragment);
  }

  /**
   * A View-based lookup ties requests to the lifecycle of the Fragment or Activity that holds the
   * view.
   */
  public static ImageRequestManager getRequestManager(View view) {
    return (ImageRequestManager) Glide.with(view);
  }

}
