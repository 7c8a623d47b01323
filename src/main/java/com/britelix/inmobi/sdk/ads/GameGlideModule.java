package com.britelix.inmobi.sdk.ads;

import com.bumptech.glide.module.AppGlideModule;

public class GameGlideModule extends AppGlideModule {
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

}
