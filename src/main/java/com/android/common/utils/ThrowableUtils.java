/*
 * Renders a throwable's whole printed stack trace, causes included, as a String by printing into
 * an in-memory writer; getStackTraceString is the same call under a second name.
 */
package com.android.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class ThrowableUtils {

    private ThrowableUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Flushing pushes whatever the PrintWriter still buffers into the StringWriter before
        // toString reads it.
        pw.flush();
        return sw.toString();
    }

    public static String getStackTraceString(Throwable throwable) {
        return getStackTrace(throwable);
    }
}
