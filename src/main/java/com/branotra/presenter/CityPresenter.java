/*
 * Fetches city data for a CityContract.CityView and reports it through showResult. getCity shows a
 * loading state and requests getCity from the HelpApiManager service. It subscribes with two
 * observers: one for decoded responses, which may be a success or a server-reported error, and one
 * for thrown errors. Each outcome hides the loading state and calls showResult, with true and the
 * CityBean on success or false and null otherwise.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.CityBean;
import com.branotra.mvp.contract.CityContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Lint's CheckResult warning is silenced because the Disposable returned by subscribe is not kept.
 */
@SuppressLint("CheckResult")
public class CityPresenter extends Presenter<CityContract.CityView> implements CityContract.ICityPresenter {

    @Override
    public void getCity() {
        getView().showLoading();
        // getView() is cast to BaseActivity below, so the attached view must be a BaseActivity
        // subclass or the cast throws ClassCastException.
        HelpApiManager.getInstance().getHelpService()
                .getCity()
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CityContract.CityView, CityBean>(this) {
                    @Override
                    public void onSuccess(CityContract.CityView view, CityBean response) {
                        view.hideLoading();
                        view.showResult(true, response);
                    }

                    @Override
                    public void showError(CityContract.CityView view, int errorCode, CityBean responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showResult(false, null);
                    }
                }, new ErrorViewObserver<CityContract.CityView>(this) {
                    @Override
                    public void onErrorAlways(CityContract.CityView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showResult(false, null);
                    }
                });
    }
}
