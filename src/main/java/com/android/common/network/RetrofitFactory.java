/*
 * Creates one Retrofit instance per base URL from a fixed client setup: 30-second timeouts,
 * caller-supplied interceptors, RxJava 2 call adapting and an optional Gson converter.
 */
package com.android.common.network;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of an API: an OkHttp client with the interceptors in list order, the named
 * converter ("gson") and the RxJava 2 call adapter, since the services return Observables.
 */
public class RetrofitFactory {

    /**
     * Used for the connect, read and write timeouts alike.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private RetrofitFactory() {
    }

    /**
     * The last argument is not used: every caller passes false.
     */
    public static Retrofit createRetrofit(String baseUrl, String converter,
                                          List<Interceptor> interceptors, boolean flag) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // A null list is the same as an empty one: no interceptors.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                // Added as application interceptors in list order, so the first one in the list
                // sees the request first.
                clientBuilder.addInterceptor(interceptor);
            }
        }
        // Retrofit rejects a base URL whose path does not end in "/".
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Only the exact name "gson" adds a converter; any other name leaves just Retrofit's
        // built-in ones.
        if ("gson".equals(converter)) {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        return builder.build();
    }
}
