/*
 * Backs the publish screen with five help-service requests: whether posting is allowed, a notice
 * article, the invitation type list, saving a new post, and uploading a file part. Each shows
 * loading, binds the request to the hosting activity up to DESTROY, and ends every outcome with
 * hideLoading and one view callback carrying a success flag. Failure paths pass null for object
 * results; showPostingAllowed gets 0 instead, and showSaveResult gets a fixed message string. The
 * methods are independent: nothing here orders them or passes one result into another.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.LabelBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.PostTimeBean;
import com.branotra.bean.SaveBean;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.PublishContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MultipartBody;

public class PublishPresenter extends Presenter<PublishContract.PublishView> implements PublishContract.IPublishPresenter {

    @SuppressLint("CheckResult")
    @Override
    public void allowPosting() {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().allowPosting()
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PublishContract.PublishView, PostTimeBean>(this) {
                    @Override
                    public void onSuccess(PublishContract.PublishView view, PostTimeBean result) {
                        // hideLoading runs before the view callback in allowPosting, articles and
                        // save, but after it in invitationTypeList and upload.
                        view.hideLoading();
                        // getData() is called with no null check, so a null result here would
                        // throw instead of reaching the view.
                        view.showPostingAllowed(true, result.getData());
                    }

                    @Override
                    public void showError(PublishContract.PublishView view, int errorType, PostTimeBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showPostingAllowed(false, 0);
                    }
                }, new ErrorViewObserver<PublishContract.PublishView>(this) {
                    @Override
                    public void onErrorAlways(PublishContract.PublishView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showPostingAllowed(false, 0);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void articles(String title) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().articles("温馨提示")
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PublishContract.PublishView, PactBean>(this) {
                    // On success the whole PactBean is passed to the view; on either failure path
                    // it gets null.
                    @Override
                    public void onSuccess(PublishContract.PublishView view, PactBean result) {
                        view.hideLoading();
                        view.showArticles(true, result);
                    }

                    @Override
                    public void showError(PublishContract.PublishView view, int errorType, PactBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showArticles(false, null);
                    }
                }, new ErrorViewObserver<PublishContract.PublishView>(this) {
                    @Override
                    public void onErrorAlways(PublishContract.PublishView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showArticles(false, null);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void invitationTypeList() {
        // The request and callbacks match FollowPresenter's invitationTypeList; only the view type
        // differs.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().invitationTypeList()
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PublishContract.PublishView, LabelBean>(this) {
                    @Override
                    public void onSuccess(PublishContract.PublishView view, LabelBean result) {
                        view.showInvitationTypes(true, result);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(PublishContract.PublishView view, int errorType, LabelBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        view.showInvitationTypes(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<PublishContract.PublishView>(this) {
                    @Override
                    public void onErrorAlways(PublishContract.PublishView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.showInvitationTypes(false, null);
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void save(String areaId, String content, String img, String mobile, int typeId) {
        getView().showLoading();
        // The arguments are forwarded in this order and unchanged. img is passed as a
        // string with no checking here.
        HelpApiManager.getInstance().getHelpService().save(areaId, content, img, mobile, typeId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PublishContract.PublishView, SaveBean>(this) {
                    @Override
                    public void onSuccess(PublishContract.PublishView view, SaveBean result) {
                        view.hideLoading();
                        // The success path passes one fixed message with the SaveBean, and both
                        // failure paths pass a different fixed message with null, so the view can
                        // show the message without building its own.
                        view.showSaveResult(true, "发布成功", result);
                    }

                    @Override
                    public void showError(PublishContract.PublishView view, int errorType, SaveBean result, Action action) {
                        // The base showError runs before the view is told, so its handling of
                        // errorType comes first on this path too.
                        super.showError(view, errorType, result, action);
                        view.hideLoading();
                        view.showSaveResult(false, "发布失败", null);
                    }
                }, new ErrorViewObserver<PublishContract.PublishView>(this) {
                    @Override
                    public void onErrorAlways(PublishContract.PublishView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showSaveResult(false, "发布失败", null);
                    }
                });

    }

    @SuppressLint("CheckResult")
    @Override
    public void upload(MultipartBody.Part filePart) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().upload(filePart)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PublishContract.PublishView, UploadBean>(this) {
                    @Override
                    public void onSuccess(PublishContract.PublishView view, UploadBean result) {
                        // The UploadBean goes to the view untouched; any value the caller later
                        // needs, for example for save's img argument, must be read from it there.
                        view.showUploadResult(true, result);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(PublishContract.PublishView view, int errorType, UploadBean result, Action action) {
                        super.showError(view, errorType, result, action);
                        // Both failure paths pass null, so showUploadResult must handle a null
                        // bean whenever the flag is false.
                        view.showUploadResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<PublishContract.PublishView>(this) {
                    @Override
                    public void onErrorAlways(PublishContract.PublishView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.showUploadResult(false, null);
                        view.hideLoading();
                    }
                });
    }

}
