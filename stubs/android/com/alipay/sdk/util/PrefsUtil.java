// Stand-in for an Alipay SDK internal (com.alipay.sdk.util), which no registry here serves.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own SharedPreferences; writes are committed at once (callers run on worker threads). */
public class PrefsUtil {
    private static final String NAME = "alipay_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
