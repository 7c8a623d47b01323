/*
 * Glide RequestManager built straight from a Context, adding nothing to the base class's
 * behaviour.
 */
package com.britelix.inmobi.sdk.ads;

import android.content.Context;

import com.bumptech.glide.RequestManager;

// The app's own RequestManager type, as Glide's annotation processor generates it for GameGlideModule
public class ImageRequestManager extends RequestManager {
  public ImageRequestManager(Context context) {
    super(context);
  }
}
