package com.android.common.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * T is the view type that createView returns. The load methods accept any ImageView, regardless of
 * T.
 */
public interface ImageLoader<T extends ImageView> {

    void initialize(Context context);

    void initializeWithOptions(Context context, ImageOptions options);

    RequestManager getRequestManager(Context context);

    void loadUrl(ImageView view, String url);

    void loadThumbnail(ImageView view, String url);

    void loadFile(ImageView view, File file);

    void loadResource(ImageView view, int resId);

    void loadFileWithOptions(ImageView view, File file, ImageOptions options);

    void loadAvatar(ImageView view, String avatarUrl);

    void loadResourceWithOptions(ImageView view, int resId, ImageOptions options);

    void loadUrlWithOptions(ImageView view, String url, ImageOptions options);

    void loadThumbnailWithOptions(ImageView view, String url, ImageOptions options);

    void pause(Context context);

    /**
     * data is untyped. The result is reported through loadCallBack, not written into a view.
     */
    void loadWithCallback(Context context, Object data, LoadCallback loadCallBack);

    T createView(Context context);
}
