package com.android.common.network.response;

/**
 * desc : 网络请求响应的基类
 */
public abstract class BaseResponse {


    /**
     * Observers compare this with getSuccessCode() by exact equality to choose success or error.
     */
    protected abstract int getCode();

    /**
     * get success code from response
     *
     * @return success code
     */
    protected abstract int getSuccessCode();

    /**
     * get error message from response
     *
     * @return error message
     */
    protected abstract String getMessage();
}
