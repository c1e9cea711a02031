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

/**
 * Crops every image to a 4:3 strip taken from its top edge, at full width; images wider than 4:3
 * keep their full height.
 */
public class CropTransform implements Transformation<Bitmap> {

    private ImageView imageView;

    public CropTransform(ImageView imageView) {
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Null or zero-height input is passed through unchanged.
        if(source==null) return resource;

        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        if(bitmapHeight==0) return resource;
        int scaleWidth = 0,scaleHeight=0;
        //比较切割位图的大小
        if(bitmapWidth>bitmapHeight) {
            scaleWidth = (bitmapWidth - bitmapHeight/2)/2;
        }else{
            scaleWidth = bitmapWidth/2;
            scaleHeight = bitmapWidth/4;
            scaleHeight = (bitmapHeight - bitmapWidth)/2;
        }
        // Keeps the top part of the bitmap, with a height of 3/4 of its width, at most its own height
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, bitmapWidth, Math.min(bitmapHeight, (int) (bitmapWidth * 0.75F)), null, false);
        // A 400 × 800 source yields a 400 × 300 bitmap, since 400 × 0.75 = 300.
        return BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
