/*
 * Answers every message with the same fixed reply, ignoring the data, and does nothing when the
 * callback is null.
 */
package com.android.common.view.web;

/**
 * @ClassName DefaultJsMessageHandler
 * @Description 用于 WebView的H5页面传递数据给Native
 */
public class DefaultJsMessageHandler implements JsMessageHandler {
    String handlerName = "DefaultHandler";

    @Override
    public void handle(String data, JsResponseCallback jsResponseCallback) {
        if (jsResponseCallback != null) {
            jsResponseCallback.respond("DefaultHandler response data");
        }
    }
}
