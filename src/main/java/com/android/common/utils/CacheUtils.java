/*
 * Empties the app's cache directories, with both deletions done by FileUtils.
 */
package com.android.common.utils;

import android.content.Context;

/**
 * 缓存工具类
 */
public class CacheUtils {

    private CacheUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Empties the internal and external cache directories, keeping the directories themselves.
     */
    public static void clearCache(Context context) {
        FileUtils.deleteFilesInDir(context.getCacheDir());
        // External cache is cleared only while external storage is mounted; any failure result is
        // ignored, so this clears what it can.
        if (SDCardUtils.isSDCardEnabled()) {
            FileUtils.deleteFilesInDir(context.getExternalCacheDir());
        }
    }
}
