/*
 * Shared plumbing for the app tests. It provides a lazily started HelpServer whose base URL is
 * written to the branotra.api.url system property, a polling wait that runs the main looper, and a
 * way to point HelpApiManager at another URL. failingRequests combines them: it points the app at
 * a stopped server, runs a step, waits for the error toast, and always points back.
 */
package com.branotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import com.branotra.net.HelpApiManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.HelpServer;

/** Starts the API server stand-in once, points the app at it, and waits on the main looper. */
public final class TestSupport {

    /**
     * Static, so one server serves every test in the JVM; it is created on the first call to
     * server().
     */
    private static HelpServer server;

    private TestSupport() {
    }

    /** The running server stand-in; the app's HelpApiManager talks to it. */
    public static synchronized HelpServer server() {
        // synchronized keeps two threads from both seeing null and starting two servers.
        if (server == null) {
            server = HelpServer.start(0);
            System.setProperty("branotra.api.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is checked only after the condition fails, so a condition that already
        // holds returns at once without idling the looper.
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** HelpApiManager builds its service once from "branotra.api.url": drop it to read the URL again. */
    public static void pointAt(String baseUrl) {
        System.setProperty("branotra.api.url", baseUrl);
        try {
            Field instance = HelpApiManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The URL of a server that has stopped: requests to it fail with a network error. */
    public static String deadUrl() {
        // Starting and then stopping a server gives a base URL on which nothing listens any more.
        HelpServer gone = HelpServer.start(0);
        gone.stop();
        return gone.baseUrl();
    }

    /** Runs the step with the server gone, waits for its network-error toast, then points the app back at the server. */
    public static void failingRequests(Runnable step) {
        // Earlier toasts are cleared so that only a toast raised during this step can satisfy the
        // wait below.
        ShadowToast.reset();
        pointAt(deadUrl());
        try {
            step.run();
            waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even when the step or the wait fails, so later tests talk to the live server
            // again.
            pointAt(server().baseUrl());
        }
    }
}
