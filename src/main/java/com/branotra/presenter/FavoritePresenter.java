/*
 * Lists favorites page by page and removes a favorite for a FavoriteContract.FavoriteView. Both
 * methods show loading and call the HelpApiManager service, composed with the activity's
 * bindToLifecycleMain transformer for ActivityEvent.DESTROY. Each then subscribes with a response
 * observer and an error observer. Every handler hides loading first and then reports. favoriteList
 * reports through showList with a HomeBean, and favoriteDelete through showFavoriteDeleteResult
 * with an ApiResponse, passing false and null on any failure.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.HomeBean;
import com.branotra.mvp.contract.FavoriteContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * CheckResult is suppressed since the Disposables returned by subscribe are not stored.
 */
@SuppressLint("CheckResult")
public class FavoritePresenter extends Presenter<FavoriteContract.FavoriteView> implements FavoriteContract.IFavoritePresenter {

    @Override
    public void favoriteList(int page) {
        // getView() must be a BaseActivity, since it is cast below to obtain the lifecycle
        // transformer.
        getView().showLoading();
        // page is forwarded unchanged and the HomeBean response is passed through whole; no
        // merging across pages happens here.
        HelpApiManager.getInstance().getHelpService().favoriteList(page)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<FavoriteContract.FavoriteView, HomeBean>(this) {
                    @Override
                    public void onSuccess(FavoriteContract.FavoriteView view, HomeBean response) {
                        view.hideLoading();
                        view.showList(true, response);
                    }

                    @Override
                    public void showError(FavoriteContract.FavoriteView view, int errorCode, HomeBean responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showList(false, null);
                    }
                }, new ErrorViewObserver<FavoriteContract.FavoriteView>(this) {
                    @Override
                    public void onErrorAlways(FavoriteContract.FavoriteView view, Throwable error, Action action) {
                        // Thrown errors end in showList(false, null) just as server-reported
                        // errors do, after super has run.
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showList(false, null);
                    }
                });
    }

    @Override
    public void favoriteDelete(int id) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().favoriteDelete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<FavoriteContract.FavoriteView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(FavoriteContract.FavoriteView view, ApiResponse response) {
                        view.hideLoading();
                        // The removed id is not echoed back; the view only receives the
                        // ApiResponse, so it must remember which item it asked to remove.
                        view.showFavoriteDeleteResult(true, response);
                    }

                    @Override
                    public void showError(FavoriteContract.FavoriteView view, int errorCode, ApiResponse responseData, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, responseData, action);
                        view.hideLoading();
                        view.showFavoriteDeleteResult(false, null);
                    }
                }, new ErrorViewObserver<FavoriteContract.FavoriteView>(this) {
                    @Override
                    public void onErrorAlways(FavoriteContract.FavoriteView view, Throwable error, Action action) {
                        super.onErrorAlways(view, error, action);
                        view.hideLoading();
                        view.showFavoriteDeleteResult(false, null);
                    }
                });
    }

}
