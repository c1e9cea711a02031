/*
 * Shows the service-hotline page. A title bar back button closes it, and a WebView renders the
 * HTML passed in the "service_phone" extra. initView, called from onCreate after the base setup,
 * does all of the wiring.
 */
package com.branotra.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.android.common.base.BaseSubjectActivity;
import com.android.common.utils.PhoneUtils;
import com.android.common.utils.PermissionUtils;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;

import io.reactivex.functions.Consumer;

/**
 * @description:客服热线页面
 */

public class PhoneServiceActivity extends BaseSubjectActivity{

    private WebView webView; // 客服内容加载层
    /**
     * Holds the raw "service_phone" extra, and stays null when the activity was started without
     * extras.
     */
    private String servicePhone;
    /**
     * 拨打电话
     */
    private void callPhone(final String phone) {
        PermissionUtils.getInstance().request(getActivity(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    PhoneUtils.callPhone(phone);
                }
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * 初始化状态
     */
    public void initView() {
        TitleBarAttacher.attach(this).setTitle("客服热线").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.wv_phone_content);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, and the WebView stays blank.
        if (bundle != null) {
            servicePhone = bundle.getString("service_phone");
            // The "service_phone" extra is rendered as an HTML document encoded in UTF-8, not
            // dialled; taken as is, so '%' and '#' in it are no escapes.
            webView.loadDataWithBaseURL(null, servicePhone, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone;
    }

}
