// Stand-in for the Alipay SDK's log uploader (an SDK internal), which no registry here serves.
package sdk.core.net.packet.upload;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one statistic record to the log server by HTTP POST (text/plain, UTF-8) and returns the
 * server's answer (non-null = sent). No log server is set by default, so every upload then fails
 * with an IOException, as does a connection failure or a non-2xx answer.
 */
public class LogUploader {
    private static volatile String serverUrl;

    /** The log server's URL; null (the default) means there is none. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public Object upload(Context context, String record) throws IOException {
        String url = serverUrl;
        if (url == null) throw new IOException("no log server");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(record.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("log server answered " + code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
