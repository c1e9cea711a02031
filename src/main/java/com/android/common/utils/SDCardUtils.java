/*
 * Reports whether external storage can be used.
 */
package com.android.common.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtils {

    private SDCardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isSDCardEnabled() {
        // Only the mounted read-write state counts; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
