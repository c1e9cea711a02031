/*
 * Hosts a WebBridge in a container view and links it to this activity. The bridge asks the host to
 * show or hide a loading dialog, show toasts, finish, or open a file picker, and it forwards
 * JavaScript bridge events to overridable hooks. Options come from the launching intent on first
 * creation and from saved state after recreation, and they are saved again in onSaveInstanceState.
 * For file picks, the single-Uri or Uri-array callback is stored and a system chooser is started;
 * onActivityResult then answers whichever callback is set and clears both. Back presses, from the
 * keys or from the loading dialog, go to the bridge.
 */
package com.android.common.view.web;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.android.common.R;
import com.android.common.base.BaseActivity;
import com.android.common.view.LoadingBuilder;
import com.android.common.view.OnBackPressListener;

public class JsBridgeWebViewActivity extends BaseActivity {
    public static final String EXTRA_OPTIONS = "extra_options";
    public static final String EXTRA_COLOR_OPTIONS = "extra_color_options";

    /**
     * Lets onActivityResult tell chooser results apart from other results.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x3E10;

    protected WebBridge bridge;
    private WebViewOption webViewOption;
    private WebViewColorOption webViewColorOption;
    /**
     * Pending single-file callback; while it is non-null, new single-file requests are ignored.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-file callback, following the same rule as fileCallback.
     */
    private ValueCallback<Uri[]> fileCallbacks;

    private LoadingBuilder loadingBuilder = new LoadingBuilder();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed and given to the bridge; its up event and all
        // other keys take the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            bridge.handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // Checked in this order, so only one callback is answered before both are cleared.
            if (fileCallback != null) {
                handleFileResult(resultCode, data);
            } else if (fileCallbacks != null) {
                handleMultiFileResult(resultCode, data);
            }
            // Clearing both lets the next onFileChooser request through, since each path drops
            // requests while its callback is held.
            fileCallback = null;
            fileCallbacks = null;
        }
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_bridge_web_view);
        // Saved state takes precedence over the intent, so a recreated activity keeps the options
        // it last saved.
        if (savedInstanceState != null) {
            webViewOption = savedInstanceState.getParcelable(EXTRA_OPTIONS);
            webViewColorOption = savedInstanceState.getParcelable(EXTRA_COLOR_OPTIONS);
        } else {
            webViewOption = getIntent().getParcelableExtra(EXTRA_OPTIONS);
            webViewColorOption = getIntent().getParcelableExtra(EXTRA_COLOR_OPTIONS);
        }

        // Needs the container view, so it must run after setContentView; the two callback objects
        // route bridge requests and JS events back to this activity.
        bridge = WebBridge.create(this, (ViewGroup) findViewById(R.id.fralay_web_view_container), webViewOption, webViewColorOption, new WebBridge.WebBridgeHostCallbacks() {
            @Override
            public void hideLoadingDialog() {
                hideDialog();
            }

            @Override
            public void showLoadingDialog() {
                showDialog(loadingBuilder);
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void showToast(String toast) {
                JsBridgeWebViewActivity.this.showToast(toast);
            }

            @Override
            public void onFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                // A second request while one is pending returns without storing or answering the
                // new callback.
                if (fileCallback != null) {
                    return;
                }
                fileCallback = callback;
                launchFileChooser(acceptType);
            }

            @Override
            @TargetApi(21)
            public void onFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileCallbacks != null) {
                    return;
                }
                fileCallbacks = callback;
                String acceptType;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // Only the first accepted type is used; a null array gives an empty string, which
                // launchFileChooser turns into any type.
                acceptType = acceptTypes == null ? "" : acceptTypes[0];
                launchFileChooser(acceptType);
            }
        }, new WebBridge.JsBridgeCallbacks() {
            @Override
            public void onBridgeEvent(String functionName, String paramsJson) {
                JsBridgeWebViewActivity.this.onBridgeEvent(functionName, paramsJson);
            }

            @Override
            public void onFinish() {
                JsBridgeWebViewActivity.this.onBridgeFinish();
            }

            @Override
            public void onBridgeCallback(String paramsJson) {
                JsBridgeWebViewActivity.this.onBridgeCallback(paramsJson);
            }
        });
        // Pressing back while the loading dialog is up also goes to the bridge.
        loadingBuilder.setBackPressListener(new OnBackPressListener() {
            @Override
            public void onBackPressed() {
                bridge.handleBack();
            }
        });
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        bridge.destroy();
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        bridge.resume();
    }

    @Override
    @CallSuper
    protected void onSaveInstanceState(Bundle outState) {
        // Both options are stored so that onCreate can rebuild the bridge without the intent.
        outState.putParcelable(EXTRA_OPTIONS, webViewOption);
        outState.putParcelable(EXTRA_COLOR_OPTIONS, webViewColorOption);
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty hook for subclasses, called with each bridge event's function name and JSON
     * parameters; the two hooks below follow the same pattern for callbacks and bridge finish.
     */
    public void onBridgeEvent(String functionName, String paramsJson) {

    }

    public void onBridgeCallback(String paramsJson) {

    }

    public void onBridgeFinish() {

    }

    private void launchFileChooser(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType)) {
            i.setType("*/*");
        } else {
            i.setType(acceptType);
        }
        // The chooser's result comes back to onActivityResult under FILE_CHOOSER_REQUEST_CODE.
        startActivityForResult(Intent.createChooser(i, "打开文件"), FILE_CHOOSER_REQUEST_CODE);
    }

    @TargetApi(21)
    private void handleMultiFileResult(int resultCode, Intent data) {
        Uri[] uris;
        // A cancel or failure still answers with null, since the WebView expects every chooser
        // request to receive a value.
        if (resultCode != RESULT_OK) {
            fileCallbacks.onReceiveValue(null);
            return;
        }
        String dataString = data.getDataString();
        ClipData clipData = data.getClipData();
        // Multiple picks arrive as ClipData, one Uri per item.
        if (clipData != null) {
            uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                uris[i] = item.getUri();
            }
        } else {
            uris = null;
        }
        // A data string replaces any ClipData list, so two clip items plus a data string yield a
        // one-element array.
        if (dataString != null) {
            uris = new Uri[]{Uri.parse(dataString)};
        }
        fileCallbacks.onReceiveValue(uris);
    }

    private void handleFileResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            fileCallback.onReceiveValue(null);
            return;
        }
        // When resultCode is RESULT_OK, data must be non-null here.
        Uri result = data.getData();
        fileCallback.onReceiveValue(result);
    }
}
