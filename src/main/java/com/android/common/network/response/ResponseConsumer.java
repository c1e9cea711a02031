/*
 * Generic consumer for any BaseResponse subtype: accept runs a logging step with no body, then
 * calls handleResponse.
 */
package com.android.common.network.response;

import io.reactivex.functions.Consumer;

/**
 * desc : 响应消费者
 */
public abstract class ResponseConsumer<R extends BaseResponse> implements Consumer<R> {

    @Override
    public void accept(R response) {
        logResponse(response);
        handleResponse(response);
    }

    private void logResponse(BaseResponse response) {
    }

    public abstract void handleResponse(R response);

}
