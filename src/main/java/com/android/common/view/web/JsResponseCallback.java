package com.android.common.view.web;

/**
 * @ClassName JsResponseCallback
 * @Description  H5 传递数据监听
 */
public interface JsResponseCallback {
    /**
     * Carries the native reply data back to the page.
     */
    void respond(String data);
}
