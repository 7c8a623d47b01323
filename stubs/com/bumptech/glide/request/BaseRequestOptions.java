// Stand-in for Glide's BaseRequestOptions: the placeholder, error image and scaling a request applies to its view.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    int placeholderId;
    Drawable placeholderDrawable;
    int errorId;
    Drawable errorDrawable;
    ImageView.ScaleType scaleType;

    public void applyPlaceholder(ImageView view, Context context) {
        show(view, context, placeholderId, placeholderDrawable);
    }

    public void applyError(ImageView view, Context context) {
        show(view, context, errorId, errorDrawable);
    }

    /**
     * Sets the view's scale type, unlike Glide, which transforms the bitmap and leaves the view's
     * scale type alone.
     */
    public void applyScaleType(ImageView view) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
    }

    private static void show(ImageView view, Context context, int id, Drawable drawable) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else if (id != 0) {
            view.setImageDrawable(context.getDrawable(id));
        }
    }
}
