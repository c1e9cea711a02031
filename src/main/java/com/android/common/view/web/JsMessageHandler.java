package com.android.common.view.web;

/**
 * @ClassName JsMessageHandler
 * @Description 用于 WebView的H5页面传递数据给Native
 */
public interface JsMessageHandler {
    /**
     * Called with page data. The default handler also accepts a null callback.
     */
    void handle(String data, JsResponseCallback callback);
}
