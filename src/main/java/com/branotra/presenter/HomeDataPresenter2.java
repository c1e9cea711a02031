/*
 * Sends the same three requests as CollectionDataPresenter (a report, a page of items for a type
 * id, and a favorite save) but reports to the HomeView. Each method shows the loading state,
 * builds the call from the HelpApiManager singleton, binds it to the hosting activity's DESTROY
 * event and subscribes with a ResponseViewObserver for responses and an ErrorViewObserver for
 * thrown errors. hideLoading always runs before the view callback, and failures pass null data.
 * The only value carried from a call into its callbacks is saveFavorite's position.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.HomeBean;
import com.branotra.mvp.contract.HomeContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class HomeDataPresenter2  extends Presenter<HomeContract.HomeView> implements
        HomeContract.HomePresenter {


    /**
     * Because getView() is cast to BaseActivity in the chain, the HomeView must be an activity
     * extending BaseActivity, or the cast throws ClassCastException.
     */
    @SuppressLint("CheckResult")
    @Override
    public void reportPost(String category, String content, String invitationId) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // Reports from the feed always send type 1 and no comment id. The service takes the
        // comment id before the invitation id.
        HelpApiManager.getInstance().
                getHelpService().report(category, content, 1, null, invitationId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<HomeContract.HomeView, ApiResponse>(this) {

                            @Override
                            public void onSuccess(HomeContract.HomeView view, ApiResponse data) {
                                // Loading is hidden first, so the progress state is gone when
                                // onReport runs.
                                view.hideLoading();
                                view.onReport(true, data);
                            }

                            @Override
                            public void showError(HomeContract.HomeView view, int code, ApiResponse data,
                                                  Action action) {
                                // The base class handles the failed response before the view gets
                                // false and null.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onReport(false, null);
                            }
                        }
                        , new ErrorViewObserver<HomeContract.HomeView>(this) {

                            @Override
                            public void onErrorAlways(HomeContract.HomeView view, Throwable e,
                                                      Action action) {
                                // A thrown error ends exactly like a failed response, so onReport
                                // alone cannot say which one happened.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onReport(false, null);
                            }
                        }

                );
    }

    /**
     * page and typeId are passed to the service unchanged. Both failure paths hand the view null
     * instead of a HomeBean.
     */
    @SuppressLint("CheckResult")
    @Override
    public void listType(int page, int typeId) {

        //发起请求其间显示progressDlg
        getView().showLoading();

        // No page is remembered between calls. listType(1, t) and listType(2, t) are separate
        // requests, and merging their results is up to onListType.
        HelpApiManager.getInstance().
                getHelpService().listType(page, typeId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<HomeContract.HomeView, HomeBean>(this) {

                            @Override
                            public void onSuccess(HomeContract.HomeView view, HomeBean data) {

                                view.hideLoading();
                                view.onListType(true, data);
                            }

                            @Override
                            public void showError(HomeContract.HomeView view, int code, HomeBean data,
                                                  Action action) {
                                // super.showError runs first, and the HomeBean passed to this
                                // method is not forwarded.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onListType(false, null);
                            }
                        }
                        , new ErrorViewObserver<HomeContract.HomeView>(this) {

                            @Override
                            public void onErrorAlways(HomeContract.HomeView view, Throwable e,
                                                      Action action) {
                                // Thrown errors give the same onListType(false, null) as a failed
                                // response.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onListType(false, null);
                            }
                        }

                );
    }

    /**
     * Only id is sent to the server. position is handed back unchanged to onSaveFavorite on
     * success, while both failure paths report 0 for it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void saveFavorite(int id, int position) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // For example, saveFavorite(7, 12) sends only 7 to the service and on success ends in
        // onSaveFavorite(true, data, 12).
        HelpApiManager.getInstance().
                getHelpService().favoriteSave(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<HomeContract.HomeView, ApiResponse>(this) {
                            @Override
                            public void onSuccess(HomeContract.HomeView view, ApiResponse data) {
                                view.hideLoading();
                                view.onSaveFavorite(true, data, position);
                            }

                            @Override
                            public void showError(HomeContract.HomeView view, int code, ApiResponse data,
                                                  Action action) {
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                // Since 0 is also the first list position, the view must test the
                                // flag, not the position, to spot a failure.
                                view.onSaveFavorite(false, null, 0);
                            }
                        }
                        , new ErrorViewObserver<HomeContract.HomeView>(this) {

                            @Override
                            public void onErrorAlways(HomeContract.HomeView view, Throwable e,
                                                      Action action) {
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                // The thrown-error path reports the same false, null and 0.
                                view.onSaveFavorite(false, null, 0);
                            }
                        }

                );
    }
}
