/*
 * Sends the two requests for binding a phone number to the account, a code check and the bind
 * itself, and reports each outcome to the BindPhoneView. Both methods first show the loading state
 * and build the call from the HelpApiManager singleton. They then bind the call to the hosting
 * activity's DESTROY event and subscribe with two observers: a ResponseViewObserver for parsed
 * responses and an ErrorViewObserver for thrown errors. Every outcome hides the loading state and
 * calls the matching view callback with a success flag, and each failure passes null data. A
 * successful bind also stores the number in AppPrefs and registers a chat user under it.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.AppPrefs;
import com.branotra.mvp.contract.BindMobileContract;
import com.branotra.net.HelpApiManager;
import com.hyphenate.chat.ChatClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class BindMobilePresenter extends Presenter<BindMobileContract.BindPhoneView> implements
        BindMobileContract.BindPresenter {

    /**
     * subscribe returns a Disposable that is not kept, which the CheckResult suppression allows.
     * The stream is bound to the activity lifecycle in the chain below instead.
     */
    @SuppressLint("CheckResult")
    @Override
    public void verifyCode(String mobile, int smsType) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // getView() is cast to BaseActivity, so the view must be an activity extending
        // BaseActivity, or the cast throws ClassCastException before subscribe is reached.
        HelpApiManager.getInstance().
                getHelpService().validCode(mobile, smsType)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(
                        new ResponseViewObserver<BindMobileContract.BindPhoneView, ApiResponse>(this) {
                            @Override
                            public void onSuccess(BindMobileContract.BindPhoneView view, ApiResponse data) {
                                // Loading is hidden before onVerifyCode, so the progress state is
                                // already cleared when the view's callback runs.
                                view.hideLoading();
                                view.onVerifyCode(true, data);
                            }

                            @Override
                            public void showError(BindMobileContract.BindPhoneView view, int code, ApiResponse data,
                                                  Action action) {
                                // The base class handles the failed response first. The view then
                                // gets false and null rather than the body.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onVerifyCode(false, null);
                            }
                        }
                        , new ErrorViewObserver<BindMobileContract.BindPhoneView>(this) {

                            @Override
                            public void onErrorAlways(BindMobileContract.BindPhoneView view, Throwable e,
                                                      Action action) {
                                // This path receives a Throwable instead of a response and ends
                                // the same way as showError, so the view cannot tell the two
                                // failures apart.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onVerifyCode(false, null);
                            }
                        }

                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindMobile(String mobile, String code) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        HelpApiManager.getInstance().
                getHelpService().bindMobile(mobile, code)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(
                        new ResponseViewObserver<BindMobileContract.BindPhoneView, ApiResponse>(this) {
                            @Override
                            public void onSuccess(final BindMobileContract.BindPhoneView view, final ApiResponse data) {
                                // mobile is the bindMobile argument captured by this observer. It
                                // is stored before onBindMobile, so the view's callback can
                                // already read the new number from AppPrefs.
                                AppPrefs.setPhone(mobile);

                                //创建环信用户
                                ChatClient.getInstance().register(mobile, AppPrefs.getPass(), null);

                                // The chat registration above is not checked here, so a true
                                // result reflects only the bind request.
                                view.hideLoading();
                                view.onBindMobile(true, data);
                            }

                            @Override
                            public void showError(BindMobileContract.BindPhoneView view, int code, ApiResponse data,
                                                  Action action) {
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onBindMobile(false, null);
                            }
                        }
                        , new ErrorViewObserver<BindMobileContract.BindPhoneView>(this) {

                            @Override
                            public void onErrorAlways(BindMobileContract.BindPhoneView view, Throwable e,
                                                      Action action) {
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onBindMobile(false, null);
                            }
                        }

                );
    }
}
