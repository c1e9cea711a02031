/*
 * Offers WeChat and Alipay sign-in on the login screen, which must be a LoginActivity because the
 * code casts the host to it. For WeChat, an auth request goes through the WeChat SDK, and
 * onGetWxMsg passes the token of a WxBean posted on EventBus to presenter.wxLogin. For Alipay,
 * OpenAuthTask runs with authCallback, which passes the auth code to presenter.alipayLogin. Both
 * login results send the user to BindPhoneActivity when no user or no mobile is returned.
 * Otherwise they store the phone, register it with the chat client, open MainActivity and finish
 * the login activity.
 */
package com.branotra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.OpenAuthTask;
import com.android.common.base.BaseMVPFragment;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.LoginBean;
import com.branotra.bean.WxBean;
import com.branotra.mvp.contract.LoginContract;
import com.branotra.presenter.ThirdPartyLoginPresenter;
import com.branotra.ui.activity.BindPhoneActivity;
import com.branotra.ui.activity.LoginActivity;
import com.branotra.ui.activity.MainActivity;
import com.hyphenate.chat.ChatClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdLoginFragment extends BaseMVPFragment<LoginContract.LoginContractView, ThirdPartyLoginPresenter> implements LoginContract.LoginContractView, View.OnClickListener {

    private TextView wechatView;
    private TextView alipayView;

    public static ThirdLoginFragment newInstance() {
        Bundle args = new Bundle();
        ThirdLoginFragment fragment = new ThirdLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void alipayLoginResult(boolean success, LoginBean result) {
        // A failed login does nothing here.
        if (success) {
            LoginBean.DataBean.UserBean userBean = result.getData().getUser();
            // A missing user and a user without a mobile lead to the same place: the phone-binding
            // screen, with an empty bundle.
            if (userBean == null) {
                openActivityWithBundle(BindPhoneActivity.class, new Bundle());
                return;
            } else {
                if (TextUtils.isEmpty(userBean.getMobile())) {
                    openActivityWithBundle(BindPhoneActivity.class, new Bundle());
                    return;
                }
            }
            // Stores the mobile first, then registers it with the chat client using the saved
            // password and no callback.
            AppPrefs.setPhone(userBean.getMobile());
            ChatClient.getInstance().register(result.getData().getUser().getMobile(), AppPrefs.getPass(), null);
            openActivity(MainActivity.class);
            ((LoginActivity) getAttachedActivity()).finish();
        }
    }


    @Override
    public void initView() {
        wechatView = findView(R.id.tv_login_wechat);
        alipayView = findView(R.id.tv_login_alipay);
        alipayView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
    }

    @Override
    protected ThirdPartyLoginPresenter createPresenter() {
        return new ThirdPartyLoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_three_login;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_wechat) {
            // Only the WeChat branch checks isAgreementChecked() on the host activity.
            if(!((LoginActivity)getAttachedActivity()).isAgreementChecked()){
                showToast("\u8bf7\u5148\u540c\u610f\u7528\u6237\u534f\u8bae");
                return;
            }
            // The WeChat app must be installed, otherwise only a toast is shown.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
            if (!api.isWXAppInstalled()) {
                showToast("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // state is the prefix "bangbang" followed by the current time in milliseconds, so
            // every request gets a new value.
            req.state = String.format("%1$s%2$s", "bangbang", System.currentTimeMillis());
            api.sendReq(req);
        } else if (v.getId() == R.id.tv_login_alipay) {
            // The millisecond string, Base64-encoded without padding, becomes the state parameter
            // of the auth URL.
            String timeStamp = Base64.encodeToString(String.valueOf(System.currentTimeMillis()).getBytes(), Base64.NO_PADDING);
            Map<String, String> params = new HashMap<>();
            params.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=" + timeStamp);
            // The result arrives in authCallback.
            new OpenAuthTask(getAttachedActivity()).execute("____bangbang2020____", OpenAuthTask.BizType.AccountAuth, params, authCallback, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWxMsg(WxBean wxBean) {
        presenter.wxLogin(wxBean.getToken());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart but unregistered only in onDestroy, so WxBean events still arrive
        // while the fragment is stopped; the check prevents a second registration on each restart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    final OpenAuthTask.Callback authCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            // Any result code other than OK is ignored without feedback.
            if (resultCode == OpenAuthTask.OK) {
                String authCode = getAuthCode(bundle);
                presenter.alipayLogin(authCode);
            }
        }
    };

    /**
     * A missing bundle returns the text "null", not a null reference, and that text still reaches
     * alipayLogin. A bundle without "auth_code" returns null.
     */
    private String getAuthCode(Bundle data) {
        if (data == null) {
            return "null";
        }
        return data.getString("auth_code");
    }

    /**
     * Same flow as alipayLoginResult. When phone binding is needed, the WeChat token is also forwarded
     * as "wx_token".
     */
    @Override
    public void wxLoginResult(boolean success, LoginBean result, String wxToken) {
        // A failed login does nothing here.
        if (success) {
            LoginBean.DataBean.UserBean userBean = result.getData().getUser();
            if (userBean == null) {
                Bundle bundle = new Bundle();
                bundle.putString("wx_token", wxToken);
                openActivityWithBundle(BindPhoneActivity.class, bundle);
                return;
            } else {
                if (TextUtils.isEmpty(userBean.getMobile())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wx_token", wxToken);
                    openActivityWithBundle(BindPhoneActivity.class, bundle);
                    return;
                }
            }
            AppPrefs.setPhone(userBean.getMobile());
            ChatClient.getInstance().register(result.getData().getUser().getMobile(), AppPrefs.getPass(), null);
            openActivity(MainActivity.class);
            ((LoginActivity) getAttachedActivity()).finish();
        }

    }
}
