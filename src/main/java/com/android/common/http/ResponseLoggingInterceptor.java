/*
 * Logs each OkHttp exchange as one multi-line message. A transport IOException is logged with the
 * URL and stack trace and then rethrown. Otherwise the log holds the request URL and body (skipped
 * when the request content-type mentions image), the response body if its media type is text-like,
 * the response content type, and the request-cookie and check headers. For non-image responses the
 * body is read in full, so the response is rebuilt with a fresh in-memory body before it is
 * returned.
 */
package com.android.common.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.common.utils.CompressionUtils;
import com.android.common.utils.JsonUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.ThrowableUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 综合Logging Interceptor日志输出、异常解析
 */

public class ResponseLoggingInterceptor implements Interceptor {

    /**
     * Case-insensitive substring test, so "image/png" or "IMAGE/JPEG" match; null or empty gives
     * false.
     */
    private boolean isImageContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        contentType = contentType.toLowerCase();
        if (contentType.contains("image")) {
            return true;
        }
        return false;
    }

    private boolean isHtml(MediaType mediaType) {

        if (mediaType == null || mediaType.subtype() == null) return false;
        if (mediaType.subtype().toLowerCase().contains("html")) {
            return true;
        }
        return false;

    }

    private boolean isJson(MediaType mediaType) {
        if (mediaType == null || mediaType.subtype() == null) return false;
        if (mediaType.subtype().toLowerCase().contains("json")) {
            return true;
        }
        return false;
    }

    /**
     * True if any of the six checks matches, e.g. "application/problem+json" through the json
     * subtype test; a null media type fails all of them.
     */
    private boolean isReadableType(MediaType mediaType) {
        return isTextType(mediaType)
                || isPlainText(mediaType)
                || isJson(mediaType)
                || isFormUrlEncoded(mediaType)
                || isHtml(mediaType)
                || isXml(mediaType);

    }

    private boolean isPlainText(MediaType mediaType) {
        if (mediaType == null || mediaType.subtype() == null) return false;
        if (mediaType.subtype().toLowerCase().contains("plain")) {
            return true;
        }
        return false;

    }

    /**
     * Unlike the subtype checks, this compares the top-level type exactly against "text" instead
     * of by substring.
     */
    private boolean isTextType(MediaType mediaType) {
        if (mediaType == null || mediaType.type() == null) return false;
        if (mediaType.type().equals("text")) {
            return true;
        }
        return false;
    }


    private boolean isXml(MediaType mediaType) {
        if (mediaType == null || mediaType.subtype() == null) return false;
        if (mediaType.subtype().toLowerCase().contains("xml")) {
            return true;
        }
        return false;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            String exceptionStr = ThrowableUtils.getStackTrace(e);
            LogUtils.log("Request(IOException): " + request.url()
                    + "\n"
                    + exceptionStr);
            throw e;
        }

        StringBuilder sb = new StringBuilder();
        // Taken from the request headers only, so it is null when no content-type header is set,
        // and isImg is then false.
        String contentType = request.header("content-type");
        boolean isImg = isImageContentType(contentType);

        if (!isImg) {

            //打印请求链接
            sb.append("\nRequest:")
                    .append(request.url());

            //打印请求拼json串
            try {
                RequestBody body = request.body();
                // Form fields are logged as a JSON map; a repeated field name keeps only its last
                // value because the map overwrites earlier ones.
                if (body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    int size = formBody.size();
                    Map requestMap = new HashMap();
                    for (int i = 0; i < size; i++) {
                        String key = formBody.name(i);
                        String value = formBody.value(i);
                        requestMap.put(key, value);
                    }
                    sb.append("\nJson:").append(JsonUtils.toJson(requestMap));

                } else {
                    // Other bodies are written into a buffer and logged as bytes decoded with the
                    // platform default charset; a write failure leaves the buffer empty, so
                    // "Json:" is followed by nothing.
                    Buffer buffer = new Buffer();
                    if (null != body) {
                        try {
                            body.writeTo(buffer);
                        } catch (IOException e) {
                        }
                    }
                    sb.append("\nJson:").append(new String(buffer.readByteArray()));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        //打印返回的json数据
        String bodyStr;
        ResponseBody body = response.body();
        // Only text-like bodies are decoded; a null body or other media types, such as images or
        // octet streams, are logged with a fixed placeholder.
        if (body != null && isReadableType(body.contentType())) {
            bodyStr = readBodyAsString(response, body);
        } else {
            bodyStr = "数据异常";
        }

        sb.append("\nResponse:").append(bodyStr);

        //打印响应的content-type
        String resContentType = response.header("Content-type");
        sb.append("\nContent:").append(resContentType);

        if (!isImageContentType(resContentType)) {
            String sessionId = response.header("request-cookie");
            sb.append("\nSession:").append(sessionId);

        }


        //获取要校验的串
        if (!isImageContentType(resContentType)) {
            // bytes() reads the whole body and closes it, so the response is rebuilt around a new
            // body with the same media type and bytes for code further up the chain.
            MediaType mediaType = body.contentType();
            byte[] bytesBody = body.bytes();
            //check
            String check = response.header("check");
            sb.append("\nCheck:").append(check);
            Headers.Builder headers = response.headers()
                    .newBuilder();
            Response.Builder builder = response
                    .newBuilder();
            builder.headers(headers
                    .build())
                    .body(ResponseBody.create(mediaType, bytesBody));
            LogUtils.log(sb.toString());
            return builder.build();
        }

        LogUtils.log(sb.toString());
        // Responses whose content type mentions image are returned as received, without reading
        // the body.
        return response;


    }


    private static boolean isFormUrlEncoded(MediaType type) {
        if (type == null || type.subtype() == null) return false;

        if (type.subtype().toLowerCase().contains("x-www-form-urlencoded")) {
            return true;
        }
        return false;
    }


    @Nullable
    private String readBodyAsString(@NonNull Response response, @NonNull ResponseBody body) {
        try {
            BufferedSource source = body.source();
            // The buffer is cloned before decoding, so logging does not consume it and the source
            // still holds every byte for body.bytes() later.
            source.request(Long.MAX_VALUE); // Buffer the entire body
            Buffer buffer = source.buffer();

            String contentEncoding = response.headers().get("Content-Encoding");
            return decodeBody(body, contentEncoding, buffer.clone());

        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decode failure is printed and turned into a JSON-like error string, so
            // the interceptor can still log and return the response.
            return "{\"error\": \"" + e.getMessage() + "\"}";
        }
    }

    /**
     * The charset comes from the media type's charset parameter and defaults to UTF-8. It applies
     * only to uncompressed bodies, because the gzip and zlib branches decode through
     * CompressionUtils.
     */
    private String decodeBody(@NonNull ResponseBody rb, String contentEncoding, @NonNull Buffer clone) {
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = rb.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }

        // The encoding match ignores case, so "Content-Encoding: GZIP" takes the gzip branch; any
        // other or absent encoding is read as plain text.
        if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
            return CompressionUtils.decompressGzip(clone.readByteArray());
        } else if (contentEncoding != null && contentEncoding.equalsIgnoreCase("zlib")) {
            return CompressionUtils.decompressZlib(clone.readByteArray());
        } else {
            return clone.readString(charset);
        }
    }

}
