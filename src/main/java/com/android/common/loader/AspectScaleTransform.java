/*
 * Scales a decoded bitmap to the target ImageView's current width, with the height that keeps its
 * aspect ratio, ignoring Glide's outWidth and outHeight. Inputs that would give a zero size are
 * returned unchanged.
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

public class AspectScaleTransform implements Transformation<Bitmap> {

    private ImageView imageView;

    public AspectScaleTransform(ImageView imageView) {
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        // Zero until the view is laid out.
        int viewWidth = imageView.getWidth();
        if (bitmap == null || viewWidth == 0) {
            return resource;
        }
        if (bitmap.getHeight() == 0) {
            return resource;
        }
        double ratio = bitmap.getHeight() / (double) bitmap.getWidth();
        // The cast truncates: a 400x300 bitmap in a 1080-wide view gives 1080 * 0.75 = 810.
        int viewHeight = (int) (viewWidth * ratio);

        // A 1000x1 bitmap in a 500-wide view truncates to 0, and createScaledBitmap would reject
        // that size.
        if (viewHeight == 0 || viewWidth == 0) {
            return resource;
        }
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, false);
        return BitmapResource.obtain(newBitmap, Glide.get(context).getBitmapPool());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
