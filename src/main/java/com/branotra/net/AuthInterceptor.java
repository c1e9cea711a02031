/*
 * Adds the saved login token to each outgoing OkHttp request as an Authorization header. intercept
 * asks withAuthHeader for a copy that carries the header and proceeds with it, or proceeds with
 * the untouched request when no token is stored.
 */
package com.branotra.net;

import android.text.TextUtils;

import com.branotra.AppPrefs;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    /**
     * 头部添加token
     */
    private Request withAuthHeader(Request original) {
        String token = AppPrefs.getToken();
        // A null or empty token yields null, which intercept reads as a signal to send the
        // original request.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        Headers.Builder headers = original.headers().newBuilder();
        // add appends rather than replaces, so an existing Authorization header stays and a second
        // one follows it; the token goes out as stored, with no scheme prefix.
        headers.add("Authorization", token);

        Request.Builder builder = original.newBuilder();
        builder.url(original.url()).headers(headers.build());
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request authRequest = withAuthHeader(request);
        if (authRequest == null) {
            return chain.proceed(request);
        } else {
            return chain.proceed(authRequest);
        }
    }
}
