// Stand-in for Glide's GlideBuilder (nothing is set on it).
package com.bumptech.glide;

public final class GlideBuilder {
}
