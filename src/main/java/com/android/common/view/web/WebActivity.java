/*
 * Concrete web page activity that adds nothing to JsBridgeWebViewActivity; onCreate only calls the
 * superclass.
 */
package com.android.common.view.web;

import android.os.Bundle;

/**
 * @ClassName WebActivity
 * @Description  WebView 页面
 */
public class WebActivity extends JsBridgeWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
