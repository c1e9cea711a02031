/*
 * Reads colors, strings and dimensions from the Application's resources, so callers need no
 * Context.
 */
package com.android.common.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * 资源工具类, reading the application's resources.
 */
public class ResourceUtils {

    private ResourceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @ColorInt
    public static int getColor(@ColorRes int colorRes) {
        // ContextCompat picks the themed or legacy getColor by API level.
        return ContextCompat.getColor(AppUtils.getApp(), colorRes);
    }

    @ColorInt
    public static int getColorValue(@ColorRes int colorRes) {
        return getColor(colorRes);
    }

    public static String getString(@StringRes int stringRes) {
        return AppUtils.getApp().getString(stringRes);
    }

    public static float getDimension(@DimenRes int dimenRes) {
        // Returns pixels as a float, scaled by density but not rounded: 10dp at density 2 gives
        // 20.0.
        return AppUtils.getApp().getResources().getDimension(dimenRes);
    }
}
