/*
 * Implements ImageLoader on top of Glide. Each load method turns its source (URL, resource id,
 * asset URI or File) into a Glide request and passes it to applyOptions. applyOptions maps
 * ImageOptions onto RequestOptions, an optional thumbnail and at most one transformation, then
 * crossfades the result into the view. Overloads without an options argument use the options
 * stored by init, or defaults if init has not run. loadBitmap instead delivers a Bitmap to a
 * LoadCallback.
 */
package com.android.common.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.common.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

class GlideImageLoader implements ImageLoader {
    /**
     * Used by every call without its own options; replaced on each init call.
     */
    private ImageOptions options;

    @Override
    public void init(Context applicationContext, ImageOptions options) {
        this.options = options;
    }

    @Override
    public void loadRemote(ImageView view, String url, ImageOptions options) {
        // Paths without a scheme are resolved against the image host
        if(!url.startsWith("http")){
            // Any url beginning with "http", so both http and https, is kept as is. Others get the
            // host prepended, so "/img/a.png" becomes the host followed by "/img/a.png". A null
            // url throws at startsWith.
            url = "https://cdn.example"+url;
        }
        // Uses the options passed in, not the stored ones.
        applyOptions(getRequestManager(view.getContext()).load(url), view, options);
    }

    @Override
    public ImageView createView(Context context) {
        return new ImageView(context);
    }

    @Override
    public RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    @Override
    public void loadResource(ImageView view, int resId, ImageOptions options) {
        // Boxed to Integer so that Glide treats the model as an Android resource id.
        applyOptions(getRequestManager(view.getContext()).load(Integer.valueOf(resId)), view, options);
    }

    @Override
    public void loadAsset(ImageView view, String assetPath) {
        applyOptions(getRequestManager(view.getContext()).load("file:///android_asset/" + assetPath), view, options);
    }

    @Override
    public void loadResource(ImageView view, int resId) {
        applyOptions(getRequestManager(view.getContext()).load(Integer.valueOf(resId)), view, options);
    }

    @Override
    public void loadAsset(ImageView view, String assetPath, ImageOptions options) {
        applyOptions(getRequestManager(view.getContext()).load("file:///android_asset/" + assetPath), view, options);
    }

    @Override
    public void loadUrl(ImageView view, String url) {
        applyOptions(getRequestManager(view.getContext()).load(url), view, options);
    }

    @Override
    public void loadAssetDrawable(ImageView view, String assetPath) {
        // asGif decodes to an animated GifDrawable, so an asset that is not a GIF fails to load.
        applyOptions(getRequestManager(view.getContext()).asGif().load("file:///android_asset/" + assetPath), view, options);
    }

    @Override
    public void clearCache(Context context) {
        // Clears only the memory caches, and Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void loadFile(ImageView view, File file, ImageOptions options) {
        applyOptions(getRequestManager(view.getContext()).load(file), view, options);
    }

    @Override
    public void loadFile(ImageView view, File file) {
        applyOptions(getRequestManager(view.getContext()).load(file), view, options);
    }

    @Override
    public void loadBitmap(Context context, Object model, final LoadCallback callback) {
        // submit starts a load with no view, at the image's original size. The returned future is
        // not kept, so results arrive only through the listener.
        getRequestManager(context)
                .asBitmap()
                .load(model)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null) {
                            // fillInStackTrace replaces the exception's recorded stack with the
                            // current one and returns the same exception.
                            callback.onLoadFailed(e.fillInStackTrace());
                        } else {
                            // Glide can report a failure with no exception; a new
                            // NullPointerException keeps the callback's argument non-null.
                            callback.onLoadFailed((new NullPointerException()).fillInStackTrace());
                        }
                        // Returning false lets Glide continue its normal handling of the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onBitmapLoaded(model, resource);
                        return false;
                    }
                })
                .submit();
    }

    @Override
    public void cleanUp(Context context) {
        // Glide requires clearDiskCache to run off the main thread, because it does disk I/O.
        Glide.get(context).clearDiskCache();
    }

    /**
     * Null options fall back to defaults; placeholder, error, thumbnail size and transform type
     * equal to -1 mean unset and are skipped.
     */
    private void applyOptions(RequestBuilder<? extends Drawable> builder, ImageView view, ImageOptions imageOptions) {
        // Null becomes a fresh ImageOptions, and its defaults decide the steps below.
        if (imageOptions == null) {
            imageOptions = new ImageOptions();
        }
        RequestOptions requestOptions = imageOptions.getRequestOptions();
        // A missing RequestOptions is replaced with an empty one so the calls below have an object
        // to set.
        if (requestOptions == null) requestOptions = new RequestOptions();

        if(imageOptions.getPlaceholderRes()!=ImageOptions.UNSET){
            requestOptions.placeholder(imageOptions.getPlaceholderRes());
        }
        if(imageOptions.getErrorRes()!=ImageOptions.UNSET){
            requestOptions.error(imageOptions.getErrorRes());
        }
        if (imageOptions.getThumbnailSize() != ImageOptions.UNSET) {
            // Resolves to RequestBuilder.thumbnail(float). A smaller copy of the same image,
            // scaled by this multiplier, loads alongside and shows until the full image is ready.
            builder.thumbnail(imageOptions.getThumbnailSize());
        }
        if (imageOptions.getTransformType() != ImageOptions.UNSET) {

            // The transform type selects one transformation: 2 blur, 3 aspect scale, 4 rounded
            // corners, 5 crop then view size, 6 view size.
            switch (imageOptions.getTransformType()) {
                case ImageOptions.TRANSFORM_CIRCLE_CROP:
                    requestOptions.circleCrop();
                    break;
                case ImageOptions.TRANSFORM_BLUR:
                    // The corner radius goes through DensityUtils.dp2px before reaching
                    // BlurTransform; the second argument is fixed at 0.
                    requestOptions.transform(new BlurTransform(view.getContext(),
                            DensityUtils.dp2px(imageOptions.getCornerRadius()), 0,imageOptions.getCornerType()));
                    break;
                case ImageOptions.TRANSFORM_ASPECT_SCALE:
                    requestOptions.transform(new AspectScaleTransform(view));
                    break;
                case ImageOptions.TRANSFORM_ROUNDED_CORNER:
                    requestOptions.transform(new RoundedCornerTransform(view));
                    break;
                case ImageOptions.TRANSFORM_CROP_VIEW_SIZE:
                    // transforms applies the two in order: crop first, then fit to the view's
                    // size.
                    requestOptions.transforms(new CropTransform(view), new ViewSizeBitmapTransformation(view));
                    break;
                case ImageOptions.TRANSFORM_VIEW_SIZE:
                    requestOptions.transform(new ViewSizeBitmapTransformation(view));
                    break;
                default:
                    break;
            }
        }

        // into cancels any earlier request on this view and starts this one; the crossfade lasts
        // 400 ms.
        builder
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(400))
                .into(view);


    }

}
