/*
 * Logs a user in through the help service and, on success, stores the returned user id, token and
 * phone in AppPrefs and registers a chat account before telling the view. The request is bound to
 * the hosting fragment's lifecycle up to DESTROY, so the view must be a BaseFragment. Both failure
 * paths hide the loading indicator and report false with a null result.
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
import com.branotra.mvp.contract.ForgetLoginContract;
import com.branotra.net.HelpApiManager;
import com.hyphenate.chat.ChatClient;
import com.trello.rxlifecycle2.android.FragmentEvent;

public class LoginPresenter extends Presenter<ForgetLoginContract.LoginView> implements ForgetLoginContract.LoginContract {

    @SuppressLint("CheckResult")
    @Override
    public void login(String phone, String pass) {
        getView().showLoading();
        // The phone and password are sent with the device id from PhoneUtils and the fixed
        // platform string "android", in that order.
        HelpApiManager.getInstance().getHelpService().login(phone, pass, PhoneUtils.getDeviceId(), "android")
                .compose(((BaseFragment) getView()).bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<ForgetLoginContract.LoginView, LoginBean>(this) {
                    @Override
                    public void onSuccess(ForgetLoginContract.LoginView view, LoginBean result) {
                        // Loading is hidden first, and the preferences are written before
                        // showLoginResult, so the view can read the new id, token and phone when
                        // it reacts. getData() and getUser() are called with no null check, so a
                        // success response missing either would throw here.
                        view.hideLoading();
                        AppPrefs.setUserId(result.getData().getUser().getId());
                        AppPrefs.setToken(result.getData().getToken());
                        AppPrefs.setPhone(result.getData().getUser().getMobile());
                        // The chat account uses the phone number as its user name
                        ChatClient.getInstance().register(result.getData().getUser().getMobile(), AppPrefs.getPass(), null);
                        view.showLoginResult(true, result);
                    }

                    @Override
                    public void showError(ForgetLoginContract.LoginView view, int errorType, LoginBean result, Action action) {
                        // Unlike the success path, nothing is written to AppPrefs on either
                        // failure path, so earlier stored values stay as they were.
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showLoginResult(false, null);
                    }
                }, new ErrorViewObserver<ForgetLoginContract.LoginView>(this) {
                    @Override
                    public void onErrorAlways(ForgetLoginContract.LoginView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showLoginResult(false, null);
                    }
                });
    }

}
