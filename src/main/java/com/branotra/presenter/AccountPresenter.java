/*
 * Runs the account requests for a view: sending a verification code, registering, and resetting a
 * password. Each shows the loading indicator and calls the help service through a transformer that
 * the view, cast to BaseActivity, builds from its DESTROY event. It then hides the indicator and
 * reports either true with the response or false with null. Server-reported errors go through
 * showError after the base handling, and thrown failures go through onErrorAlways. Only
 * registration changes shared state: on success it writes the session into AppPrefs and signs the
 * returned mobile up with ChatClient.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.android.common.utils.PhoneUtils;
import com.branotra.AppPrefs;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.ForgetPasswordContract;
import com.branotra.net.HelpApiManager;
import com.hyphenate.chat.ChatClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AccountPresenter extends Presenter<ForgetPasswordContract.AccountContractView> implements ForgetPasswordContract.AccountContractPresenter {

    /**
     * phone and flag go to the service unchanged, and the view gets the raw ApiResponse on
     * success. As in every method here, the cast to BaseActivity runs after showLoading, so a view
     * of another type is left with the indicator shown.
     */
    @SuppressLint("CheckResult")
    @Override
    public void sendValidCode(String phone, int flag) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().validCode(phone, flag)
                .compose(((BaseActivity)getView()).<ApiResponse>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<ForgetPasswordContract.AccountContractView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(ForgetPasswordContract.AccountContractView view, ApiResponse response) {
                        view.hideLoading();
                        view.validCodeResult(true, response);
                    }

                    @Override
                    public void showError(ForgetPasswordContract.AccountContractView view, int errorCode, ApiResponse errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.hideLoading();
                        view.validCodeResult(false, null);
                    }
                }, new ErrorViewObserver<ForgetPasswordContract.AccountContractView>(this) {
                    @Override
                    public void onErrorAlways(ForgetPasswordContract.AccountContractView view, Throwable throwable, Action action) {
                        // Thrown failures end the same way as server-reported errors, so both
                        // paths hide the indicator and send null to the view.
                        super.onErrorAlways(view, throwable, action);

                        view.hideLoading();
                        view.validCodeResult(false, null);
                    }
                });
    }

    /**
     * Registers with phone, pass and code. The success branch reads data and its user directly, so
     * it expects the server to return both on success.
     */
    @SuppressLint("CheckResult")
    @Override
    public void register(String phone, String pass, String code) {
        getView().showLoading();
        // PhoneUtils.getDeviceId() and the fixed "android" tag are sent along with the form fields.
        HelpApiManager.getInstance().getHelpService().register(phone, pass, code, PhoneUtils.getDeviceId(), "android")
                .compose(((BaseActivity)getView()).<LoginBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<ForgetPasswordContract.AccountContractView, LoginBean>(this) {
                    @Override
                    public void onSuccess(ForgetPasswordContract.AccountContractView view, LoginBean response) {
                        view.hideLoading();
                        // User id, token and phone are stored before registerResult, so the view
                        // can read them back from AppPrefs while it handles the result.
                        AppPrefs.setUserId(response.getData().getUser().getId());
                        AppPrefs.setToken(response.getData().getToken());
                        AppPrefs.setPhone(response.getData().getUser().getMobile());
                        // The chat account uses the returned mobile and the password read back
                        // from AppPrefs. The callback is null, so the outcome of this call is not
                        // reported to the view.
                        ChatClient.getInstance().register(response.getData().getUser().getMobile(),AppPrefs.getPass(),null);
                        view.registerResult(true, response);
                    }

                    @Override
                    public void showError(ForgetPasswordContract.AccountContractView view, int errorCode, LoginBean errorMessage, ResponseViewObserver.Action action) {
                        // A failed registration leaves AppPrefs as it was; only the view is told.
                        super.showError(view, errorCode, errorMessage, action);

                        view.hideLoading();
                        view.registerResult(false, null);
                    }
                }, new ErrorViewObserver<ForgetPasswordContract.AccountContractView>(this) {
                    @Override
                    public void onErrorAlways(ForgetPasswordContract.AccountContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        view.hideLoading();
                        view.registerResult(false, null);
                    }
                });
    }

    /**
     * Resets the password for phone with the new pass and code. Unlike register, success writes
     * nothing to AppPrefs, and the view only receives the response.
     */
    @SuppressLint("CheckResult")
    @Override
    public void forget(String phone, String pass, String code) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().forget(phone, pass, code)
                .compose(((BaseActivity)getView()).<ApiResponse>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<ForgetPasswordContract.AccountContractView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(ForgetPasswordContract.AccountContractView view, ApiResponse response) {
                        view.hideLoading();
                        view.forgetResult(true, response);
                    }

                    @Override
                    public void showError(ForgetPasswordContract.AccountContractView view, int errorCode, ApiResponse errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.hideLoading();
                        view.forgetResult(false, null);
                    }
                }, new ErrorViewObserver<ForgetPasswordContract.AccountContractView>(this) {
                    @Override
                    public void onErrorAlways(ForgetPasswordContract.AccountContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        view.hideLoading();
                        view.forgetResult(false, null);
                    }
                });
    }
}
