/*
 * Registers the app's Glide module and turns off Glide's manifest scanning for modules.
 */
package com.britelix.inmobi.sdk.ads;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GameGlideModule extends AppGlideModule {
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

}
