/*
 * Backs a user center fragment: profile info, the realDetail record, a profile update, a file
 * upload and a comment count. Each request casts the view to BaseFragment to bind it to the
 * fragment's lifecycle up to DESTROY. It reports through a CardView method with true and the bean
 * or with false and null, then calls hideLoading. Only update and upload call showLoading first;
 * info and realDetail only hide it. On success, update also writes the returned mobile number into
 * AppPrefs, the only state touched outside the view. loadCommentCount zips two count requests but
 * keeps only the second.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseFragment;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.AppPrefs;
import com.branotra.bean.CardBean;
import com.branotra.bean.CenterBean;
import com.branotra.bean.NumBean;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.CardContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import okhttp3.MultipartBody;

public class UserCenterPresenter extends Presenter<CardContract.CardView> implements CardContract.Presenter {

    /**
     * Only builds the request; nothing is sent until loadCommentCount subscribes.
     */
    private Observable<NumBean> fetchBeCommentCount() {
        /** 我最新被评论的数量 */
        return HelpApiManager.getInstance().getHelpService().myBeCommentCount();
    }

    /**
     * loadCommentCount discards this value, but the request is still sent and must succeed for the
     * zip to emit.
     */
    private Observable<NumBean> fetchCommentCount() {
        /** 我最新评论数量 */
        return HelpApiManager.getInstance().getHelpService().myCommentCount();
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadCommentCount() {
        /** 只取被评论的数量 */
        Observable.zip(fetchCommentCount(), fetchBeCommentCount(), new BiFunction<NumBean, NumBean, Integer>() {
            @Override
            public Integer apply(NumBean numBean, NumBean numBean2) throws Exception {
                // Example: 3 comments and 5 received comments give 5; the first count is always
                // ignored.
                return numBean2.getData();
            }
        })
                .compose(((BaseFragment) getView()).<Integer>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(integer -> {
                    // The presenter's view type is already CardView, so no cast is needed here.
                    getView().showCommentCount(true, integer);
                }, throwable -> {
                    getView().showCommentCount(false, 0);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void info() {
        // No showLoading call is made here, although every callback still calls hideLoading. The
        // view must be a BaseFragment for the cast.
        HelpApiManager.getInstance().getHelpService().info()
                .compose(((BaseFragment) getView()).<CenterBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CardContract.CardView, CenterBean>(this) {

                    @Override
                    public void onSuccess(CardContract.CardView view, CenterBean bean) {
                        // The info result reaches the view before loading is hidden.
                        view.showInfo(true, bean);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(CardContract.CardView view, int errorCode, CenterBean centerBean, Action action) {
                        // The base showError runs before the view is told that info failed.
                        super.showError(view, errorCode, centerBean, action);
                        view.showInfo(false, null);
                        view.hideLoading();
                    }

                }, new ErrorViewObserver<CardContract.CardView>(this) {

                    @Override
                    public void onErrorAlways(CardContract.CardView view, Throwable e, Action action) {
                        // A stream error reports the same false, null info result.
                        super.onErrorAlways(view, e, action);
                        view.showInfo(false, null);
                        view.hideLoading();
                    }
                }
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void realDetail() {
        // Has the same shape as info: no showLoading, and the result is reported before
        // hideLoading.
        HelpApiManager.getInstance().getHelpService().realDetail()
                .compose(((BaseFragment) getView()).<CardBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CardContract.CardView, CardBean>(this) {
                               @Override
                               public void onSuccess(CardContract.CardView view, CardBean bean) {
                                   view.showRealDetail(true, bean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(CardContract.CardView view, int errorCode, CardBean cardBean, Action action) {
                                   // The base showError runs first, then the record is reported as
                                   // failed with null.
                                   super.showError(view, errorCode, cardBean, action);
                                   view.showRealDetail(false, null);
                                   view.hideLoading();
                               }
                           }, new ErrorViewObserver<CardContract.CardView>(this) {
                               @Override
                               public void onErrorAlways(CardContract.CardView view, Throwable e, Action action) {
                                   // A stream error gives the same false, null result.
                                   super.onErrorAlways(view, e, action);
                                   view.showRealDetail(false, null);
                                   view.hideLoading();
                               }
                           }
                );

    }

    @SuppressLint("CheckResult")
    @Override
    public void update(String address, String mobile, String nickname, String sex, String headImg) {
        getView().showLoading();
        // All five values are passed unchanged; none are checked here, so empty strings reach the
        // service call as given.
        HelpApiManager.getInstance().getHelpService().update(address, mobile, nickname, sex, headImg)
                .compose(((BaseFragment) getView()).<CenterBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CardContract.CardView, CenterBean>(this) {
                               @Override
                               public void onSuccess(CardContract.CardView view, CenterBean bean) {
                                   view.showUpdate(true, bean);
                                   // The stored phone comes from the mobile in the response data,
                                   // not from the mobile argument. It is written only on success
                                   // and after showUpdate has run.
                                   AppPrefs.setPhone(bean.getData().getMobile());
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(CardContract.CardView view, int errorCode, CenterBean centerBean, Action action) {
                                   // A rejected update reports false with null and leaves AppPrefs
                                   // unchanged.
                                   super.showError(view, errorCode, centerBean, action);
                                   view.showUpdate(false, null);
                                   view.hideLoading();
                               }
                           }, new ErrorViewObserver<CardContract.CardView>(this) {
                               @Override
                               public void onErrorAlways(CardContract.CardView view, Throwable e, Action action) {
                                   // Stream errors also leave AppPrefs untouched and report false
                                   // with null.
                                   super.onErrorAlways(view, e, action);
                                   view.showUpdate(false, null);
                                   view.hideLoading();
                               }
                           }
                );

    }

    @SuppressLint("CheckResult")
    @Override
    public void upload(MultipartBody.Part file) {
        getView().showLoading();
        // Sends the same upload request as InvitationPresenter.upload but is bound to the
        // fragment's lifecycle and reports to CardView.
        HelpApiManager.getInstance().getHelpService().upload(file)
                .compose(((BaseFragment) getView()).<UploadBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<CardContract.CardView, UploadBean>(this) {
                               @Override
                               public void onSuccess(CardContract.CardView view, UploadBean bean) {
                                   // The UploadBean is passed to the view as received; nothing
                                   // here keeps it.
                                   view.showUpload(true, bean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(CardContract.CardView view, int errorCode, UploadBean uploadBean, Action action) {
                                   // The base showError runs first, then the upload is reported as
                                   // failed with null.
                                   super.showError(view, errorCode, uploadBean, action);
                                   view.showUpload(false, null);
                                   view.hideLoading();
                               }
                           }, new ErrorViewObserver<CardContract.CardView>(this) {
                               @Override
                               public void onErrorAlways(CardContract.CardView view, Throwable e, Action action) {
                                   // A stream error produces the same failure report as a rejected
                                   // upload.
                                   super.onErrorAlways(view, e, action);
                                   view.showUpload(false, null);
                                   view.hideLoading();
                               }
                           }
                );
    }
}
