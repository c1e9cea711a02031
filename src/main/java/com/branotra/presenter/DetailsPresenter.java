/*
 * Drives a detail view, a DetailContract.CommentDetailsView: loading an item, saving or removing
 * it as a favorite, posting, listing, deleting and reporting comments, and deleting a post. Each
 * method calls one HelpApiManager service endpoint and composes it with the activity's
 * bindToLifecycleMain transformer for ActivityEvent.DESTROY. It then subscribes with a
 * ResponseViewObserver for decoded responses and an ErrorViewObserver for thrown errors. The
 * view's showResult is overloaded and shared by details, commentSave and report, which are told
 * apart by argument type. The class holds no fields, so requests can overlap and each one reports
 * on its own.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.CommentBean;
import com.branotra.bean.DetailsBean;
import com.branotra.bean.ReplyBean;
import com.branotra.mvp.contract.DetailContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * CheckResult is suppressed because no subscribe call here keeps the returned Disposable.
 */
@SuppressLint("CheckResult")
public class DetailsPresenter extends Presenter<DetailContract.CommentDetailsView> implements DetailContract.DetailsContract {

    @Override
    public void details(int id) {
        // The view from getView() is cast to BaseActivity for the lifecycle transformer, so this
        // presenter only works with views that are BaseActivity subclasses.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .details(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, DetailsBean>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, DetailsBean response) {
                        // Here the result is delivered before hideLoading, the reverse of delete
                        // and report; a view reacting to hideLoading sees the result already
                        // applied.
                        view.showResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, DetailsBean responseData, ResponseViewObserver.Action action) {
                        // super runs first, so the base observer's handling of errorCode and
                        // action happens before the view is told of the failure.
                        super.showError(view, errorCode, responseData, action);
                        // The cast on null picks the DetailsBean overload of showResult instead of
                        // leaving the choice to overload resolution among the types also used by
                        // commentSave and report.
                        view.showResult(false, (DetailsBean) null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        // Thrown errors end exactly like server-reported ones, so from the view's
                        // side both failure routes look identical.
                        super.onErrorAlways(view, error, action);
                        view.showResult(false, (DetailsBean) null);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void favoriteSave(int id) {
        // favoriteSave and favoriteDelete take the same kind of id but report through separate
        // callbacks, showFavoriteSaveResult and showFavoriteDeleteResult, so their results never
        // share a handler.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .favoriteSave(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, ApiResponse response) {
                        // Unlike favoriteDelete below, the result is reported before the loading
                        // state is hidden.
                        view.showFavoriteSaveResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        // responseData is dropped; the view receives false with null and must not
                        // dereference it.
                        super.showError(view, errorCode, responseData, action);
                        view.showFavoriteSaveResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.showFavoriteSaveResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void favoriteDelete(int id) {
        // Loading is shown before the request; each handler below hides it before reporting, the
        // reverse order of favoriteSave.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .favoriteDelete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, ApiResponse response) {
                        view.hideLoading();
                        view.showFavoriteDeleteResult(true, response);
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        // The errorCode given to showError is not forwarded; the view only gets
                        // false and null.
                        view.showFavoriteDeleteResult(false, null);
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showFavoriteDeleteResult(false, null);
                    }
                });
    }

    /**
     * Posts content as a comment under id. The reply arrives in showResult, shared with details
     * and report; only the argument type (ReplyBean) tells them apart.
     */
    @Override
    public void commentSave(String content, int id) {
        // content and id go to the service unchanged; no empty-content check is made here, so any
        // validation must happen before the call.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .commentSave(content, id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, ReplyBean>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, ReplyBean response) {
                        // The posted reply comes back as a ReplyBean and is delivered before
                        // hideLoading.
                        view.showResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, ReplyBean responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        // The ReplyBean cast routes this failure to the same overload as the
                        // success call above, so the view's ReplyBean handler sees both outcomes.
                        view.showResult(false, (ReplyBean) null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.showResult(false, (ReplyBean) null);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void delete(int id) {
        getView().showLoading();
        // Calls the same service delete(id) as CommentPresenter.delete; here the outcome goes to
        // showDeleteResult on the detail view.
        HelpApiManager.getInstance().getHelpService()
                .delete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, ApiResponse response) {
                        view.hideLoading();
                        view.showDeleteResult(true, response);
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showDeleteResult(false, null);
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showDeleteResult(false, null);
                    }
                });
    }

    @Override
    public void postDelete(int id) {
        // No result reaches the view from postDelete: each of the three handlers only calls
        // hideLoading, so the view gets no success or failure signal.
        HelpApiManager.getInstance().getHelpService()
                .postDelete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, ApiResponse response) {
                        view.hideLoading();
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        // Server-reported failures are passed to super and then only end the
                        // loading state.
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void commentList(int page, int id) {
        // This overload sends a page number along with id, while the single-argument overload
        // below omits it; both feed showList, so the callback does not tell them apart.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .commentList(page, id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, CommentBean>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, CommentBean response) {
                        // showList is called before hideLoading, the same order as details and
                        // commentSave.
                        view.showList(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, CommentBean responseData, ResponseViewObserver.Action action) {
                        // On failure showList receives false and null, so the view must check the
                        // boolean before reading the CommentBean.
                        super.showError(view, errorCode, responseData, action);
                        view.showList(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.showList(false, null);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void commentList(int id) {
        // Without a page argument the service is called with id alone; results go to the same
        // showList as the paged overload.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .commentList(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, CommentBean>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, CommentBean response) {
                        view.showList(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, CommentBean responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.showList(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        // A thrown error in either commentList overload clears through this same
                        // showList failure call.
                        view.showList(false, null);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void report(String category, String content, int type, String commentId, String invitationId) {
        // category, content, type and both id strings are forwarded unchanged; which of commentId
        // or invitationId applies is left to the caller and the service.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService()
                .report(category, content, type, commentId, invitationId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<DetailContract.CommentDetailsView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(DetailContract.CommentDetailsView view, ApiResponse response) {
                        view.hideLoading();
                        // Success goes to the ApiResponse overload of showResult, the same method
                        // that receives details and reply results under other argument types.
                        view.showResult(true, response);
                    }

                    @Override
                    public void showError(DetailContract.CommentDetailsView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        // The ApiResponse cast keeps this failure on the report overload, so it is
                        // not taken for a failed details load or comment post.
                        view.showResult(false, (ApiResponse) null);
                    }
                }, new ErrorViewObserver<DetailContract.CommentDetailsView>(this) {
                    @Override
                    public void onErrorAlways(DetailContract.CommentDetailsView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showResult(false, (ApiResponse) null);
                    }
                });
    }
}
