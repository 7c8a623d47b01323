// Stand-in for Glide's RequestOptions: keeps the placeholder, error image and scaling; the other options have no effect on this plain decoder.
package com.bumptech.glide.request;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    public RequestOptions optionalFitCenter() {
        return this;
    }

    public RequestOptions optionalCenterInside() {
        return this;
    }

    public RequestOptions optionalCenterCrop() {
        return this;
    }

    public RequestOptions optionalCircleCrop() {
        return this;
    }

    /**
     * Does not crop here, unlike Glide, which crops the bitmap to a circle.
     */
    public RequestOptions circleCrop() {
        return this;
    }

    public RequestOptions fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions centerInside() {
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        return this;
    }

    public RequestOptions centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return this;
    }

    public RequestOptions fallback(int fallbackId) {
        return this;
    }

    public RequestOptions fallback(Drawable fallbackDrawable) {
        return this;
    }

    /**
     * An error drawable set earlier is kept, and show prefers it, unlike Glide, where the later of
     * the two calls replaces the other.
     */
    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    /**
     * A placeholder drawable set earlier is kept and still wins, unlike Glide, where setting the
     * id clears the drawable.
     */
    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public RequestOptions signature(Key signature) {
        return this;
    }

    public RequestOptions timeout(int timeoutMs) {
        return this;
    }

    public RequestOptions theme(Resources.Theme theme) {
        return this;
    }

    /**
     * The size is ignored and the image is decoded at full size, unlike Glide, which scales it to
     * fit.
     */
    public RequestOptions override(int width, int height) {
        return this;
    }

    public RequestOptions override(int size) {
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestOptions onlyRetrieveFromCache(boolean only) {
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap>... transformations) {
        return this;
    }

    public RequestOptions transforms(Transformation<Bitmap>... transformations) {
        return this;
    }

    public <Y> RequestOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return this;
    }

    public <T> RequestOptions set(Option<T> option, T value) {
        return this;
    }

    public RequestOptions decode(Class<?> resourceClass) {
        return this;
    }

    public RequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return this;
    }

    public RequestOptions encodeQuality(int quality) {
        return this;
    }

    public RequestOptions frame(long frameTimeMicros) {
        return this;
    }

    public RequestOptions format(DecodeFormat format) {
        return this;
    }

    public RequestOptions disallowHardwareConfig() {
        return this;
    }

    public RequestOptions downsample(DownsampleStrategy strategy) {
        return this;
    }

    public RequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return this;
    }

    public <Y> RequestOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return this;
    }

    public RequestOptions dontTransform() {
        scaleType = null;
        return this;
    }

    public RequestOptions dontAnimate() {
        return this;
    }

    /**
     * Does not lock anything here, unlike Glide, where changing a locked options object throws.
     */
    public RequestOptions lock() {
        return this;
    }

    public RequestOptions autoClone() {
        return this;
    }

    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return this;
    }

    public RequestOptions useAnimationPool(boolean flag) {
        return this;
    }

    public RequestOptions apply(BaseRequestOptions<?> other) {
        if (other.placeholderId != 0 || other.placeholderDrawable != null) {
            placeholderId = other.placeholderId;
            placeholderDrawable = other.placeholderDrawable;
        }
        if (other.errorId != 0 || other.errorDrawable != null) {
            errorId = other.errorId;
            errorDrawable = other.errorDrawable;
        }
        if (other.scaleType != null) {
            scaleType = other.scaleType;
        }
        return this;
    }

    @Override
    public RequestOptions clone() {
        try {
            return (RequestOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
