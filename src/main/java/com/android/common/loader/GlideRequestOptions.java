/*
 * Subclass of Glide's RequestOptions that keeps fluent chains typed. Each override calls the
 * parent and casts the result back, and static factories start a chain from a new instance. The
 * casts hold because the parent returns either this object or a clone, and cloning keeps the
 * runtime class. Six presets are built lazily and autoCloned, so they are shared while later calls
 * on them work on copies.
 */
package com.android.common.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Set by the matching preset method on first use. Two threads making that first call together
     * may each build one; the last assignment stays.
     */
    private static GlideRequestOptions fitCenterOptions;
    private static GlideRequestOptions centerInsideOptions;
    private static GlideRequestOptions centerCropOptions;
    private static GlideRequestOptions circleCropOptions;
    private static GlideRequestOptions noTransformationOptions;
    private static GlideRequestOptions noAnimationOptions;

    /**
     * Freezes these options. After this, any modifying call throws IllegalStateException unless
     * autoClone is set.
     */
    @Override
    @NonNull
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Optional variants skip resource types that have no matching transformation instead of
     * failing the load.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Factory: a new instance whose only setting is the drawable shown while the load runs.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).placeholder(drawable);
    }

    /**
     * Returns a copy that is unlocked and does not auto-clone, so it can be changed even when this
     * one is locked.
     */
    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Network timeout in milliseconds, read by Glide's default HTTP URL loader.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions timeout(@IntRange(from = 0L) int timeoutMs) {
        return (GlideRequestOptions) super.timeout(timeoutMs);
    }

    /**
     * Removes every transformation set so far and stops Glide adding one from the ImageView's
     * scale type.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    /**
     * Scales up or down until the whole image fits the target, keeping its aspect ratio.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * Factory: a new instance whose error drawable replaces a failed load.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).error(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSkipMemoryCache(boolean skip) {
        return (new GlideRequestOptions()).skipMemoryCache(skip);
    }

    /**
     * Stops animated resources such as GIFs from playing.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Factory: withOverrideSize(200, 100) requests 200x100 pixels instead of the target's measured
     * size.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideSize(@IntRange(from = 0L) int overrideWidth, @IntRange(from = 0L) int overrideHeight) {
        return (new GlideRequestOptions()).override(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    /**
     * Factory: a new instance that applies one required bitmap transformation.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (new GlideRequestOptions()).transform(transformation);
    }

    /**
     * override(size) equals override(size, size), so 300 requests 300x300.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions override(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    /**
     * Keeps Glide from decoding into HARDWARE bitmaps, whose pixels cannot be read or drawn on a
     * software Canvas.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * Factory for sizeMultiplier: 0.5 with a 400x300 target loads 200x150.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Center-crops the image and masks it to a circle.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Factory: a new instance with the given disk cache strategy.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (new GlideRequestOptions()).diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (new GlideRequestOptions()).priority(priority);
    }

    /**
     * Shown when the model is null; error covers a load that fails.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    /**
     * Factory: the signature is mixed into the cache key, so changing it makes Glide miss results
     * cached under the old one.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSignature(@NonNull Key signature) {
        return (new GlideRequestOptions()).signature(signature);
    }

    /**
     * Scales down only as far as needed to fit inside the target, never up.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    /**
     * Factory for any typed Option, such as one read by a custom loader or decoder.
     */
    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return (new GlideRequestOptions()).set(option, value);
    }

    /**
     * Factory: sets the class the resource is decoded to.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return (new GlideRequestOptions()).decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (new GlideRequestOptions()).format(format);
    }

    /**
     * Factory: time in microseconds of the video frame to decode.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withFrameTimeUs(@IntRange(from = 0L) long frameTimeMicros) {
        return (new GlideRequestOptions()).frame(frameTimeMicros);
    }

    /**
     * Factory: sets how the source is downsampled while decoding.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (new GlideRequestOptions()).downsample(strategy);
    }

    /**
     * Factory: format used when transformed bitmaps are encoded for the disk cache.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return (new GlideRequestOptions()).encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions error(@DrawableRes int errorId) {
        return (GlideRequestOptions) super.error(errorId);
    }

    /**
     * true bypasses the memory cache for this load; the disk cache still applies.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * Scales to fill the target, then crops the overflow around the center.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * Range 0 to 1, applied to the target's width and height.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Replaces earlier transformations with this one for bitmap-based resources. Unlike
     * optionalTransform, a resource type it cannot handle fails the load.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * true makes the load fail instead of fetching when the resource is in neither cache.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * Sets the transformation for one resource class only.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Chooses what Glide writes to the disk cache, such as source data, transformed resources,
     * both or neither.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Orders this load against others waiting in Glide's queues.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    /**
     * Theme used to resolve the placeholder, error and fallback resource ids.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * Pixel size to load instead of the target's measured size.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Extra part of the cache key; loads with equal models but different signatures are cached
     * apart.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions signature(@NonNull Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    /**
     * Sets one typed option that Glide's loaders and decoders read.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    /**
     * Compression format for transformed bitmaps written to the disk cache; encodeQuality sets its
     * 0-100 quality.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeQuality(@IntRange(from = 0L,to = 100L) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions frame(@IntRange(from = 0L) long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    /**
     * Preferred bitmap config for decoding. PREFER_RGB_565 uses 2 bytes per pixel instead of 4.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Applies the transformations in order, each on the previous one's output.
     */
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    /**
     * Like transform, but resource types it cannot handle are left untransformed.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Copies the options set in the argument onto this one, overriding values already here.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Locks these options and makes later modifying calls work on a clone instead of throwing.
     */
    @Override
    @NonNull
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Built on first call and then shared; callers that chain on it get a copy and leave the
     * preset unchanged.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions centerCropTransform() {
        if (centerCropOptions == null) {
            centerCropOptions = (new GlideRequestOptions()).centerCrop().autoClone();
        }

        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions centerInsideTransform() {
        if (centerInsideOptions == null) {
            centerInsideOptions = (new GlideRequestOptions()).centerInside().autoClone();
        }

        return centerInsideOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions circleCropTransform() {
        if (circleCropOptions == null) {
            circleCropOptions = (new GlideRequestOptions()).circleCrop().autoClone();
        }

        return circleCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions fitCenterTransform() {
        if (fitCenterOptions == null) {
            fitCenterOptions = (new GlideRequestOptions()).fitCenter().autoClone();
        }

        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = (new GlideRequestOptions()).dontAnimate().autoClone();
        }

        return noAnimationOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions noTransformation() {
        if (noTransformationOptions == null) {
            noTransformationOptions = (new GlideRequestOptions()).dontTransform().autoClone();
        }

        return noTransformationOptions;
    }

    /**
     * Factory: a square override, so overrideOf(64) requests 64x64.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions overrideOf(@IntRange(from = 0L) int size) {
        return (new GlideRequestOptions()).override(size);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholder(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).placeholder(resourceId);
    }

    /**
     * Factory: network timeout in milliseconds.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions timeoutOf(@IntRange(from = 0L) int duration) {
        return (new GlideRequestOptions()).timeout(duration);
    }

    /**
     * Factory: quality 0-100 used when encoding bitmaps for the disk cache.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withQuality(@IntRange(from = 0L,to = 100L) int value) {
        return (new GlideRequestOptions()).encodeQuality(value);
    }

    /**
     * Factory: a new instance that shows the given drawable resource when loading fails.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorResource(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).error(resourceId);
    }

}
