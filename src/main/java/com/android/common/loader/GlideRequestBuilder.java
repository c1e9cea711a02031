/*
 * Wraps Glide's RequestBuilder so that option calls and load calls chain without casts.
 * GlideRequestManager.as creates the instances. Each setter rewrites the inherited requestOptions
 * field and returns the same builder. The overrides at the end delegate to RequestBuilder and cast
 * the result back to this class. Setters change this builder in place, while clone and
 * getDownloadOnlyRequest produce separate builders. Several setters go by a different name than
 * the option they call; for example, compressQuality calls encodeQuality and option calls set.
 */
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
 * Subclass of Glide's RequestBuilder. Every option setter here leaves requestOptions holding a
 * GlideRequestOptions, and every override narrows its return type, so a call chain keeps this type
 * and its extra setters stay reachable.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor. getDownloadOnlyRequest() uses it to derive a builder with another transcode
     * class from this builder's state.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        // The superclass constructor takes its state from other. This class declares no fields of
        // its own, so nothing more needs copying here.
        super(transcodeClass, other);
    }

    /**
     * Constructor for a fresh builder. GlideRequestManager.as calls it with the manager's glide and
     * context fields.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // The same Glide instance and context reach every builder that one manager creates,
        // because GlideRequestManager.as passes its own fields.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a File-typed builder from this one and then applies RequestBuilder.DOWNLOAD_ONLY_OPTIONS to it. The chain
     * compiles only because apply is overridden below to return GlideRequestBuilder.
     */
    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> getDownloadOnlyRequest() {
        // The new builder starts from this builder's state, so options set before this call are
        // still present when DOWNLOAD_ONLY_OPTIONS is applied on top.
        return new GlideRequestBuilder<File>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * All option methods from here on follow one pattern. If getMutableOptions() is already a
     * GlideRequestOptions, its setter is called directly. Otherwise a new GlideRequestOptions is
     * filled from requestOptions with apply, and the setter is called on that copy. Either way
     * requestOptions ends as a GlideRequestOptions, so any later call on the same builder takes the
     * first branch. Casting getMutableOptions() without the instanceof check would throw
     * ClassCastException for builders that start from plain RequestOptions. Each method returns
     * this, so the builder itself changes.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> errorRes(@DrawableRes int resId) {
        // Example: if requestOptions is a plain RequestOptions, a first errorRes call takes the
        // else branch and stores a GlideRequestOptions. A following placeholderRes call on the
        // same builder then takes the if branch.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resId);
        } else {
            // apply copies the current settings into the fresh GlideRequestOptions before
            // error(resId) runs, so placeholders, transforms and other earlier choices survive the
            // switch.
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resId);
        }
        // Returning this rather than a copy means that a builder kept in a variable sees the
        // change too.
        return this;
    }

    /**
     * Same pattern as errorRes, but calls fallback(int) on the options.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallbackRes(@DrawableRes int resId) {
        // Uses the same branch test as errorRes; only the forwarded call differs.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fallback(resId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fallback(resId);
        }
        return this;
    }

    /**
     * Same pattern, calling placeholder(int). The Drawable overload is placeholder(Drawable) further down.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int resId) {
        // As in errorRes, the options type is checked before each call rather than once, because
        // apply on this builder can replace requestOptions between calls.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resId);
        }
        return this;
    }

    /**
     * Named decodeFormat here, but it forwards to format(DecodeFormat) on the options; the
     * argument is passed unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).format(decodeFormat);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).format(decodeFormat);
        }
        return this;
    }

    /**
     * The timeout is annotated as non-negative. No range check happens here, and the value goes
     * straight to timeout(int).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
        // Example: timeout(5000) passes 5000 unchanged in either branch.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).timeout(timeout);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).timeout(timeout);
        }
        return this;
    }

    /**
     * Each optional and non-optional pair (CenterCrop, FitCenter, CenterInside, CircleCrop) maps
     * to the option of the same name. Keep the pairs aligned when editing.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * The non-optional member of the CircleCrop pair; optionalCircleCrop further down forwards to
     * optionalCircleCrop.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * Takes no argument and forwards to disallowHardwareConfig(), switching requestOptions to a
     * GlideRequestOptions first when needed.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    /**
     * Forwards to dontAnimate() on requestOptions and returns the same builder, like every setter
     * in this class.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * Forwards to dontTransform() with no argument.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * The non-optional member of the FitCenter pair; optionalFitCenter further down is its
     * partner.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    /**
     * The optional forms of the crop pairs sit apart from their partners: optionalCenterCrop here,
     * centerCrop next to transform(Transformation).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    /**
     * Partner of circleCrop above; the body differs only in the forwarded call.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    /**
     * Partner of fitCenter above.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    /**
     * Three boolean setters follow, each routed to the option of the same name.
     * onlyRetrieveFromCache further down is the fourth.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // Both true and false are forwarded as given.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * The flag goes straight to useUnlimitedSourceGeneratorsPool(boolean); false is passed on too,
     * not ignored.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean use) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool(use);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).useUnlimitedSourceGeneratorsPool(use);
        }
        return this;
    }

    /**
     * useAnimationPool(boolean) receives flag unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).useAnimationPool(flag);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).useAnimationPool(flag);
        }
        return this;
    }

    /**
     * Drawable counterpart of fallbackRes. The argument is nullable, and null is forwarded as is.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * Drawable counterpart of errorRes. It overloads error(RequestBuilder) further down, which
     * delegates to the superclass instead of going through requestOptions.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@Nullable Drawable errorDrawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(errorDrawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(errorDrawable);
        }
        return this;
    }

    /**
     * Drawable counterpart of placeholderRes; null is forwarded unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * Priority is annotated non-null and forwarded without a check.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    /**
     * optionalTransform and transform take the same arguments. They differ only in whether the
     * transformation is optional. The generic Y ties the transformation to the given resource class.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
                       @NonNull Transformation<Y> transformation) {
        // Both branches pass resourceClass and transformation in the same order.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * The non-optional partner of optionalTransform(Class, Transformation) above; it takes the
     * same arguments.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass,
                       @NonNull Transformation<Y> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * Bitmap-only form of optionalTransform; the parameter type fixes the resource to Bitmap.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    /**
     * This is a generic varargs method, which is why unchecked warnings are suppressed. The array
     * goes to transforms() as is, including when it is empty.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformation) {
        // In the else branch apply runs before transforms, so existing settings are copied before
        // the array is applied.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transforms(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transforms(transformation);
        }
        return this;
    }

    /**
     * This is the single-transformation counterpart of transform, not optional.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * The non-optional partner of optionalCenterCrop above.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * Named option here, but it forwards to set(option, value). Y ties the value's type to the
     * Option key, so a mismatched pair fails to compile.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> option(@NonNull Option<Y> option, @NonNull Y value) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).set(option, value);
        }
        return this;
    }

    /**
     * The single int goes to override(int) unchanged; override(int, int) below is the
     * two-dimension form.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int size) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(size);
        }
        return this;
    }

    /**
     * The strategy is forwarded unchanged to diskCacheStrategy(DiskCacheStrategy).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * Partner of centerInside above.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    /**
     * width and height go to override(int, int) in that order, with no range check here.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * The key is forwarded to signature(Key) unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).signature(signature);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).signature(signature);
        }
        return this;
    }

    /**
     * sizeMultiplier is annotated to the range 0 to 1 but not checked here; for example, 0.5f goes
     * straight to sizeMultiplier(float).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    /**
     * theme is nullable and forwarded as is to theme(Resources.Theme).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    /**
     * The quality is annotated to the range 0 to 100. For example, 80 is passed as is to encodeQuality(int).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> compressQuality(@IntRange(from = 0, to = 100) int quality) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    /**
     * Named resourceClass here, but it forwards to decode(Class) on the options.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> resourceClass) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).decode(resourceClass);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).decode(resourceClass);
        }
        return this;
    }

    /**
     * The strategy goes unchanged to downsample(DownsampleStrategy).
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).downsample(downsampleStrategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).downsample(downsampleStrategy);
        }
        return this;
    }

    /**
     * Named frameTimeMicros here, but it forwards to frame(long). The value is annotated
     * non-negative and is not checked.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> frameTimeMicros(@IntRange(from = 0) long frameTimeMicros) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).frame(frameTimeMicros);
        }
        return this;
    }

    /**
     * The fourth boolean setter; flag goes to onlyRetrieveFromCache(boolean) unchanged.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    /**
     * Named compressFormat, but it forwards to encodeFormat. Together with compressQuality, both
     * compress setters map to the encode options.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> compressFormat(@NonNull Bitmap.CompressFormat format) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).encodeFormat(format);
        }
        return this;
    }

    /**
     * From here to the end, each method delegates to the superclass and casts the result to this
     * class. getDownloadOnlyRequest chains on the narrowed return type of apply.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Accepts transition options whose transcode type is TranscodeType or a supertype, and hands
     * them to the superclass unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * addListener and listener both delegate without change; any difference between them lies
     * wholly in the superclass.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Unlike the setters above, which return this, clone hands back a separate builder, so changes
     * to it do not reach the original.
     */
    @Override
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * The load overloads change only the return type. Each nullable argument is passed to the
     * matching superclass overload unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.load(id);
    }

    /**
     * Deprecated here as well, in line with the URL overload of GlideRequestManager.
     */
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

    /**
     * Takes any model. For String, Uri, File and the other types above, Java picks the more
     * specific overload at compile time.
     */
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

    /**
     * Takes a size multiplier annotated to the range 0 to 1, such as 0.25f, and passes it
     * unchanged to the superclass.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * Takes a request builder of the same TranscodeType and hands it to the superclass.
     * error(Drawable) above instead goes through requestOptions.
     */
    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.error(requestBuilder);
    }

    /**
     * Single-builder form; the varargs overload below takes several.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(requestBuilder);
    }

    /**
     * Java allows SafeVarargs on an instance method only if it is final or private, so this
     * overload is final and subclasses cannot override it.
     */
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }
}
