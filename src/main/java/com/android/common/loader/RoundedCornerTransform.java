/*
 * Stretches each bitmap to the ImageView's current width and height, ignoring aspect ratio and
 * Glide's requested size. It then paints the result into a new ARGB_4444 bitmap as a rounded
 * rectangle, with the radius from DensityUtils.dp2px(8.0F). If the source or the view has a zero
 * side, the input comes back unchanged.
 */
package com.android.common.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.android.common.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornerTransform implements Transformation<Bitmap> {

    private ImageView imageView;

    public RoundedCornerTransform(ImageView imageView) {
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Zero until the view is laid out.
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (source.getWidth() == 0 || source.getHeight() == 0 || viewWidth == 0 || viewHeight == 0) {
            return resource;
        }
        // A 400x400 source in an 800x400 view is doubled horizontally only.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, viewWidth, viewHeight, false);
        // The pool's get returns a cleared bitmap, so pixels outside the rounded shape stay
        // transparent.
        Bitmap bitmap = Glide.get(context).getBitmapPool().get(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps the scaled bitmap onto the canvas one to one, since both have the view's
        // size.
        paint.setShader(
                new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rectF, DensityUtils.dp2px(8.0F), DensityUtils.dp2px(8.0F), paint);
        return BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
