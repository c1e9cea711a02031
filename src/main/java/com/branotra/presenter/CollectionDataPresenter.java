/*
 * Sends three requests for the CollectionView: a report, one page of items for a type id, and a
 * favorite save. Each method shows the loading state, builds the call from the HelpApiManager
 * singleton, binds it to the hosting activity's DESTROY event and subscribes with a
 * ResponseViewObserver and an ErrorViewObserver. On each outcome hideLoading runs before the view
 * callback, and every failure passes null data. No state is kept between calls; saveFavorite only
 * carries its position argument into the success callback.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.HomeBean;
import com.branotra.mvp.contract.HomeFeedContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CollectionDataPresenter extends Presenter<HomeFeedContract.CollectionView> implements
        HomeFeedContract.CollectionPresenter {

    /**
     * The chain casts getView() to BaseActivity, so the view must be an activity extending it, or
     * a ClassCastException is thrown.
     */
    @SuppressLint("CheckResult")
    @Override
    public void reportItem(String category, String content, String invitationId) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // Reports from here always send type 1 and no comment id. The service takes the comment
        // id before the invitation id.
        HelpApiManager.getInstance().
                getHelpService().report(category, content, 1, null, invitationId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<HomeFeedContract.CollectionView, ApiResponse>(this) {

                            @Override
                            public void onSuccess(HomeFeedContract.CollectionView view, ApiResponse data) {
                                // Loading is cleared first, so the progress state is already gone
                                // when onReport runs.
                                view.hideLoading();
                                view.onReport(true, data);
                            }

                            @Override
                            public void showError(HomeFeedContract.CollectionView view, int code, ApiResponse data,
                                                  Action action) {
                                // The base handling of the server's failed response runs first,
                                // and the view then gets false and null.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onReport(false, null);
                            }
                        }
                        , new ErrorViewObserver<HomeFeedContract.CollectionView>(this) {

                            @Override
                            public void onErrorAlways(HomeFeedContract.CollectionView view, Throwable e,
                                                      Action action) {
                                // Errors thrown by the stream end with the same false and null, so
                                // the view cannot tell which kind of failure occurred.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onReport(false, null);
                            }
                        }

                );
    }

    /**
     * page and typeId go to the service unchanged. Both failure paths pass null instead of a
     * HomeBean.
     */
    @SuppressLint("CheckResult")
    @Override
    public void listType(int page, int typeId) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // Each call is one independent request, and nothing here keeps earlier pages, so combining
        // page 2 with page 1 is left to onListType.
        HelpApiManager.getInstance().
                getHelpService().listType(page, typeId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<HomeFeedContract.CollectionView, HomeBean>(this) {

                            @Override
                            public void onSuccess(HomeFeedContract.CollectionView view, HomeBean data) {

                                view.hideLoading();
                                // The HomeBean is handed over as received, with no checks on its
                                // contents.
                                view.onListType(true, data);
                            }

                            @Override
                            public void showError(HomeFeedContract.CollectionView view, int code, HomeBean data,
                                                  Action action) {
                                // super.showError runs before the view is told, and the HomeBean
                                // given to this method is dropped.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onListType(false, null);
                            }
                        }
                        , new ErrorViewObserver<HomeFeedContract.CollectionView>(this) {

                            @Override
                            public void onErrorAlways(HomeFeedContract.CollectionView view, Throwable e,
                                                      Action action) {
                                // A thrown error gives the same onListType(false, null) as a
                                // failed response.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onListType(false, null);
                            }
                        }

                );
    }

    /**
     * Only id is sent to the server. position comes back unchanged to onSaveFavorite on success,
     * and failures report 0.
     */
    @SuppressLint("CheckResult")
    @Override
    public void saveFavorite(int id, int position) {
        getView().showLoading();

        // position is captured by the observers below. For example, saveFavorite(42, 3) sends only
        // 42 and on success calls onSaveFavorite(true, data, 3).
        HelpApiManager.getInstance().
                getHelpService().favoriteSave(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<HomeFeedContract.CollectionView, ApiResponse>(this) {

                            @Override
                            public void onSuccess(HomeFeedContract.CollectionView view, ApiResponse data) {

                                view.hideLoading();
                                view.onSaveFavorite(true, data, position);
                            }

                            @Override
                            public void showError(HomeFeedContract.CollectionView view, int code, ApiResponse data,
                                                  Action action) {
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                // 0 is also a valid first position, so the view must check the
                                // flag before using the position.
                                view.onSaveFavorite(false, null, 0);
                            }
                        }
                        , new ErrorViewObserver<HomeFeedContract.CollectionView>(this) {

                            @Override
                            public void onErrorAlways(HomeFeedContract.CollectionView view, Throwable e,
                                                      Action action) {
                                // Thrown errors report the same false, null and 0 as a failed
                                // response.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onSaveFavorite(false, null, 0);
                            }
                        }

                );
    }
}
