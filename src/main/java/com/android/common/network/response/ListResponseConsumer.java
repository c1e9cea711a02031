/*
 * Receives list responses from an RxJava stream and hands each one to handleResponse after a
 * logging step that has no body.
 */
package com.android.common.network.response;

import io.reactivex.functions.Consumer;

/**
 * desc : 响应消费者
 */
public abstract class ListResponseConsumer<T> implements Consumer<ListResponse<T>> {

    @Override
    public void accept(ListResponse<T> response) {
        logResponse(response);
        handleResponse(response);
    }

    private void logResponse(ListResponse<T> response) {
    }

    protected abstract void handleResponse(ListResponse<T> response);
}
