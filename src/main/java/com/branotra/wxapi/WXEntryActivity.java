/*
 * Has no layout and lives only long enough to pass WeChat's reply to handleIntent. The SDK then
 * calls onReq or onResp, and both end with finish, so the screen never stays open after a reply.
 */
package com.branotra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branotra.bean.WxBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen: WeChat starts it with the answer to a request. An approved log-in
 * (SendAuth) posts its code as a WxBean, which ThirdLoginFragment waits for; every answer closes
 * the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // An intent the SDK cannot handle produces no callback, so the screen is closed here
        // instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled when the running screen is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied log-ins, and answers that are not for authorisation, post nothing,
        // so a waiting subscriber gets no event for them. The cast is sound because the type is
        // checked first.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WxBean(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
