package com.britelix.inmobi.sdk.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

    // Cache variables
    private static GlideOptions fitCenterCache;
    private static GlideOptions centerCropCache;
    private static GlideOptions circleCropCache;
    private static GlideOptions dontAnimateCache;
    private static GlideOptions dontTransformCache;
    private static GlideOptions centerInsideCache;

    /**
     * Don't transform request option.
     *
     * @return Glide options with no transformation
     */
    public static GlideOptions dontTransformOptions() {
        if (dontTransformCache == null) {
            dontTransformCache = new GlideOptions().dontTransform().autoClone();
        }
        return dontTransformCache;
    }

    /**
     * Don't animate request option.
     *
     * @return Glide options with no animation
     */
    public static GlideOptions dontAnimateOptions() {
        if (dontAnimateCache == null) {
            dontAnimateCache = new GlideOptions().dontAnimate().autoClone();
        }
        return dontAnimateCache;
    }

    /**
     * Fit center request option.
     *
     * @return Glide options with fit center
     */
    public static GlideOptions fitCenterOptions() {
        if (fitCenterCache == null) {
            fitCenterCache = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterCache;
    }

    /**
     * Center crop request option.
     *
     * @return Glide options with center crop
     */
    public static GlideOptions centerCropOptions() {
        if (centerCropCache == null) {
            centerCropCache = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropCache;
    }

    /**
     * Center inside request option.
     *
     * @return Glide options with center inside
     */
    public static GlideOptions centerInsideOptions() {
        if (centerInsideCache == null) {
            centerInsideCache = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideCache;
    }

    /**
     * Circle crop request option.
     *
     * @return Glide options with circle crop
     */
    public static GlideOptions circleCropOptions() {
        if (circleCropCache == null) {
            circleCropCache = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropCache;
    }

    /**
     * Sets the requested priority for this request.
     *
     * @param priority The priority for this request.
     * @return Glide options with the specified priority
     */
    public static GlideOptions ofPriority(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    /**
     * Resource to display when the load fails.
     *
     * @param resourceId The id of the resource to display.
     * @return Glide options with the error resource
     */
    public static GlideOptions ofErrorResId(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    /**
     * Resource to display when the load fails.
     *
     * @param drawable The drawable to display.
     * @return Glide options with the error drawable
     */
    public static GlideOptions ofErrorDrawable(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    /**
     * Resource to display while the resource is loading.
     *
     * @param resourceId The id of the resource to display.
     * @return Glide options with the placeholder resource
     */
    public static GlideOptions ofPlaceholderResId(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    /**
     * Resource to display while the resource is loading.
     *
     * @param drawable The drawable to display.
     * @return Glide options with the placeholder drawable
     */
    public static GlideOptions ofPlaceholderDrawable(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    /**
     * The multiplier to apply to resize requests.
     *
     * @param sizeMultiplier The multiplier to apply to resize requests.
     * @return Glide options with the size multiplier
     */
    public static GlideOptions ofSizeMultiplier(float sizeMultiplier) {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    /**
     * Identifiers that uniquely identify the image being loaded.
     *
     * @param signature An identifier uniquely identifying the image being loaded.
     * @return Glide options with the signature
     */
    public static GlideOptions ofSignature(Key signature) {
        return new GlideOptions().signature(signature);
    }

    /**
     * Time after which the load will be cancelled in milliseconds.
     *
     * @param timeoutMs Max time in milliseconds.
     * @return Glide options with the timeout
     */
    public static GlideOptions ofTimeout(int timeoutMs) {
        return new GlideOptions().timeout(timeoutMs);
    }

    /**
     * Overrides the target width and height with the given size.
     *
     * @param size the width and height to use.
     * @return Glide options with the size override
     */
    public static GlideOptions ofOverrideSize(int size) {
        return new GlideOptions().override(size);
    }

    /**
     * Overrides the target width and height.
     *
     * @param width  the width to use.
     * @param height the height to use.
     * @return Glide options with the size override
     */
    public static GlideOptions ofOverrideSize(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    /**
     * The option to skip memory cache.
     *
     * @param skip {@code true} to skip the memory cache
     * @return Glide options with memory cache skipping set
     */
    public static GlideOptions ofSkipMemoryCache(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    /**
     * A transformation that will be applied to decoded Bitmap.
     *
     * @param transformation The transformation.
     * @return Glide options with the transformation applied
     */
    public static GlideOptions ofTransform(Transformation<Bitmap> transformation) {
        return new GlideOptions().transform(transformation);
    }

    /**
     * The option for whether to cache full, partial or only no data.
     *
     * @param strategy The disk cache strategy to use for loads.
     * @return Glide options with the disk cache strategy
     */
    public static GlideOptions ofDiskCacheStrategy(DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    /**
     * The option for the Compression Format for the output resource
     * when writing to the cache.
     *
     * @param format The compress format.
     * @return Glide options with the encode format
     */
    public static GlideOptions ofEncodeFormat(Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    /**
     * The option for quality for the output resource when writing to the cache.
     *
     * @param quality The quality to apply.
     * @return Glide options with the encode quality
     */
    public static GlideOptions ofEncodeQuality(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    /**
     * The option for what type of resource to decode from an input stream.
     *
     * @param resourceClass The type of resource to decode.
     * @return Glide options with the decode class set
     */
    public static GlideOptions ofDecodeClass(Class<?> resourceClass) {
        return new GlideOptions().decode(resourceClass);
    }

    /**
     * The option for frame position.
     *
     * @param frameTimeMicros Frame Time.
     * @return Glide options with the frame position set
     */
    public static GlideOptions ofFrame(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    /**
     * The option for what {@link DecodeFormat} to use when decoding resources.
     *
     * @param format The {@link DecodeFormat} to use.
     * @return Glide options with the pixel format set
     */
    public static GlideOptions ofDecodeFormat(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    /**
     * The option for which portion of a larger image to use.
     *
     * @param downsampleStrategy One of the {@link com.bumptech.glide.load.resource.bitmap.DownsampleStrategy}
     *                           static class
     * @return Glide options with the downsample strategy set
     */
    public static GlideOptions ofDownsample(DownsampleStrategy downsampleStrategy) {
        return new GlideOptions().downsample(downsampleStrategy);
    }

    /**
     * Applies an option and value to request options.
     *
     * @param option The option to apply the given value to.
     * @param value The value to apply the given option to.
     * @param <T> The type of the value.
     * @return Glide options with the option-value pair applied
     */
    public static <T> GlideOptions ofOption(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    // Following methods override (with covariance) the equivalent
    // methods in the RequestOptions class. Each method simply calls
    // its super and casts the returned RequestOptions to GlideOptions
    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public GlideOptions fallback(int fallbackId) {
        return (GlideOptions) super.fallback(fallbackId);
    }

    @Override
    public GlideOptions fallback(Drawable fallbackDrawable) {
        return (GlideOptions) super.fallback(fallbackDrawable);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions error(Drawable errorDrawable) {
        return (GlideOptions) super.error(errorDrawable);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean only) {
        return (GlideOptions) super.onlyRetrieveFromCache(only);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... args) {
        return (GlideOptions) super.transform(args);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    public <Y> GlideOptions transform(Class<Y> clazz, Transformation<Y> transformation) {
        return (GlideOptions) super.transform(clazz, transformation);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions decode(Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public <T> GlideOptions optionalTransform(Class<T> clazz,
            Transformation<T> transformation) {
        return (GlideOptions) super.optionalTransform(clazz, transformation);
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }
}
