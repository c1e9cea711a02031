/*
 * Converts dp to whole pixels with the application's display density.
 */
package com.android.common.utils;

/**
 * 尺寸换算工具类, using the application's display density.
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dp2px(float dp) {
        float density = AppUtils.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
