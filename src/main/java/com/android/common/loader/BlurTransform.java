/*
 * A Glide transformation that draws the source through a shader into a rounded rectangle. Glide
 * keys its caches through equals, hashCode and updateDiskCacheKey, so all three must cover every
 * field that changes the output.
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

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners of the image by radius (px), inset by margin (px); the area outside stays
 * transparent.
 */
public class BlurTransform extends BitmapTransformation {
    /**
     * The class identity that is part of both the memory hash and the disk cache key.
     */
    private static final String ID = "com.android.common.loader.BlurTransform";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public BlurTransform(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's own size; it is taken from the pool, so it may be a reused
        // bitmap.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Needed so the transparent corners and margin stay transparent, not black.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats the edge pixels if the rectangle reaches past the source; here it stays
        // inside it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200x100 source, margin 10 and radius 20 give the rectangle (10,10)-(190,90)
        // with 20 px corners; the 10 px border is left empty.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Equal parameters mean the same output, which lets Glide reuse a cached result.
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius
            && ((BlurTransform) o).margin == margin && ((BlurTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Computed from the same three fields that equals compares, so equal transforms always
        // hash alike.
        return ID.hashCode() + radius * 1000 + margin * 10 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key text is the ID followed by radius, margin and the corner type's name, in
        // that order.
        messageDigest.update((ID + radius + margin + cornerType).getBytes(CHARSET));
    }
}
