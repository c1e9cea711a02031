package com.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程相关工具类
 */
public class ThreadUtils {
    private ThreadUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 是否是主线程
     *
     * @return true:主线程 false:非主线程
     */
    public static boolean isMainThread() {
        // myLooper() is null on a thread without a Looper, which makes this false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 检查当前运行的线程是否是主线程，不是则抛出异常
     *
     * @param hint 不在主线程时抛出的异常信息
     * @return 在主线程时返回true
     */
    public static boolean checkMainThread(String hint) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException(hint);
        }
        return true;
    }

    /**
     * 强行使某个方法运行在主线程
     *
     * @param runnable 要执行的任务
     * @return 总是返回true
     */
    public static boolean runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the task runs after the current message, not
        // inline. A new Handler is made per call.
        new Handler(Looper.getMainLooper()).post(runnable);
        return true;
    }

    /**
     * 强行使某个方法延迟运行在主线程
     *
     * @param runnable 要执行的任务
     * @param delay    延迟毫秒数
     * @return 总是返回true
     */
    public static boolean runOnUiThreadDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds and is measured from the moment of posting.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
        return true;
    }
}
