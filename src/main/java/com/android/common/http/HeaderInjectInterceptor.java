/*
 * OkHttp interceptor that rebuilds each outgoing request with three fixed headers (v, os, app)
 * appended and passes it down the chain, returning the chain's response unchanged.
 */
package com.android.common.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
** 注入公共请求头参数
 */
public class HeaderInjectInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        request
                .headers()
                .newBuilder();
        Request.Builder builder = request.newBuilder();

        // addHeader appends instead of replacing, so a header of the same name already on the
        // request is kept alongside.
        builder.addHeader("v", "11111");
        builder.addHeader("os", "android");
        builder.addHeader("app", "345");

        request = builder.build();
        return chain.proceed(request);
    }
}
