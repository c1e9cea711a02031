/*
 * Creates one GlideImageLoader on the first getImageLoader call and returns that same instance on
 * later calls.
 */
package com.android.common.loader;

public class ImageLoaders {

    private static ImageLoader instance;

    public static ImageLoader getImageLoader() {
        if (instance == null) {
            synchronized (ImageLoaders.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }
}
