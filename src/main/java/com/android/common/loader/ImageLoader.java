/*
 * Contract for an image loader bound to an ImageView subtype T. It loads URLs, assets, files and
 * resources into views, with or without ImageOptions, loads bitmaps for a LoadCallback, clears
 * caches and creates views of type T. Each default method is an alias that forwards to loadUrl or
 * loadFile.
 */
package com.android.common.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import java.io.File;

public interface ImageLoader<T extends ImageView> {

    void clearCache(Context context);

    void init(Context context, ImageOptions options);

    RequestManager getRequestManager(Context context);

    void loadUrl(ImageView view, String url);

    /**
     * Names callers use for loadUrl and loadFile.
     */
    default void load(ImageView view, String url) {
        loadUrl(view, url);
    }

    default void loadImage(ImageView view, String url) {
        loadUrl(view, url);
    }

    default void display(ImageView view, String url) {
        loadUrl(view, url);
    }

    default void displayImage(ImageView view, String url) {
        loadUrl(view, url);
    }

    default void load(ImageView view, File file) {
        loadFile(view, file);
    }

    void loadAsset(ImageView view, String assetPath);

    void loadFile(ImageView view, File file);

    void loadResource(ImageView view, int resId);

    void loadFile(ImageView view, File file, ImageOptions options);

    void loadAssetDrawable(ImageView view, String assetPath);

    void loadResource(ImageView view, int resId, ImageOptions options);

    void loadRemote(ImageView view, String url, ImageOptions options);

    void loadAsset(ImageView view, String assetPath, ImageOptions options);

    void cleanUp(Context context);

    void loadBitmap(Context context, Object data, LoadCallback loadCallBack);

    /**
     * The load methods accept any ImageView, but createView returns the bound type T.
     */
    T createView(Context context);
}
