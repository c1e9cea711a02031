package com.android.common.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.http.GET;

public class RetrofitFactoryTest {

    interface Api {
        @GET("ping")
        Observable<Map<String, String>> ping();
    }

    @Test
    public void interceptorsRunInOrderAndGsonObservablesWork() {
        final List<String> order = new ArrayList<>();
        Interceptor first = chain -> {
            order.add("first");
            return chain.proceed(chain.request());
        };
        Interceptor second = chain -> {
            order.add("second");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":\"0\"}"))
                    .build();
        };

        Map<String, String> body = RetrofitFactory
                .createRetrofit("http://localhost/", "gson", Arrays.asList(first, second), false)
                .create(Api.class).ping().blockingFirst();

        assertEquals("0", body.get("code"));
        assertEquals(Arrays.asList("first", "second"), order);
    }
}
