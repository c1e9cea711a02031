package com.branotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.HelpServer;

/** Starts the API server stand-in once, points the app at it, and waits on the main looper. */
public final class TestSupport {

    private static HelpServer server;

    private TestSupport() {
    }

    /** The running server stand-in; the app's HelpApiManager talks to it. */
    public static synchronized HelpServer server() {
        if (server == null) {
            server = HelpServer.start(0);
            System.setProperty("branotra.api.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
