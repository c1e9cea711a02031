/*
 * Resizes each decoded bitmap to the current width of the ImageView given at construction, setting
 * the height from the bitmap's own aspect ratio. Glide's requested outWidth and outHeight are not
 * used, and the input is returned unchanged when any dimension is zero.
 */
package com.android.common.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class ViewSizeBitmapTransformation implements Transformation<Bitmap> {

    private ImageView imageView;

    public ViewSizeBitmapTransformation(ImageView imageView) {
        this.imageView = imageView;
    }

    // Scales the bitmap to the view's width, keeping the bitmap's aspect ratio.
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // The division is done in double, so a zero bitmap width gives no exception here, and the
        // check below then returns the input.
        double ratio = (double) bmpHeight / (double) bmpWidth;
        // A view that has not been laid out yet reports a width or height of 0, which also leaves
        // the bitmap unscaled.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || viewWidth == 0 || viewHeight == 0) {
            return resource;
        } else {
            // Example: a 400x300 bitmap gives ratio 0.75, and with a view width of 200 the result
            // is 200x150; the cast truncates any fraction.
            Bitmap result = Bitmap.createScaledBitmap(bitmap, viewWidth, (int) (ratio * viewWidth), false);
            return BitmapResource.obtain(result, Glide.get(context).getBitmapPool());
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
