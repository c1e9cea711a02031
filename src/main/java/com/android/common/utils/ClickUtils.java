package com.android.common.utils;

public class ClickUtils {
    private final static long DOUBLE_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * 距上次有效点击超过800毫秒时返回true
     */
    public static boolean isNotFastClick() {
        long nowTime = DateUtils.getNowMills();
        if ((nowTime - lastClickTime) > DOUBLE_CLICK_INTERVAL) {
            lastClickTime = nowTime;
            return true;
        }
        // lastClickTime is static and shared by all callers; a rejected click leaves it as it is.
        return false;
    }
}
