/*
 * The constructor builds the whole screen. It inflates the layout into the container, applies the
 * title, progress and colour options, sets up WebSettings and the two WebView clients that report
 * to the host, and finally loads the URL. Afterwards the host sends back presses to handleBack and
 * lifecycle calls to resume and destroy. Calls from the page arrive on JsInterface, move to the UI
 * thread, and go either to the message handler or to the JS callbacks.
 */
package com.android.common.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.common.R;
import com.android.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts a WebView (under an optional title bar and progress bar) into the host's container, loads
 * WebViewOption.url into it and carries messages between the page and native code.
 * <p>
 * The page reaches native code through the object {@link #JS_INTERFACE_NAME}: send(data,
 * callbackId) goes to the JsMessageHandler, whose JsResponseCallback answers the page by calling
 * {@link #JS_RESPONSE_FUNCTION}(callbackId, data); onEvent, callback and finish go to the
 * JsBridgeCallbacks.
 */
public class WebBridge {
    public static final String JS_INTERFACE_NAME = "JsBridge";
    public static final String JS_RESPONSE_FUNCTION = "onJsBridgeResponse";

    private final Activity activity;
    private final WebView webView;
    private final View titleBar;
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final WebViewOption option;
    private final WebBridgeHostCallbacks host;
    private final JsBridgeCallbacks jsCallbacks;
    /**
     * Fixed at construction: every send from the page goes through this handler, and nothing here
     * replaces it.
     */
    private final JsMessageHandler messageHandler = new DefaultJsMessageHandler();

    public static WebBridge create(Activity activity, ViewGroup container, WebViewOption option,
                                   WebViewColorOption colorOption, WebBridgeHostCallbacks host,
                                   JsBridgeCallbacks jsCallbacks) {
        // A null option is replaced with the defaults. colorOption may be null, which skips the
        // colour block; container, host and jsCallbacks are used without null checks.
        return new WebBridge(activity, container, option == null ? new WebViewOption() : option, colorOption,
            host, jsCallbacks);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private WebBridge(Activity activity, ViewGroup container, WebViewOption option, WebViewColorOption colorOption,
                      WebBridgeHostCallbacks host, JsBridgeCallbacks jsCallbacks) {
        this.activity = activity;
        this.option = option;
        this.host = host;
        this.jsCallbacks = jsCallbacks;
        // Inflated with attachToRoot false so that the layout params come from the container's
        // type, then added by hand.
        View root = LayoutInflater.from(activity).inflate(R.layout.web_bridge, container, false);
        container.addView(root);
        titleBar = root.findViewById(R.id.fl_web_title_bar);
        titleView = root.findViewById(R.id.tv_web_title);
        progressBar = root.findViewById(R.id.pb_web_progress);
        webView = root.findViewById(R.id.wv_web);

        // The title starts as option.title even when that is empty; only in that case does the
        // page's own title replace it later.
        titleBar.setVisibility(option.showTitleBar ? View.VISIBLE : View.GONE);
        titleView.setText(option.title);
        progressBar.setVisibility(option.showProgressBar ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        if (colorOption != null) {
            titleBar.setBackgroundColor(colorOption.backgroundColor);
            titleView.setTextColor(colorOption.textColor);
            // This adds the light-status-bar flag, which asks for dark status icons. Nothing here
            // clears it, so it stays on the activity's window.
            if (colorOption.darkStatusBar) {
                View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(option.enableJavaScript);
        settings.setSupportZoom(option.enableZoom);
        settings.setBuiltInZoomControls(option.enableZoom);
        // Pinch zoom follows enableZoom, while the on-screen zoom buttons always stay hidden.
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(option.enableDomStorage);
        // An empty userAgent keeps the WebView's default string.
        if (!TextUtils.isEmpty(option.userAgent)) {
            settings.setUserAgentString(option.userAgent);
        }
        // Added before loadUrl, so the page can reach the object from its first script.
        webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // When the progress bar is on, it is the loading indicator, so the host's dialog
                // is shown only when the bar is off; onPageFinished hides the dialog either way.
                if (!WebBridge.this.option.showProgressBar) {
                    WebBridge.this.host.showLoadingDialog();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebBridge.this.host.hideLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebBridge.this.host.showToast(description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is set even when the bar is off. When the bar is on, it shows only
                // below 100, so it disappears at 100 and comes back on the next load's first
                // report.
                progressBar.setProgress(newProgress);
                if (WebBridge.this.option.showProgressBar) {
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A fixed title from the option wins; otherwise each page's title replaces the
                // text as it arrives.
                if (TextUtils.isEmpty(WebBridge.this.option.title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                WebBridge.this.host.onFileChooser(filePathCallback, fileChooserParams);
                // Returning true gives the request to the host, which must then call
                // onReceiveValue on filePathCallback, passing null to cancel.
                return true;
            }

            /** Called by WebViews older than Android 5.0. */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // This is not an override: older WebViews find the method by its name and
                // parameters, so its signature must stay as it is.
                WebBridge.this.host.onFileChooser(uploadMsg, acceptType, capture);
            }
        });

        if (!TextUtils.isEmpty(option.url)) {
            // The custom headers go only with this first request; navigation inside the page does
            // not carry them.
            webView.loadUrl(option.url, parseHeaders(option.customHeaders));
        }
    }

    /**
     * customHeaders is a JSON object of header names and values.
     */
    private static Map<String, String> parseHeaders(String customHeaders) {
        // An empty or null string gives an empty map. Each key and value is turned into text with
        // String.valueOf, so values that are not strings are sent as their string form.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(customHeaders)) {
            Map<?, ?> json = JsonUtils.fromJson(customHeaders, Map.class);
            for (Map.Entry<?, ?> entry : json.entrySet()) {
                headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return headers;
    }

    /**
     * Hides the host's loading dialog, then goes back in the page history, or ends the host when
     * there is no page to go back to.
     */
    public void handleBack() {
        host.hideLoadingDialog();
        // canGoBack is checked on every press, so the host is ended only by a press made on the
        // first page of the history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            host.onFinish();
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        // Removed from its parent first and then destroyed; no other method of this object should
        // be called afterwards.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Answers the page's message callbackId with data.
     */
    private void respond(String callbackId, String data) {
        // Both values are serialised with JsonUtils.toJson before they go into the call. The
        // result callback is null because nothing is read back.
        webView.evaluateJavascript("javascript:" + JS_RESPONSE_FUNCTION + "(" + JsonUtils.toJson(callbackId) + ","
            + JsonUtils.toJson(data) + ")", null);
    }

    /**
     * The object the page calls. Its methods run on a WebView thread, so each hands its work to
     * the main thread.
     */
    class JsInterface implements JsEventListener {

        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            // Each call from the page returns at once; the work runs later on the UI thread, where
            // the WebView and views must be used.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // callbackId is captured, so the handler can answer at any later time, and
                    // each respond call is a separate call into the page.
                    messageHandler.handle(data, new JsResponseCallback() {
                        @Override
                        public void respond(String responseData) {
                            WebBridge.this.respond(callbackId, responseData);
                        }
                    });
                }
            });
        }

        @Override
        @JavascriptInterface
        public void onEvent(final String functionName, final String paramsJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsCallbacks.onBridgeEvent(functionName, paramsJson);
                }
            });
        }

        @JavascriptInterface
        public void callback(final String paramsJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsCallbacks.onBridgeCallback(paramsJson);
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsCallbacks.onFinish();
                }
            });
        }
    }

    /**
     * What the bridge asks of the screen that hosts it.
     */
    public interface WebBridgeHostCallbacks {
        /** Hide the loading dialog: on going back, and when a page has finished loading. */
        void hideLoadingDialog();

        void showLoadingDialog();

        /** No page left to go back to. */
        void onFinish();

        void showToast(String toast);

        /**
         * The single-Uri form comes from the older openFileChooser; the array form comes from
         * onShowFileChooser.
         */
        void onFileChooser(ValueCallback<Uri> callback, String acceptType, String capture);

        void onFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Calls from the page that are not messages for the JsMessageHandler.
     */
    public interface JsBridgeCallbacks {
        void onBridgeEvent(String functionName, String paramsJson);

        /**
         * Called when the page calls finish, unlike WebBridgeHostCallbacks.onFinish, which follows
         * a back press with no history left.
         */
        void onFinish();

        void onBridgeCallback(String paramsJson);
    }
}
