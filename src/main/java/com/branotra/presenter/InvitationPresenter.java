/*
 * Backs an invitation editing screen hosted in an activity: it loads the invitation types, saves
 * changes to an invitation and uploads a file. Every method shows loading, casts the view to
 * BaseActivity to bind the request to its lifecycle up to DESTROY, and subscribes with a response
 * observer and an error observer. In each callback the view's result method is called first, with
 * true and the bean or with false and null, and only then is loading hidden. No fields are kept,
 * and nothing here passes an upload result into invitationUpdate; the img string arrives as an
 * argument.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.LabelBean;
import com.branotra.bean.SuccessBean;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.InvitationEditContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MultipartBody;

public class InvitationPresenter extends Presenter<InvitationEditContract.InvitationEditView> implements InvitationEditContract.Presenter {

    @SuppressLint("CheckResult")
    @Override
    public void invitationTypeList() {
        /** 邀请分类 */
        getView().showLoading();
        // The view must be a BaseActivity for the cast, or a ClassCastException is thrown after
        // showLoading has already run, leaving loading shown.
        HelpApiManager.getInstance().getHelpService().invitationTypeList()
                .compose(((BaseActivity) getView()).<LabelBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<InvitationEditContract.InvitationEditView, LabelBean>(this) {

                               @Override
                               public void onSuccess(InvitationEditContract.InvitationEditView view, LabelBean bean) {
                                   // The result method runs before hideLoading here, the reverse
                                   // of the order used in AgreementPresenter and HomePresenter2.
                                   view.showLabels(true, bean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(InvitationEditContract.InvitationEditView view, int errorCode, LabelBean bean, Action action) {
                                   // The base showError runs before the labels are reported as
                                   // failed with null.
                                   super.showError(view, errorCode, bean, action);
                                   view.showLabels(false, null);
                                   view.hideLoading();
                               }

                           }, new ErrorViewObserver<InvitationEditContract.InvitationEditView>(this) {
                               @Override
                               public void onErrorAlways(InvitationEditContract.InvitationEditView view, Throwable e, Action action) {
                                   // A stream error gives the same false, null result as a failed
                                   // response.
                                   super.onErrorAlways(view, e, action);
                                   view.showLabels(false, null);
                                   view.hideLoading();
                               }
                           }
                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void invitationUpdate(String areaId, String content, String img, int id, String mobile, int typeId) {
        /** 修改邀请 */
        getView().showLoading();
        // All six values are passed through unchanged. img is sent as a String, while
        // id and typeId are ints.
        HelpApiManager.getInstance().getHelpService().invitationUpdate(areaId, content, img, id, mobile, typeId)
                .compose(((BaseActivity) getView()).<SuccessBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<InvitationEditContract.InvitationEditView, SuccessBean>(this) {
                               // The SuccessBean is handed to the view as received; this presenter
                               // does not inspect it.
                               @Override
                               public void onSuccess(InvitationEditContract.InvitationEditView view, SuccessBean bean) {
                                   view.showUpdateResult(true, bean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(InvitationEditContract.InvitationEditView view, int errorCode, SuccessBean successBean, Action action) {
                                   // As with the other failure paths, the base handling comes
                                   // first, then showUpdateResult with false and null, then
                                   // hideLoading.
                                   super.showError(view, errorCode, successBean, action);
                                   view.showUpdateResult(false, null);
                                   view.hideLoading();
                               }
                           }, new ErrorViewObserver<InvitationEditContract.InvitationEditView>(this) {
                               @Override
                               public void onErrorAlways(InvitationEditContract.InvitationEditView view, Throwable e, Action action) {
                                   // Errors thrown by the request also report false with null, so
                                   // the view sees a single failure shape.
                                   super.onErrorAlways(view, e, action);
                                   view.showUpdateResult(false, null);
                                   view.hideLoading();
                               }
                           }
                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void upload(MultipartBody.Part file) {
        getView().showLoading();
        // The part is sent exactly as the caller built it; no name or media type is set here.
        HelpApiManager.getInstance().getHelpService().upload(file)
                .compose(((BaseActivity) getView()).<UploadBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<InvitationEditContract.InvitationEditView, UploadBean>(this) {
                               @Override
                               public void onSuccess(InvitationEditContract.InvitationEditView view, UploadBean bean) {
                                   // A successful upload only reports the UploadBean; nothing here
                                   // stores it or passes it to another request.
                                   view.showUpload(true, bean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(InvitationEditContract.InvitationEditView view, int errorCode, UploadBean uploadBean, Action action) {
                                   // The base showError runs first, then the upload is reported as
                                   // failed with null.
                                   super.showError(view, errorCode, uploadBean, action);
                                   view.showUpload(false, null);
                                   view.hideLoading();
                               }
                           }, new ErrorViewObserver<InvitationEditContract.InvitationEditView>(this) {
                               @Override
                               public void onErrorAlways(InvitationEditContract.InvitationEditView view, Throwable e, Action action) {
                                   // A stream error reports the same failure as a rejected
                                   // response.
                                   super.onErrorAlways(view, e, action);
                                   view.showUpload(false, null);
                                   view.hideLoading();
                               }
                           }
                );
    }
}
