/*
 * Formats epoch milliseconds in the device's default locale and time zone, with all variants going
 * through one pattern-based method.
 */
package com.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类; every time is epoch milliseconds, shown in the device's time zone.
 */
public class DateUtils {

    private DateUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy-MM-dd");
    }

    public static String formatDate(long millis, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        // Example: 0 ms on a UTC device gives "1970-01-01".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTime(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
