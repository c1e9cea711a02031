/*
 * Forwards to ScreenUtils for screen width.
 */
package com.android.common.utils;

/**
 * Same as ScreenUtils.
 */
public class ScreenUtil {

    private ScreenUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
