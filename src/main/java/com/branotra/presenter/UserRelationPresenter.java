/*
 * Sends per-user actions through the help service and reports each to one view: report, blackSave,
 * favoriteSave, and a page of another owner's listing via listOther. Each method shows loading,
 * ties its request to the hosting activity's lifecycle up to DESTROY, and on every path calls
 * hideLoading before the view callback, so the indicator is already gone when the view handles the
 * result. Failure paths pass false with null, and saveFavorite also passes 0 in place of the
 * position. The view must be a BaseActivity because of the cast used for the lifecycle binding.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.HomeBean;
import com.branotra.mvp.contract.BlackContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class UserRelationPresenter extends Presenter<BlackContract.UserRelationView> implements BlackContract.UserRelationContract {

    @SuppressLint("CheckResult")
    @Override
    public void report(String category, String content, String invitationId) {
        getView().showLoading();
        // Only category, content and invitationId come from the caller. The other two report
        // arguments are fixed in this call.
        HelpApiManager.getInstance().getHelpService().report(category, content, 1, null, invitationId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<BlackContract.UserRelationView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(BlackContract.UserRelationView view, ApiResponse result) {
                        view.hideLoading();
                        view.showReportResult(true, result);
                    }

                    @Override
                    public void showError(BlackContract.UserRelationView view, int errorType, ApiResponse result, Action action) {
                        // The base showError runs first with the error type and response; the view
                        // then gets only false and null.
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showReportResult(false, null);
                    }
                }, new ErrorViewObserver<BlackContract.UserRelationView>(this) {
                    @Override
                    public void onErrorAlways(BlackContract.UserRelationView view, Throwable e, Action action) {
                        // A Throwable failure leads to the same view call as showError, so
                        // showReportResult cannot tell the two failure paths apart.
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showReportResult(false, null);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void blackSave(int memberId) {
        getView().showLoading();
        // memberId is forwarded as is. The view learns the outcome only through
        // showBlackResult.
        HelpApiManager.getInstance().getHelpService().blackSave(memberId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<BlackContract.UserRelationView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(BlackContract.UserRelationView view, ApiResponse result) {
                        view.hideLoading();
                        view.showBlackResult(true, result);
                    }

                    @Override
                    public void showError(BlackContract.UserRelationView view, int errorType, ApiResponse result, Action action) {
                        // As in report, the base error handling runs before hideLoading and the
                        // view callback.
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showBlackResult(false, null);
                    }
                }, new ErrorViewObserver<BlackContract.UserRelationView>(this) {
                    @Override
                    public void onErrorAlways(BlackContract.UserRelationView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showBlackResult(false, null);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void listOther(int ownerId, int page) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().listOther(ownerId, page)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<BlackContract.UserRelationView, HomeBean>(this) {
                    @Override
                    public void onSuccess(BlackContract.UserRelationView view, HomeBean result) {
                        view.hideLoading();
                        view.showOtherList(true, result);
                    }

                    @Override
                    public void showError(BlackContract.UserRelationView view, int errorType, HomeBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        // Both failure paths pass null, so showOtherList must handle a null bean
                        // whenever the flag is false.
                        view.showOtherList(false, null);
                    }
                }, new ErrorViewObserver<BlackContract.UserRelationView>(this) {
                    @Override
                    public void onErrorAlways(BlackContract.UserRelationView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showOtherList(false, null);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveFavorite(int id, int position) {
        getView().showLoading();
        // position is not sent to the server. It is only handed back to the view with the result.
        HelpApiManager.getInstance().getHelpService().favoriteSave(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<BlackContract.UserRelationView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(BlackContract.UserRelationView view, ApiResponse result) {
                        view.hideLoading();
                        // position is returned only on success. Both failure routes send 0 in its
                        // place, so a failed call cannot be matched to its position.
                        view.showFavoriteResult(true, result, position);
                    }

                    @Override
                    public void showError(BlackContract.UserRelationView view, int errorType, ApiResponse result, Action action) {
                        // Base error handling runs first, then loading is hidden before the view
                        // hears of the failure.
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showFavoriteResult(false, null, 0);
                    }
                }, new ErrorViewObserver<BlackContract.UserRelationView>(this) {
                    @Override
                    public void onErrorAlways(BlackContract.UserRelationView view, Throwable e, Action action) {
                        // A Throwable failure gives the view the same false, null and 0 as
                        // showError.
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showFavoriteResult(false, null, 0);
                    }
                });

    }
}
