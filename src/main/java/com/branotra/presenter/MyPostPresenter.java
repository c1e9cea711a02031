/*
 * Deletes one post and loads pages of the user's own posts, each through the help service bound to
 * the hosting activity's lifecycle up to DESTROY. Each request shows loading first, then ends
 * every outcome with one view callback followed by hideLoading. The delete result carries the
 * caller's position and id back to the view on success and failure alike, so the view can find the
 * affected row either way.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.MyPostBean;
import com.branotra.mvp.contract.MyPostContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class MyPostPresenter extends Presenter<MyPostContract.MyPostView> implements MyPostContract.IMyPostPresenter {

    @SuppressLint("CheckResult")
    @Override
    public void deletePost(int id, int position) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().postDelete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<MyPostContract.MyPostView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(MyPostContract.MyPostView view, ApiResponse result) {
                        view.showDeleteResult(true, result, position, id);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(MyPostContract.MyPostView view, int errorType, ApiResponse result, Action action) {
                        // The base showError runs first; the view then gets false and a null
                        // response, never the error response itself.
                        super.showError(view, errorType, result, action);
                        view.showDeleteResult(false, null, position, id);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<MyPostContract.MyPostView>(this) {
                    @Override
                    public void onErrorAlways(MyPostContract.MyPostView view, Throwable e, Action action) {
                        // A Throwable failure gives the view the same arguments as showError, so
                        // showDeleteResult cannot tell the two failure paths apart.
                        super.onErrorAlways(view, e, action);
                        view.showDeleteResult(false, null, position, id);
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void listOwner(int page) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().listOwner(page)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<MyPostContract.MyPostView, MyPostBean>(this) {
                    @Override
                    public void onSuccess(MyPostContract.MyPostView view, MyPostBean result) {
                        view.showMyPosts(true, result);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(MyPostContract.MyPostView view, int errorType, MyPostBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        // On both failure paths showMyPosts gets null, so the view must handle a
                        // null bean whenever the flag is false.
                        view.showMyPosts(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<MyPostContract.MyPostView>(this) {
                    @Override
                    public void onErrorAlways(MyPostContract.MyPostView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.showMyPosts(false, null);
                        view.hideLoading();
                    }
                });
    }

}
