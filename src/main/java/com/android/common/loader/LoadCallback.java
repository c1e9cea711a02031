package com.android.common.loader;

import android.graphics.Bitmap;

/**
 * Two outcomes are reported: a failure, or a bitmap.
 */
public interface LoadCallback {
    /**
     * Load failure
     *
     * @param throwable {@link Throwable}
     */
    void onLoadFailed(Throwable throwable);

    /**
     * Called with the loaded bitmap and the source it was loaded from.
     */
    void onBitmapLoaded(Object url, Bitmap bitmap);
}
