/*
 * Issues two help-service requests for its view: an app version check and an article fetch chosen
 * by an integer type. Each shows the loading indicator, runs the call through a transformer that
 * the view, cast to BaseActivity, builds from its DESTROY event, and ends in a view result
 * callback plus hideLoading. Server-reported errors arrive in showError and thrown failures in
 * onErrorAlways; both report false with null.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.PactBean;
import com.branotra.bean.VersionBean;
import com.branotra.mvp.contract.ProfileContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AboutPresenter extends Presenter<ProfileContract.View2> implements ProfileContract.Presenter{
    /**
     * Sends the fixed arguments "1" and "bangbang". The cast to BaseActivity runs after
     * showLoading, so a view of another type is left with the indicator shown and a
     * ClassCastException thrown.
     */
    @Override
    @SuppressLint("CheckResult")
    public void checkAppVersion() {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().getAppVersion("1", "bangbang")
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<ProfileContract.View2, VersionBean>(this) {
                    @Override
                    public void onSuccess(ProfileContract.View2 view, VersionBean response) {
                        // The result reaches the view before hideLoading here; loadArticle uses
                        // the reverse order.
                        view.versionResult(true, response);
                        view.hideLoading();
                    }
                    @Override
                    public void showError(ProfileContract.View2 view, int errorCode, VersionBean errorMessage, ResponseViewObserver.Action action) {
                        // The base handler runs first; the typed error body is dropped and the
                        // view gets null.
                        super.showError(view, errorCode, errorMessage, action);

                        view.versionResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<ProfileContract.View2>(this) {
                    @Override
                    public void onErrorAlways(ProfileContract.View2 view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);
                        view.versionResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    /**
     * type is final because the anonymous observers capture it and return it with every result,
     * letting the view tell which article came back.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadArticle(final int type) {
        getView().showLoading();

        String key = "";
        // Type 1 picks the first key and 2 the second; any other value, such as 0 or 3, picks the
        // third. The empty initial value is always replaced.
        if (type == 1) {
            key = "公司简介";
        } else if (type == 2) {
            key = "客服热线";
        }  else {
            key = "用户使用协议";
        }
        HelpApiManager.getInstance().getHelpService().articles(key)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<ProfileContract.View2, PactBean>(this) {

                    @Override
                    public void onSuccess(ProfileContract.View2 view, PactBean model) {
                        view.hideLoading();
                        view.articleResult(true, model, type);
                    }

                    @Override
                    public void showError(ProfileContract.View2 view, int errorCode, PactBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);
                        view.hideLoading();
                        view.articleResult(false, null, type);
                    }
                }, new ErrorViewObserver<ProfileContract.View2>(this) {
                    @Override
                    public void onErrorAlways(ProfileContract.View2 view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);
                        view.hideLoading();
                        view.articleResult(false, null, type);
                    }
                });
    }
}
