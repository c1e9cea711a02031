/*
 * Shows short toasts through the application context from AppUtils, so no activity is needed;
 * showToast is the same call under another name.
 */
package com.android.common.utils;

import android.widget.Toast;

/**
 * 吐司工具类; a call off the main thread is posted to it.
 */
public class ToastUtils {

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void show(final String msg) {
        // Toast must be built on a thread with a Looper; the Runnable below captures msg, which is
        // why the parameter is final.
        if (ThreadUtils.isMainThread()) {
            Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
