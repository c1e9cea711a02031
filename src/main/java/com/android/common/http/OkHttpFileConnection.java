package com.android.common.http;

import com.liulishuo.filedownloader.g0.b_2;
import com.liulishuo.filedownloader.l0.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The request is built lazily from the builder on first use by e() or execute(). Headers or a
 * method set after that are ignored until d() clears it.
 */
public class OkHttpFileConnection implements b_2 {

    private final Request.Builder requestBuilder;
    final OkHttpClient client;
    private Response response;
    private Request request;

    OkHttpFileConnection(Request.Builder builder, OkHttpClient client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    public OkHttpFileConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public Map<String, List<String>> b() {
        // Null before execute() and after d().
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public int c() throws IOException {
        if (response == null) {
            // Unlike a(), which throws IOException, this throws IllegalStateException when
            // execute() has not run.
            throw new IllegalStateException("Please invoke #execute first!");
        }

        return response.code();
    }

    @Override
    public void d() {
        // The next call rebuilds the request from the builder, keeping every header and method set
        // so far.
        request = null;
        response = null;
    }

    @Override
    public String a(String field) {
        return response == null ? null : response.header(field);
    }

    @Override
    public Map<String, List<String>> e() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public void a(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public void execute() throws IOException {
        if (this.request == null) {
            this.request = this.requestBuilder.build();
        }

        this.response = this.client.newCall(this.request).execute();
    }

    @Override
    public InputStream a() throws IOException {
        if (this.response == null) {
            throw new IOException("Please invoke #execute first!");
        }

        ResponseBody body = response.body();

        if (body == null) {
            throw new IOException("No body found on response!");
        }

        return body.byteStream();
    }

    @Override
    public boolean a(String url, long contentLength) {
        // Always false.
        return false;
    }

    @Override
    public boolean b(String method) throws ProtocolException {
        // The body is always null, so OkHttp rejects methods that require a body, such as POST,
        // with IllegalArgumentException.
        requestBuilder.method(method, null);
        return true;
    }

    public static class OkHttpConnectionCreator implements c_2.b_2 {
        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public OkHttpConnectionCreator() {
        }

        public OkHttpClient.Builder getBuilder() {
            if (clientBuilder == null) {
                clientBuilder = new OkHttpClient.Builder();
            }

            return clientBuilder;
        }

        public OkHttpConnectionCreator(OkHttpClient.Builder builder) {
            clientBuilder = builder;
        }

        @Override
        public b_2 a(String url) throws IOException {
            // The first call builds one client, shared by every connection this creator makes. The
            // builder is then dropped, so a later getBuilder() returns a fresh builder that is
            // never used.
            if (client == null) {
                // The lock is on the class, so it is shared across all creator instances.
                synchronized (OkHttpConnectionCreator.class) {
                    if (client == null) {
                        client = clientBuilder != null ? clientBuilder.build() :
                                new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }

            return new OkHttpFileConnection(url, client);
        }
    }
}
