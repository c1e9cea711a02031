/*
 * Loads two paged comment lists and deletes comments for a CommentContract.CommentView. Each
 * method calls showLoading on the view, then the matching HelpApiManager service method, composed
 * with the activity's bindToLifecycleMain transformer for ActivityEvent.DESTROY. It then
 * subscribes with a response observer and an error observer. Both list methods report through
 * showResult with the same CommentBean type, so the callback alone does not say which list
 * answered. delete reports through showDeleteResult with an ApiResponse. On each failure path the
 * loading state is hidden and false with null is passed.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.CommentBean;
import com.branotra.mvp.contract.CommentContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

@SuppressLint("CheckResult")
public class CommentPresenter extends Presenter<CommentContract.CommentView> implements CommentContract.ICommentPresenter {

    @Override
    public void myBeCommentList(int page) {
        // page is passed to the service unchanged; no range check happens here, so page numbering
        // is whatever the service accepts.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().myBeCommentList(page)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CommentContract.CommentView, CommentBean>(this) {
                    @Override
                    public void onSuccess(CommentContract.CommentView view, CommentBean response) {
                        view.hideLoading();
                        view.showResult(true, response);
                    }

                    @Override
                    public void showError(CommentContract.CommentView view, int errorCode, CommentBean responseData, ResponseViewObserver.Action action) {
                        // Server-reported failures arrive here with errorCode and any decoded
                        // body; super runs first, and responseData is not forwarded, so the view
                        // only learns that the request failed.
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showResult(false, null);
                    }
                }, new ErrorViewObserver<CommentContract.CommentView>(this) {
                    @Override
                    public void onErrorAlways(CommentContract.CommentView view, Throwable error, Action action) {
                        // Thrown errors take this route instead of showError; it ends the same
                        // way, so both failure routes look identical to the view.
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showResult(false, null);
                    }
                });
    }

    @Override
    public void myCommentList(int page) {
        getView().showLoading();
        // Same flow as myBeCommentList with a different endpoint; both deliver a CommentBean to
        // showResult, so a view that issues both must track which list it last asked for.
        HelpApiManager.getInstance().getHelpService().myCommentList(page)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CommentContract.CommentView, CommentBean>(this) {
                    @Override
                    public void onSuccess(CommentContract.CommentView view, CommentBean response) {
                        view.hideLoading();
                        view.showResult(true, response);
                    }

                    @Override
                    public void showError(CommentContract.CommentView view, int errorCode, CommentBean responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showResult(false, null);
                    }
                }, new ErrorViewObserver<CommentContract.CommentView>(this) {
                    @Override
                    public void onErrorAlways(CommentContract.CommentView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showResult(false, null);
                    }
                });
    }

    @Override
    public void delete(int id) {
        getView().showLoading();
        // The response body goes to showDeleteResult as received; on failure null is passed, so
        // the view has to check the boolean before touching the response.
        HelpApiManager.getInstance().getHelpService().delete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CommentContract.CommentView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(CommentContract.CommentView view, ApiResponse response) {
                        view.hideLoading();
                        view.showDeleteResult(true, response);
                    }

                    @Override
                    public void showError(CommentContract.CommentView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showDeleteResult(false, null);
                    }
                }, new ErrorViewObserver<CommentContract.CommentView>(this) {
                    @Override
                    public void onErrorAlways(CommentContract.CommentView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showDeleteResult(false, null);
                    }
                });
    }
}
