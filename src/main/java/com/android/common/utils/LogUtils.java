/*
 * Sends debug and error logs to logcat; most entry points end in the two log methods.
 */
package com.android.common.utils;

import android.util.Log;

/**
 * 日志工具类; everything goes to logcat under one tag unless a tag is given.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        if (msg instanceof Throwable) {
            // A Throwable is logged at error level with its stack trace and an empty message.
            Log.e(tag, "", (Throwable) msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void print(Object msg) {
        // Goes through log(tag, msg), so passing a Throwable here logs its stack trace at error
        // level.
        log(TAG, msg);
    }

    public static void logMessage(String msg) {
        log(msg);
    }
}
