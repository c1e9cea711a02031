/*
 * Runs three requests through the shared help service and reports each outcome to the follow view:
 * the follow list, saving followed ids, and the invitation type list. Each request is bound to the
 * hosting activity's lifecycle up to its DESTROY event, then subscribed with two observers: one
 * whose onSuccess and showError receive a parsed response, and one whose onErrorAlways receives a
 * Throwable. Every path ends with one view callback plus hideLoading, passing true and the parsed
 * bean on success, or false and null on failure. The view must be a BaseActivity, because each
 * method casts it to reach the lifecycle binding.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.LabelBean;
import com.branotra.bean.MsgBean;
import com.branotra.mvp.contract.FollowContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class FollowPresenter extends Presenter<FollowContract.FollowView> implements FollowContract.IFollowPresenter {

    /**
     * subscribe returns a Disposable that is not kept, so lint's check-result warning is
     * suppressed; the lifecycle binding is what ends the stream when the activity is destroyed.
     */
    @SuppressLint("CheckResult")
    @Override
    public void followList() {
        // The cast throws ClassCastException if the view is not a BaseActivity, and the request is
        // then never sent.
        HelpApiManager.getInstance().getHelpService().followList()
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<FollowContract.FollowView, MsgBean>(this) {
                    @Override
                    public void onSuccess(FollowContract.FollowView view, MsgBean result) {
                        // showFollowList runs before hideLoading on this path and on both failure
                        // paths, so the view receives its data while the loading indicator is
                        // still shown.
                        view.showFollowList(true, result);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(FollowContract.FollowView view, int errorType, MsgBean result, Action action) {
                        // The base showError runs before the view is updated, so whatever it does
                        // with errorType happens first; the view then always gets false and null,
                        // never the error response.
                        super.showError(view, errorType, result, action);
                        view.showFollowList(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<FollowContract.FollowView>(this) {
                    @Override
                    public void onErrorAlways(FollowContract.FollowView view, Throwable e, Action action) {
                        // Errors arriving as a Throwable produce the same false and null as
                        // showError, so showFollowList cannot tell which failure path ran.
                        super.onErrorAlways(view, e, action);
                        view.showFollowList(false, null);
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void followSave(String ids) {
        getView().showLoading();
        // ids is passed to the service unchanged. On failure the view gets null instead of an
        // ApiResponse.
        HelpApiManager.getInstance().getHelpService().followSave(ids)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<FollowContract.FollowView, ApiResponse>(this) {
                    // The ApiResponse is passed to the view as is; this code does not inspect it.
                    @Override
                    public void onSuccess(FollowContract.FollowView view, ApiResponse result) {
                        view.showFollowResult(true, result);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(FollowContract.FollowView view, int errorType, ApiResponse result, Action action) {
                        super.showError(view, errorType, result, action);
                        view.showFollowResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<FollowContract.FollowView>(this) {
                    @Override
                    public void onErrorAlways(FollowContract.FollowView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.showFollowResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void invitationTypeList() {
        // The request and view callbacks match PublishPresenter's invitationTypeList, differing
        // only in the view type that receives the LabelBean.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().invitationTypeList()
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<FollowContract.FollowView, LabelBean>(this) {
                    @Override
                    public void onSuccess(FollowContract.FollowView view, LabelBean result) {
                        view.showInvitationTypes(true, result);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(FollowContract.FollowView view, int errorType, LabelBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        view.showInvitationTypes(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<FollowContract.FollowView>(this) {
                    @Override
                    public void onErrorAlways(FollowContract.FollowView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.showInvitationTypes(false, null);
                        view.hideLoading();
                    }
                });
    }

}
