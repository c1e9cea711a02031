/*
 * Sends feedback text to the help service and tells the view whether it was saved. It shows the
 * loading indicator and calls the service through a transformer that the view, cast to
 * BaseActivity, builds from its DESTROY event. It then hides the indicator before reporting the
 * outcome.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.mvp.contract.FeedbackContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SavePresenter extends Presenter<FeedbackContract.View2> implements FeedbackContract.Presenter {
    @SuppressLint("CheckResult")
    @Override
    public void save(String content) {
        getView().showLoading();
        // content is sent as given, with no check for empty text.
        HelpApiManager.getInstance().getHelpService().save(content)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<FeedbackContract.View2, ApiResponse>(this) {
                    @Override
                    public void onSuccess(FeedbackContract.View2 view, ApiResponse response) {
                        view.hideLoading();
                        // saveResult takes only a flag; the response body is not passed on.
                        view.saveResult(true);
                    }

                    @Override
                    public void showError(FeedbackContract.View2 view, int errorCode, ApiResponse errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.hideLoading();
                        view.saveResult(false);
                    }
                }, new ErrorViewObserver<FeedbackContract.View2>(this) {
                    @Override
                    public void onErrorAlways(FeedbackContract.View2 view, Throwable throwable, Action action) {
                        // Server-reported and thrown failures both end as saveResult(false) after
                        // the base handling.
                        super.onErrorAlways(view, throwable, action);

                        view.hideLoading();
                        view.saveResult(false);
                    }
                });
    }
}
