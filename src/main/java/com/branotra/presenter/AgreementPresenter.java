/*
 * Requests one article by a fixed title and passes the result to the login view through
 * showAgreement. loadAgreement shows loading and casts the view to BaseActivity so the request is
 * bound to that activity's lifecycle up to DESTROY. It then subscribes with a response observer
 * and an error observer. Each of the three callbacks hides loading and reports either true with
 * the bean or false with null.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.PactBean;
import com.branotra.mvp.contract.PactContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AgreementPresenter extends Presenter<PactContract.LoginView> implements PactContract.Presenter {

    /**
     * 获取协议
     * title=用户使用协议
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadAgreement() {
        // The attached view must be a BaseActivity for the cast below; otherwise a
        // ClassCastException is thrown after loading is already shown.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().articles("用户使用协议")
                .compose(((BaseActivity)getView()).<PactBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PactContract.LoginView, PactBean>(this) {
                    @Override
                    public void onSuccess(PactContract.LoginView view, PactBean bean) {
                        view.hideLoading();
                        view.showAgreement(true, bean);
                    }

                    @Override
                    public void showError(PactContract.LoginView view, int errorCode, PactBean pactBean, Action action) {
                        // The base showError runs first, and only then is the view told that no
                        // agreement is available.
                        super.showError(view, errorCode, pactBean, action);
                        view.hideLoading();
                        view.showAgreement(false, null);
                    }
                }, new ErrorViewObserver<PactContract.LoginView>(this) {
                    @Override
                    public void onErrorAlways(PactContract.LoginView view, Throwable e, Action action) {
                        // A stream error ends in the same false, null result as a failed response,
                        // so the view handles both the same way.
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showAgreement(false, null);
                    }
                });
    }
}
