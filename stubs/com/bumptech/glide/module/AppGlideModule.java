// Stand-in for Glide's AppGlideModule.
package com.bumptech.glide.module;

public abstract class AppGlideModule {
    public boolean isManifestParsingEnabled() {
        return true;
    }
}
