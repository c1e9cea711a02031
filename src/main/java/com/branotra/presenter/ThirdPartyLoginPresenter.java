/*
 * Signs a user in by exchanging a credential from wxLogin or alipayLogin for a session from the
 * help service. Both methods show the loading indicator and send the device id, an "android" tag
 * and the credential. They bind the call through a transformer that the view, cast to
 * BaseFragment, builds from FragmentEvent.DESTROY. On success they hide the indicator, store
 * whatever token and user id the response holds in AppPrefs, and report to the view. On any
 * failure they report false with null values and change no stored state.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseFragment;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.android.common.utils.PhoneUtils;
import com.branotra.AppPrefs;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.LoginContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 登录
 */
public class ThirdPartyLoginPresenter extends Presenter<LoginContract.LoginContractView>  implements LoginContract.LoginContractPresenter {
    /**
     * accessToken is final so the success observer can hand it back through wxLoginResult.
     * Failures send null in its place, so the view has to check the flag before using it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void wxLogin(final  String accessToken) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().wxLogin(PhoneUtils.getDeviceId(), "android", accessToken)
                .compose(((BaseFragment)getView()).<LoginBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<LoginContract.LoginContractView, LoginBean>(this) {
                    @Override
                    public void onSuccess(LoginContract.LoginContractView view, LoginBean response) {
                        // The indicator is hidden first, before the session is stored and the view
                        // is told.
                        view.hideLoading();
                        // The session is stored before wxLoginResult, so the view can read it. The
                        // token is saved only when data is present, the user id only when data and
                        // user are both present.
                        if (response.getData()!=null){
                            AppPrefs.setToken(response.getData().getToken());
                        }
                        if (response.getData()!=null&&response.getData().getUser()!=null){
                            AppPrefs.setUserId(response.getData().getUser().getId());
                        }
                        view.wxLoginResult(true, response, accessToken);
                    }

                    @Override
                    public void showError(LoginContract.LoginContractView view, int errorCode, LoginBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);
                        // A failed sign-in leaves any earlier token and user id in AppPrefs
                        // untouched. errorCode and the error body are not forwarded.
                        view.hideLoading();
                        view.wxLoginResult(false, null, null);
                    }
                }, new ErrorViewObserver<LoginContract.LoginContractView>(this) {
                    @Override
                    public void onErrorAlways(LoginContract.LoginContractView view,  Throwable throwable, Action action) {
                        // Thrown failures end like server errors, with the indicator hidden and
                        // nulls sent.
                        super.onErrorAlways(view, throwable, action);

                        view.hideLoading();
                        view.wxLoginResult(false, null, null);
                    }
                });
    }

    /**
     * auth_code is final so the observers can capture it, though only the request uses it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void alipayLogin(final  String auth_code) {
        getView().showLoading();
        // Same exchange as wxLogin, with auth_code in place of the access token. Unlike wxLogin,
        // the code is not passed back to the view.
        HelpApiManager.getInstance().getHelpService().alipayLogin(PhoneUtils.getDeviceId(), "android", auth_code)
                .compose(((BaseFragment)getView()).<LoginBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<LoginContract.LoginContractView, LoginBean>(this) {
                    @Override
                    public void onSuccess(LoginContract.LoginContractView view, LoginBean response) {
                        view.hideLoading();
                        // Stored before alipayLoginResult, as in wxLogin. The token is again
                        // saved only when data is present, the user id only when user is present.
                        if (response.getData()!=null){
                            AppPrefs.setToken(response.getData().getToken());
                        }
                        if (response.getData()!=null&&response.getData().getUser()!=null){
                            AppPrefs.setUserId(response.getData().getUser().getId());
                        }
                        view.alipayLoginResult(true, response);
                    }

                    @Override
                    public void showError(LoginContract.LoginContractView view, int errorCode, LoginBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);
                        view.hideLoading();
                        // As with wxLogin, failure clears nothing in AppPrefs, and the view
                        // receives only false and null.
                        view.alipayLoginResult(false, null);
                    }
                }, new ErrorViewObserver<LoginContract.LoginContractView>(this) {
                    @Override
                    public void onErrorAlways(LoginContract.LoginContractView view,  Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        view.hideLoading();

                        view.alipayLoginResult(false, null);
                    }
                });
    }
}
