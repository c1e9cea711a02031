package com.android.common.view.web;

/**
 * @ClassName JsEventListener
 * @Description 用于 WebView的H5页面传递给真正的监听事件传递数据
 */
public interface JsEventListener {

    /**
     * Receives the page's function name and its parameters as JSON.
     */
    public void onEvent(String functionName, String paramsJson);

}
