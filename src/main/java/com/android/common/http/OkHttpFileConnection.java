/*
 * Adapts an OkHttp client to FileDownloader's connection interface. Each connection collects
 * headers and a method on a Request.Builder, runs one synchronous call in execute(), then serves
 * the status code, response headers and body stream from the held Response. Callers add headers
 * and set the method first, then execute(), then read results, and ending() drops the request and
 * response. The nested creator builds one OkHttpClient lazily and hands that same client to every
 * connection it creates.
 */
package com.android.common.http;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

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
 * The request is built lazily from the builder on first use by getRequestHeaderFields() or
 * execute(). Headers or a method set after that are ignored until ending() clears it.
 */
public class OkHttpFileConnection implements FileDownloadConnection {

    /**
     * Kept across ending(), so headers and method added earlier stay in effect when the request is
     * built again.
     */
    private final Request.Builder requestBuilder;
    final OkHttpClient client;
    private Response response;
    private Request request;

    /**
     * Package-private entry for a caller that already has a configured builder; the public
     * constructor only sets the URL.
     */
    OkHttpFileConnection(Request.Builder builder, OkHttpClient client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    public OkHttpFileConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Null before execute() and after ending().
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            // Unlike getInputStream(), which throws IOException, this throws IllegalStateException when
            // execute() has not run.
            throw new IllegalStateException("Please invoke #execute first!");
        }

        return response.code();
    }

    @Override
    public void ending() {
        request = null;
        response = null;
    }

    @Override
    public String getResponseHeaderField(String field) {
        // Null before execute() or after ending(); for a repeated header OkHttp returns the last
        // value.
        return response == null ? null : response.header(field);
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public void execute() throws IOException {
        if (this.request == null) {
            this.request = this.requestBuilder.build();
        }

        // Synchronous call on the calling thread; if it throws, the assignment does not happen and
        // the previous response field is left as it was.
        this.response = this.client.newCall(this.request).execute();
    }

    @Override
    public InputStream getInputStream() throws IOException {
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
    public boolean dispatchAddResumeOffset(String url, long contentLength) {
        // No resume-offset handling is done here; the result is always false.
        return false;
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // A null body makes OkHttp's method() reject methods that require a body, such as POST,
        // with IllegalArgumentException instead of ProtocolException.
        requestBuilder.method(method, null);
        return true;
    }

    public static class OkHttpConnectionCreator implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public OkHttpConnectionCreator() {
        }

        /**
         * Changes to this builder affect the shared client only if made before the first create(),
         * which builds the client and then drops the builder.
         */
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
        public FileDownloadConnection create(String url) throws IOException {
            // On the first create() the client is built once under the class lock, from the
            // configured builder or with defaults. The builder is then cleared, so a later
            // getBuilder() returns a fresh builder that no longer affects the client.
            if (client == null) {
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
