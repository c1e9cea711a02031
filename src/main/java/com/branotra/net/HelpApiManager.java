package com.branotra.net;

import com.android.common.http.ResponseLoggingInterceptor;
import com.android.common.network.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import retrofit2.Retrofit;

public class HelpApiManager {

    private HelpService helpService;

    private static HelpApiManager instance;

    /**
     * Creates the single shared instance on first call; later calls return the same object.
     */
    public static HelpApiManager getInstance() {
        if (instance == null) {
            synchronized (HelpApiManager.class) {
                if (instance == null) {
                    instance = new HelpApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the Retrofit service on first use and reuses it after that, so the interceptors and
     * base URL are fixed from then on.
     */
    public HelpService getHelpService() {
        if (helpService == null) {
            List<Interceptor> interceptors = new ArrayList<>(5);
            interceptors.add(new ResponseLoggingInterceptor());
            interceptors.add(new AuthInterceptor());
            // The base URL ends with "/" because Retrofit rejects a base URL without a trailing
            // slash, and the relative paths in HelpService resolve under it.
            // The system property "branotra.api.url" points the app at another server.
            Retrofit retrofit = RetrofitFactory.createRetrofit(
                    System.getProperty("branotra.api.url", "https://service.example/"),
                    "gson",
                    interceptors,
                    false);
            helpService = retrofit.create(HelpService.class);
        }
        return helpService;
    }
}
