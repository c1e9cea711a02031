/*
 * Sends the two requests for changing the account's phone number, a code check and the change
 * itself, and reports to the MobileView. Both build their call from the HelpApiManager singleton,
 * bind it to the hosting activity's DESTROY event and subscribe with a ResponseViewObserver and an
 * ErrorViewObserver. They hide the loading state on every outcome and pass null data on failure. A
 * successful change stores the number from the returned LoginBean in AppPrefs and registers a chat
 * user under it with the stored password.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.AppPrefs;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.MobileChangeContract;
import com.branotra.net.HelpApiManager;
import com.hyphenate.chat.ChatClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class MobileChangePresenter extends Presenter<MobileChangeContract.MobileView> implements
        MobileChangeContract.MobilePresenter {

    /**
     * This makes the same validCode call as the code check in BindMobilePresenter, with smsType
     * passed through as given.
     */
    @SuppressLint("CheckResult")
    @Override
    public void verifyCode(String mobile, int smsType) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // The chain casts getView() to BaseActivity, so the view must be an activity extending it.
        HelpApiManager.getInstance().
                getHelpService().validCode(mobile, smsType)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(
                        new ResponseViewObserver<MobileChangeContract.MobileView, ApiResponse>(this) {
                            @Override
                            public void onSuccess(MobileChangeContract.MobileView view, ApiResponse data) {
                                view.hideLoading();
                                view.onVerifyCode(true, data);
                            }

                            @Override
                            public void showError(MobileChangeContract.MobileView view, int code, ApiResponse data,
                                                  Action action) {
                                // The base handling of the failed response runs before the view
                                // gets false and null.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onVerifyCode(false, null);
                            }
                        }
                        , new ErrorViewObserver<MobileChangeContract.MobileView>(this) {

                            @Override
                            public void onErrorAlways(MobileChangeContract.MobileView view, Throwable e,
                                                      Action action) {
                                // A thrown error ends the same way as a failed response.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onVerifyCode(false, null);
                            }
                        }

                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void changeMobile(String mobile, String code) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        HelpApiManager.getInstance().
                getHelpService().changeMobile(mobile, code)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<MobileChangeContract.MobileView, LoginBean>(this) {

                            @Override
                            public void onSuccess(MobileChangeContract.MobileView view, final LoginBean data) {

                                // Loading is hidden before the preference write and the chat
                                // registration, so it is already gone if either of them throws.
                                view.hideLoading();
                                // The stored number comes from the response's user record, not
                                // from the mobile argument, so AppPrefs holds what the server
                                // returned.
                                AppPrefs.setPhone(data.getData().getUser().getMobile());

                                //创建环信用户
                                ChatClient.getInstance().register(data.getData().getUser().getMobile(), AppPrefs.getPass(), null);

                                // The registration result is not checked, so true here reflects
                                // only the change request. AppPrefs is already updated when the
                                // view is called.
                                view.onChangeMobile(true, data);
                            }

                            @Override
                            public void showError(MobileChangeContract.MobileView view, int code, LoginBean data,
                                                  Action action) {
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onChangeMobile(false, null);
                            }
                        }
                        , new ErrorViewObserver<MobileChangeContract.MobileView>(this) {

                            @Override
                            public void onErrorAlways(MobileChangeContract.MobileView view, Throwable e,
                                                      Action action) {
                                // Thrown errors also report false and null.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onChangeMobile(false, null);
                            }
                        }

                );
    }

}
