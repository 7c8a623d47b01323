// Stand-in for Glide's Option.
package com.bumptech.glide.load;

public final class Option<T> {
}
