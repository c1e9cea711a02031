/*
 * Drives WebActivity under Robolectric with a WebViewOption that carries the URL, the title and
 * the bar flags, then checks the loaded URL, the title text and the two visible bars through the
 * ShadowWebView. It next calls the page-side interface registered under
 * WebBridge.JS_INTERFACE_NAME directly and waits for the JavaScript the activity evaluates in
 * reply. Finally it checks the back key: one goBack while history exists, and finishing the
 * activity once it does not.
 */
package com.android.common.view.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.common.R;
import com.branotra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsPageGoesBackThenClosesAndAnswersJsMessages() {
        WebViewOption option = new WebViewOption();
        option.url = "http://127.0.0.1/page.html";
        option.title = "Help";
        option.showTitleBar = true;
        option.showProgressBar = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
            .putExtra(JsBridgeWebViewActivity.EXTRA_OPTIONS, option);
        // setup() runs the whole create, start and resume chain, so loadUrl has already been
        // called by the time the shadow is read below.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.wv_web);
        ShadowWebView web = shadowOf(webView);
        assertEquals(option.url, web.getLastLoadedUrl());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_web_title_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_web_progress).getVisibility());

        // The page sends a message; DefaultJsMessageHandler answers it through JsResponseCallback.
        ((WebBridge.JsInterface) web.getJavascriptInterface(WebBridge.JS_INTERFACE_NAME)).send("hi", "cb1");
        // The reply need not be evaluated inside send, so the main looper is run until an
        // evaluation is recorded; waitFor fails after ten seconds otherwise.
        TestSupport.waitFor(() -> web.getLastEvaluatedJavascript() != null);
        // The callback id passed to send comes back as the first argument, which lets the page
        // match the response to its own request.
        assertEquals("javascript:onJsBridgeResponse(\"cb1\",\"DefaultHandler response data\")",
            web.getLastEvaluatedJavascript());

        // Back goes back in the page history while there is one, then closes the screen.
        web.setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, the same key event has to finish the activity instead of calling
        // goBack a second time.
        web.setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
