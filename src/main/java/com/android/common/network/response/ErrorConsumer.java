/*
 * Logs each error that an RxJava stream delivers, then passes that error to the subclass through
 * handleError.
 */
package com.android.common.network.response;

import com.android.common.utils.LogUtils;
import com.android.common.utils.ThrowableUtils;

import io.reactivex.functions.Consumer;

/**
 * desc : 失败响应消费者
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {

    private void logError(Throwable throwable) {
        // Exceptions are logged as stack-trace text. Other throwables, such as Errors, are passed
        // to the logger as objects.
        if (throwable instanceof Exception) {
            LogUtils.log("异常情况", ThrowableUtils.getStackTraceString(throwable));
        } else {
            LogUtils.log("异常情况", throwable);
        }
    }

    public abstract void handleError(Throwable throwable);

    @Override
    public void accept(Throwable throwable) {
        // Logging runs first, so the error is recorded even if handleError throws.
        logError(throwable);
        handleError(throwable);
    }

}
