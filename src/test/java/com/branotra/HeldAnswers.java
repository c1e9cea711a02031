/*
 * Puts RxJava's io scheduler on the trampoline for the span of the given steps, so work subscribed
 * on io runs synchronously on the calling thread, in the order it was subscribed.
 */
package com.branotra;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Lets a test send several requests before any answer reaches the screen. */
public final class HeldAnswers {

    private HeldAnswers() {
    }

    /**
     * Runs the steps with every request sent at once on this thread: each answer then waits on the
     * main looper, in the order the requests were sent, until the test runs the looper.
     */
    public static void whileSending(Runnable steps) {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            steps.run();
        } finally {
            // reset clears every RxJavaPlugins hook, not only the io handler, so any other handler
            // a test had set is removed as well.
            RxJavaPlugins.reset();
        }
    }
}
