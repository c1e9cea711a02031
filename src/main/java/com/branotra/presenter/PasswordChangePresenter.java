/*
 * Sends a password change with the old and new passwords and reports the result to the
 * PasswordView. The call comes from the HelpApiManager singleton, is bound to the hosting
 * activity's DESTROY event and is subscribed with a ResponseViewObserver and an ErrorViewObserver.
 * Each outcome hides the loading state and then calls onChangePass, with null data on failure.
 * Nothing is stored locally on success.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.mvp.contract.PasswordContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class PasswordChangePresenter extends Presenter<PasswordContract.PasswordView> implements
        PasswordContract.PasswordPresenter {


    @SuppressLint("CheckResult")
    @Override
    public void changePass(String oldPass, String password) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // Both passwords go to the service as given. The view must be an activity extending
        // BaseActivity for the cast below.
        HelpApiManager.getInstance().
                getHelpService().changePass(oldPass, password)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(
                        new ResponseViewObserver<PasswordContract.PasswordView, ApiResponse>(this) {

                            @Override
                            public void onSuccess(PasswordContract.PasswordView view, ApiResponse data) {
                                view.hideLoading();

                                view.onChangePass(true, data);
                            }

                            @Override
                            public void showError(PasswordContract.PasswordView view, int code, ApiResponse data,
                                                  Action action) {
                                // The base handling of the failed response runs first, and then
                                // the view gets false and null.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onChangePass(false, null);
                            }
                        }
                        , new ErrorViewObserver<PasswordContract.PasswordView>(this) {

                            @Override
                            public void onErrorAlways(PasswordContract.PasswordView view, Throwable e,
                                                      Action action) {
                                // Thrown errors end with the same false and null as a failed
                                // response.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onChangePass(false, null);
                            }
                        }

                );
    }
}
