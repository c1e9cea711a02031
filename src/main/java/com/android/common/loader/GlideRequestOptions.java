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

/**
 * Overrides each chained option so that calls return GlideRequestOptions and chains keep this
 * type. Each cast throws ClassCastException if the superclass returns a plain RequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Lazily built shared instances for the no-argument static factories. Every caller gets the
     * same object, so changing one in place would affect them all.
     */
    private static GlideRequestOptions centerCropOptions;
    private static GlideRequestOptions dontTransformOptions;
    private static GlideRequestOptions dontAnimateOptions;
    private static GlideRequestOptions onlyRetrieveFromCacheOptions;
    private static GlideRequestOptions circleCropOptions;
    private static GlideRequestOptions fitCenterOptions;

    @Override
    @NonNull
    public final GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    /**
     * Each with* factory starts from a new instance, so its result is never shared, unlike the
     * cached factories below.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).c(drawable);
    }

    /**
     * Narrows the return type so callers need no cast.
     */
    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions f(@IntRange(from = 0L) int overrideHeight) {
        return (GlideRequestOptions) super.f(overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).a(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSkipMemoryCache(boolean skip) {
        return (new GlideRequestOptions()).b(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    /**
     * Both sizes are in pixels and must be 0 or more.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideSize(@IntRange(from = 0L) int overrideWidth, @IntRange(from = 0L) int overrideHeight) {
        return (new GlideRequestOptions()).a(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions d(boolean skip) {
        return (GlideRequestOptions) super.d(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions e(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.e(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (new GlideRequestOptions()).b(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions d(int timeout) {
        return (GlideRequestOptions) super.d(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    /**
     * The multiplier must lie between 0.0 and 1.0 inclusive.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (new GlideRequestOptions()).a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions c(boolean resizable) {
        return (GlideRequestOptions) super.c(resizable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (new GlideRequestOptions()).a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions c(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.c(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (new GlideRequestOptions()).a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions c(@DrawableRes int placeholderId) {
        return (GlideRequestOptions) super.c(placeholderId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSignature(@NonNull Key signature) {
        return (new GlideRequestOptions()).a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * The value must match the option's type parameter; this is checked at compile time only.
     */
    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return (new GlideRequestOptions()).a(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return (new GlideRequestOptions()).a(resourceClass);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (new GlideRequestOptions()).a(format);
    }

    /**
     * The parameter is a long so that the call resolves to a(long), not to the int quality
     * overload.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withFrameTimeUs(@IntRange(from = 0L) long frameTimeMicros) {
        return (new GlideRequestOptions()).a(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (new GlideRequestOptions()).a(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return (new GlideRequestOptions()).a(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@DrawableRes int errorId) {
        return (GlideRequestOptions) super.b(errorId);
    }

    /**
     * The boolean options are told apart only by method name (a, b, c, d), so the letter alone
     * decides which flag is set.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(boolean isCacheable) {
        return (GlideRequestOptions) super.b(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * A float argument selects this overload.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    /**
     * T ties resourceClass to the transformation's type, so a mismatched pair fails to compile.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions b(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.b(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * Differs from the a(int) quality overload only by its number of arguments.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull Key signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions a(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.a(format);
    }

    /**
     * Java picks this overload for any int argument. A frame time must be passed as a long (for
     * example 1000L) to reach a(long); otherwise it is taken as a quality from 0 to 100.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@IntRange(from = 0L,to = 100L) int quality) {
        return (GlideRequestOptions) super.a(quality);
    }

    /**
     * Frame time in microseconds, 0 or more.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@IntRange(from = 0L) long frameTimeMicros) {
        return (GlideRequestOptions) super.a(frameTimeMicros);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.a(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions a(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.a(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

    /**
     * Built on the first call; later calls return that same instance. The five cached factories
     * below follow the same pattern.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions dontAnimate() {
        if (dontAnimateOptions == null) {
            dontAnimateOptions = (new GlideRequestOptions()).b().a();
        }

        return dontAnimateOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions dontTransform() {
        if (dontTransformOptions == null) {
            dontTransformOptions = (new GlideRequestOptions()).c().a();
        }

        return dontTransformOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions onlyRetrieveFromCache() {
        if (onlyRetrieveFromCacheOptions == null) {
            onlyRetrieveFromCacheOptions = (new GlideRequestOptions()).d().a();
        }

        return onlyRetrieveFromCacheOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions centerCrop() {
        if (centerCropOptions == null) {
            centerCropOptions = (new GlideRequestOptions()).h().a();
        }

        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions fitCenter() {
        if (fitCenterOptions == null) {
            fitCenterOptions = (new GlideRequestOptions()).f().a();
        }

        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions circleCrop() {
        if (circleCropOptions == null) {
            circleCropOptions = (new GlideRequestOptions()).g().a();
        }

        return circleCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withTimeout(@IntRange(from = 0L) int duration) {
        return (new GlideRequestOptions()).d(duration);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholder(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).e(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDuration(@IntRange(from = 0L) int duration) {
        return (new GlideRequestOptions()).f(duration);
    }

    /**
     * An int argument, so overload resolution picks the quality overload a(int).
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withQuality(@IntRange(from = 0L,to = 100L) int value) {
        return (new GlideRequestOptions()).a(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorResource(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).b(resourceId);
    }

}
