/*
 * Configures the app-wide Glide instance with a memory cache capped at 10*1024*1024 = 10,485,760
 * bytes, and keeps parsing Glide modules declared in the manifest.
 */
package com.android.common.loader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class LoaderGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        long cacheSize10MegaBytes = 10*1024*1024;
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(cacheSize10MegaBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return true;
    }
}
