/*
 * Checks that a log record whose upload fails is kept and goes out ahead of newer records on the
 * next flush. A local HttpServer on a free port records the request bodies it receives. Pointing
 * the uploader first at an unhandled path and then at /log gives one failed run followed by one
 * working run. The waits poll because the results appear asynchronously.
 */
package com.alipay.sdk.app.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.sdk.util.PrefsUtil;
import com.branotra.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.net.packet.upload.LogUploader;

@RunWith(RobolectricTestRunner.class)
public class StatisticLoggerTest {

    @Test
    public void aRecordTheLogServerRefusesIsKeptAndSentOnTheNextRun() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Synchronized because the server's handler threads add to it while the test reads it.
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer logServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logServer.createContext("/log", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                received.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        logServer.start();
        String server = "http://127.0.0.1:" + logServer.getAddress().getPort();
        try {
            // No handler at this path: the server answers 404, the upload throws IOException.
            LogUploader.setServerUrl(server + "/nowhere");
            StatisticLogger.init(ctx);
            StatisticLogger.logEvent("biz", "pay", "first");
            StatisticLogger.flush(ctx, "");
            // The failed upload is only visible as the record landing in preferences, so the test
            // polls for the key.
            TestSupport.waitFor(() -> PrefsUtil.getString(ctx, StatisticLogger.RECORD_KEY, null) != null);
            assertTrue(PrefsUtil.getString(ctx, StatisticLogger.RECORD_KEY, null).contains("(biz,pay,first)"));

            LogUploader.setServerUrl(server + "/log");
            // init runs again, as on a new run, so the stored record is picked up alongside the
            // new one.
            StatisticLogger.init(ctx);
            StatisticLogger.logEvent("biz", "query", "second");
            StatisticLogger.flush(ctx, "");
            TestSupport.waitFor(() -> received.size() == 2);
            assertTrue(received.get(0).contains("(biz,pay,first)"));
            assertTrue(received.get(1).contains("(biz,query,second)"));
            // Once both records are accepted, the stored key is removed.
            assertEquals(null, PrefsUtil.getString(ctx, StatisticLogger.RECORD_KEY, null));
        } finally {
            // Reset so later tests do not send to this stopped server.
            LogUploader.setServerUrl(null);
            logServer.stop(0);
        }
    }
}
