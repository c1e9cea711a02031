package com.android.common.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Subclass of Glide's RequestBuilder. Every option setter here leaves s holding a
 * GlideRequestOptions, and every override narrows its return type, so a call chain keeps this type
 * and its extra setters stay reachable.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor. a() uses it to derive a builder with another transcode class from this
     * builder's state.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Constructor for a fresh builder. GlideRequestManager.as calls it with the manager's m and n
     * fields.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a File-typed builder from this one and then applies RequestBuilder.C to it. The chain
     * compiles only because apply is overridden below to return GlideRequestBuilder.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> a() {
        return new GlideRequestBuilder<File>(File.class, this).apply(RequestBuilder.C);
    }

    /**
     * All option methods from here on follow one pattern. If b() is already a GlideRequestOptions,
     * its setter is called directly. Otherwise a new GlideRequestOptions is filled from s with
     * apply, and the setter is called on that copy. Either way s ends as a GlideRequestOptions, so
     * any later call on the same builder takes the first branch. Casting b() without the
     * instanceof check would throw ClassCastException for builders that start from plain
     * RequestOptions. Each method returns this, so the builder itself changes.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> errorRes(@DrawableRes int resId) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).b(resId);
        } else {
            s = new GlideRequestOptions().apply(s).b(resId);
        }
        return this;
    }

    /**
     * Same pattern as errorRes, but calls c(int) on the options.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallbackRes(@DrawableRes int resId) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).c(resId);
        } else {
            s = new GlideRequestOptions().apply(s).c(resId);
        }
        return this;
    }

    /**
     * Same pattern, calling e(int). The Drawable overload is placeholder(Drawable) further down.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int resId) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).e(resId);
        } else {
            s = new GlideRequestOptions().apply(s).e(resId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).format(decodeFormat);
        } else {
            s = new GlideRequestOptions().apply(s).format(decodeFormat);
        }
        return this;
    }

    /**
     * The timeout is annotated as non-negative. No range check happens here, and the value goes
     * straight to f(int).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).f(timeout);
        } else {
            s = new GlideRequestOptions().apply(s).f(timeout);
        }
        return this;
    }

    /**
     * Each optional and non-optional pair (CenterCrop, FitCenter, CenterInside, CircleCrop) maps
     * to two different single-letter calls on the options. Keep the pairs aligned when editing.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).c();
        } else {
            s = new GlideRequestOptions().apply(s).c();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).d();
        } else {
            s = new GlideRequestOptions().apply(s).d();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).e();
        } else {
            s = new GlideRequestOptions().apply(s).e();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).f();
        } else {
            s = new GlideRequestOptions().apply(s).f();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).g();
        } else {
            s = new GlideRequestOptions().apply(s).g();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).h();
        } else {
            s = new GlideRequestOptions().apply(s).h();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).N();
        } else {
            s = new GlideRequestOptions().apply(s).N();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).P();
        } else {
            s = new GlideRequestOptions().apply(s).P();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).Q();
        } else {
            s = new GlideRequestOptions().apply(s).Q();
        }
        return this;
    }

    /**
     * Three boolean setters follow, each routed to a different call: useCache to b,
     * useAnimationPool to d, skipMemoryCache to c. crossFade further down uses a.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useCache(boolean useCache) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).b(useCache);
        } else {
            s = new GlideRequestOptions().apply(s).b(useCache);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean use) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).d(use);
        } else {
            s = new GlideRequestOptions().apply(s).d(use);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).c(skipMemoryCache);
        } else {
            s = new GlideRequestOptions().apply(s).c(skipMemoryCache);
        }
        return this;
    }

    /**
     * The drawable may be null, and it is passed on unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@Nullable Drawable placeholderDrawable) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).b(placeholderDrawable);
        } else {
            s = new GlideRequestOptions().apply(s).b(placeholderDrawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@Nullable Drawable errorDrawable) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).a(errorDrawable);
        } else {
            s = new GlideRequestOptions().apply(s).a(errorDrawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallbackDrawable(@Nullable Drawable drawable) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).c(drawable);
        } else {
            s = new GlideRequestOptions().apply(s).c(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).priority(priority);
        } else {
            s = new GlideRequestOptions().apply(s).priority(priority);
        }
        return this;
    }

    /**
     * transformFor and transformFor2 take the same arguments. They differ only in calling a or b
     * on the options. The generic Y ties the transformation to the given resource class.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> transformFor(@NonNull Class<Y> resourceClass,
                       @NonNull Transformation<Y> transformation) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).a(resourceClass, transformation);
        } else {
            s = new GlideRequestOptions().apply(s).a(resourceClass, transformation);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> transformFor2(@NonNull Class<Y> resourceClass,
                       @NonNull Transformation<Y> transformation) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).b(resourceClass, transformation);
        } else {
            s = new GlideRequestOptions().apply(s).b(resourceClass, transformation);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).a(transformation);
        } else {
            s = new GlideRequestOptions().apply(s).a(transformation);
        }
        return this;
    }

    /**
     * This is a generic varargs method, which is why unchecked warnings are suppressed. The array
     * goes to a() as is, including when it is empty.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformation) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).a(transformation);
        } else {
            s = new GlideRequestOptions().apply(s).a(transformation);
        }
        return this;
    }

    /**
     * This is the single-transformation counterpart of transform, routed to b instead of a.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform2(@NonNull Transformation<Bitmap> transformation) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).b(transformation);
        } else {
            s = new GlideRequestOptions().apply(s).b(transformation);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> resetTransform() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).b();
        } else {
            s = new GlideRequestOptions().apply(s).b();
        }
        return this;
    }

    /**
     * Y binds the value type to the option's type, so a mismatched value fails at compile time.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> option(@NonNull Option<Y> option, @NonNull Y y) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).set(option, y);
        } else {
            s = new GlideRequestOptions().apply(s).set(option, y);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheSize(int diskCacheSize) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).d(diskCacheSize);
        } else {
            s = new GlideRequestOptions().apply(s).d(diskCacheSize);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).diskCacheStrategy(diskCacheStrategy);
        } else {
            s = new GlideRequestOptions().apply(s).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache() {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).O();
        } else {
            s = new GlideRequestOptions().apply(s).O();
        }
        return this;
    }

    /**
     * Width and height pass through unchanged. No validation happens in this class.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).override(width, height);
        } else {
            s = new GlideRequestOptions().apply(s).override(width, height);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).signature(signature);
        } else {
            s = new GlideRequestOptions().apply(s).signature(signature);
        }
        return this;
    }

    /**
     * The value is annotated to the range 0 to 1. Out-of-range values are not rejected here.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).sizeMultiplier(sizeMultiplier);
        } else {
            s = new GlideRequestOptions().apply(s).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).theme(theme);
        } else {
            s = new GlideRequestOptions().apply(s).theme(theme);
        }
        return this;
    }

    /**
     * The quality is annotated to the range 0 to 100. For example, 80 is passed as is to a(int).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> compressQuality(@IntRange(from = 0, to = 100) int quality) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).a(quality);
        } else {
            s = new GlideRequestOptions().apply(s).a(quality);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> resourceClass) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).decode(resourceClass);
        } else {
            s = new GlideRequestOptions().apply(s).decode(resourceClass);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).downsample(downsampleStrategy);
        } else {
            s = new GlideRequestOptions().apply(s).downsample(downsampleStrategy);
        }
        return this;
    }

    /**
     * Frame time is in microseconds. For example, 1500000 selects the frame at 1.5 seconds.
     * Negative values are outside the annotated range.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> frameTimeMicros(@IntRange(from = 0) long frameTimeMicros) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).frame(frameTimeMicros);
        } else {
            s = new GlideRequestOptions().apply(s).frame(frameTimeMicros);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> crossFade(boolean doCrossFade) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).a(doCrossFade);
        } else {
            s = new GlideRequestOptions().apply(s).a(doCrossFade);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> compressFormat(@NonNull Bitmap.CompressFormat format) {
        if (b() instanceof GlideRequestOptions) {
            s = ((GlideRequestOptions) b()).encodeFormat(format);
        } else {
            s = new GlideRequestOptions().apply(s).encodeFormat(format);
        }
        return this;
    }

    /**
     * The casts in the overrides below hold only while the superclass returns this builder, or a
     * copy of it, with the same runtime class.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    /**
     * Object.clone keeps the runtime class, so the result is still a GlideRequestBuilder.
     */
    @Override
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * The id may be either a drawable or a raw resource, as the two annotations state.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.load(id);
    }

    @Override
    @CheckResult
    @Deprecated
    public GlideRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bytes);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> a(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestBuilder);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestBuilder);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }
}
