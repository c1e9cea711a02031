/*
 * Saves the user's profile fields and uploads an image for the ProfileView. Each method builds its
 * call from the HelpApiManager singleton, binds it to the hosting activity's DESTROY event and
 * subscribes with a ResponseViewObserver and an ErrorViewObserver. On every path the view callback
 * runs before hideLoading, and failures pass null data. A successful update also writes the
 * returned mobile number to AppPrefs.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.AppPrefs;
import com.branotra.bean.CenterBean;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.UserCenterContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MultipartBody;

public class ProfileEditPresenter extends Presenter<UserCenterContract.ProfileView> implements
        UserCenterContract.ProfilePresenter {


    /**
     * All five values go to the service as given, in the same order. The view must be an activity
     * extending BaseActivity for the cast below.
     */
    @SuppressLint("CheckResult")
    @Override
    public void update(String address, String mobile, String nickname, String sex, String headImg) {

        //发起请求其间显示progressDlg
        getView().showLoading();

        HelpApiManager.getInstance().
                getHelpService().update(address, mobile, nickname, sex,headImg)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<UserCenterContract.ProfileView, CenterBean>(this) {

                            @Override
                            public void onSuccess(UserCenterContract.ProfileView view, CenterBean data) {

                                // The phone written to AppPrefs comes from the returned CenterBean
                                // rather than the mobile argument, and the write happens after
                                // onUpdate returns.
                                view.onUpdate(true, data);
                                AppPrefs.setPhone(data.getData().getMobile());
                                view.hideLoading();
                            }

                            @Override
                            public void showError(UserCenterContract.ProfileView view, int code, CenterBean data,
                                                  Action action) {
                                // The base handling of the failed response runs before the view
                                // gets false and null.
                                super.showError(view, code, data, action);

                                view.onUpdate(false, null);
                                view.hideLoading();
                            }
                        }
                        , new ErrorViewObserver<UserCenterContract.ProfileView>(this) {

                            @Override
                            public void onErrorAlways(UserCenterContract.ProfileView view, Throwable e,
                                                      Action action) {
                                // Thrown errors report the same false and null.
                                super.onErrorAlways(view, e, action);

                                view.onUpdate(false, null);
                                view.hideLoading();
                            }
                        }

                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void upload(MultipartBody.Part image) {
        // upload is a separate request: the image part is sent unchanged, and the resulting
        // UploadBean goes to onUpload.
        getView().showLoading();

        HelpApiManager.getInstance().
                getHelpService().upload(image)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<UserCenterContract.ProfileView, UploadBean>(this) {
                            @Override
                            public void onSuccess(UserCenterContract.ProfileView view, UploadBean data) {
                                // Unlike update, success here writes nothing to AppPrefs.
                                view.onUpload(true, data);
                                view.hideLoading();
                            }

                            @Override
                            public void showError(UserCenterContract.ProfileView view, int code, UploadBean data,
                                                  Action action) {
                                // super.showError runs first, and the UploadBean given here is not
                                // forwarded.
                                super.showError(view, code, data, action);

                                view.onUpload(false, null);
                                view.hideLoading();
                            }
                        }
                        , new ErrorViewObserver<UserCenterContract.ProfileView>(this) {

                            @Override
                            public void onErrorAlways(UserCenterContract.ProfileView view, Throwable e,
                                                      Action action) {
                                // A thrown error ends like a failed response, with onUpload(false,
                                // null) called before hideLoading.
                                super.onErrorAlways(view, e, action);

                                view.onUpload(false, null);
                                view.hideLoading();
                            }
                        }

                );
    }
}
