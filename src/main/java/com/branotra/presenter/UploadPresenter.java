/*
 * Serves an upload screen with two independent calls. upload sends one multipart file part and
 * returns an UploadBean, and realSave submits three image strings named front, back and hand. Each
 * method shows the loading indicator and runs the call through a transformer that the view, cast
 * to BaseActivity, builds from its DESTROY event. It then reports true with the response, or false
 * with null, before hiding the indicator. The presenter keeps no state between the two calls, so
 * any order between them is left to the view.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.UploadContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MultipartBody;

public class UploadPresenter extends Presenter<UploadContract.AttestView> implements UploadContract.UploadContractPresenter {
    /**
     * Submits the three images; the view receives the bare ApiResponse on success.
     */
    @SuppressLint("CheckResult")
    @Override
    public void realSave(String frontImg, String backImg, String handImg) {
        getView().showLoading();
        // The three image URLs are sent unchanged; none gets a check here.
        HelpApiManager.getInstance().getHelpService().realSave(frontImg, backImg, handImg)
                .compose(((BaseActivity)getView()).<ApiResponse>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<UploadContract.AttestView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(UploadContract.AttestView view, ApiResponse response) {
                        // Result first, then hideLoading, in every branch of both methods.
                        view.realSaveResult(true, response);
                        view.hideLoading();

                    }
                    @Override
                    public void showError(UploadContract.AttestView view, int errorCode, ApiResponse errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        // Server-reported errors drop the error body; the view gets false and null
                        // after the base handling.
                        view.realSaveResult(false, null);
                        view.hideLoading();

                    }
                }, new ErrorViewObserver<UploadContract.AttestView>(this) {
                    @Override
                    public void onErrorAlways(UploadContract.AttestView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);
                        view.realSaveResult(false, null);
                        view.hideLoading();

                    }
                });
    }

    /**
     * Uploads a single multipart part built by the caller; its form field name and media type are
     * whatever the caller set.
     */
    @SuppressLint("CheckResult")
    @Override
    public void upload(MultipartBody.Part part) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().upload(part)
                .compose(((BaseActivity)getView()).<UploadBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<UploadContract.AttestView, UploadBean>(this) {
                    @Override
                    public void onSuccess(UploadContract.AttestView view, UploadBean response) {
                        // uploadResult gets the UploadBean unchanged, leaving it to the view to
                        // read what the server returned.
                        view.uploadResult(true, response);
                        view.hideLoading();

                    }

                    @Override
                    public void showError(UploadContract.AttestView view, int errorCode, UploadBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.uploadResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<UploadContract.AttestView>(this) {
                    @Override
                    public void onErrorAlways(UploadContract.AttestView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        // Server errors and thrown failures both send false and null, so the view
                        // has to treat a null bean as failure.
                        view.uploadResult(false, null);
                        view.hideLoading();
                    }
                });
    }
}
