// Stand-in for an Alipay SDK internal (com.alipay.sdk.util), which no registry here serves.
package com.alipay.sdk.util;

import android.util.Log;

/** Reports an unexpected error of the SDK's own code: here it is written to the log. */
public class CrashReporter {
    public static void report(Throwable e) {
        if (e != null) Log.e("AlipaySDK", "sdk error", e);
    }
}
