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
  private GlideHelper() {
  }

  public static File getPhotoCacheDir(Context paramContext) {
    return Glide.getPhotoCacheDir(paramContext);
  }

  public static ImageRequestManager getRequestManager(Context context) {
    return (ImageRequestManager) Glide.with(context);
  }

  public static File getPhotoCacheDir(Context paramContext, String paramString) {
    return Glide.getPhotoCacheDir(paramContext, paramString);
  }

  public static void tearDown() {
    Glide.tearDown();
  }

  public static Glide getGlide(Context paramContext) {
    return Glide.get(paramContext);
  }

  @Deprecated
  public static void initGlide(Glide paramGlide) {
    Glide.init(paramGlide);
  }

  public static void initGlide(Context paramContext, GlideBuilder paramGlideBuilder) {
    Glide.init(paramContext, paramGlideBuilder);
  }

  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  @Deprecated
  public static ImageRequestManager getRequestManager(Activity paramActivity) {
    return (ImageRequestManager) Glide.with(paramActivity);
  }

  public static ImageRequestManager getRequestManager(FragmentActivity paramFragmentActivity) {
    return (ImageRequestManager) Glide.with(paramFragmentActivity);
  }

  public static ImageRequestManager getRequestManager(Fragment paramFragment) {
    return (ImageRequestManager) Glide.with(paramFragment);
  }

  @Deprecated
  public static ImageRequestManager getRequestManager(android.app.Fragment paramFragment) {
    return (ImageRequestManager) Glide.with(paramFragment);
  }

  public static ImageRequestManager getRequestManager(View paramView) {
    return (ImageRequestManager) Glide.with(paramView);
  }

}
