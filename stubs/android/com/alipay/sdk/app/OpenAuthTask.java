// Plain stand-in for the Alipay SDK's OpenAuthTask (com.alipay.sdk.app), which no registry here serves.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

/**
 * Alipay sign-in. There is no Alipay here: the phone's Alipay app has one signed-in account, the
 * same from log-in to log-in (a test may sign another in). execute answers on the main thread with
 * OK (9000) and a fresh one-time "auth_code" for that account, "account:nonce" (plus the app_id,
 * scope and state of the "url" parameter), which the app sends to its own server.
 */
public class OpenAuthTask {
    public static final int OK = 9000;

    public enum BizType { AccountAuth }

    private static String account = "alipay-user-li";

    /** The Alipay account signed in on this phone from now on. */
    public static void signIn(String alipayAccount) {
        account = alipayAccount;
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    /**
     * The activity is not used here, while the real SDK task uses it to open the Alipay app.
     */
    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback, boolean isShowLoading) {
        final Bundle bundle = new Bundle();
        String url = params == null ? null : params.get("url");
        if (url != null) {
            Uri uri = Uri.parse(url);
            for (String key : new String[]{"app_id", "scope", "state"}) bundle.putString(key, uri.getQueryParameter(key));
        }
        bundle.putString("result_code", "SUCCESS");
        bundle.putString("auth_code", account + ":" + UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onResult(OK, "", bundle);
        });
    }
}
