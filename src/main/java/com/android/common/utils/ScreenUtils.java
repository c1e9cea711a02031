/*
 * Screen size in pixels from the Application's display metrics.
 */
package com.android.common.utils;

/**
 * 屏幕工具类, in pixels of the application's display.
 */
public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth() {
        // Follows the current configuration, so width and height swap when the device rotates.
        return AppUtils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
