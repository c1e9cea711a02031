/*
 * Loads the blacklist as a single BlackBean and deletes one entry by id, reporting each outcome to
 * the BlacklistView. Both methods build their call from the HelpApiManager singleton, bind it to
 * the hosting activity's DESTROY event and subscribe with a ResponseViewObserver for responses and
 * an ErrorViewObserver for thrown errors. On every path the view callback runs first and
 * hideLoading second, and failures pass null data.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.BlackBean;
import com.branotra.mvp.contract.BlacklistContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class BlacklistEditPresenter extends Presenter<BlacklistContract.BlacklistView> implements
        BlacklistContract.BlacklistPresenter {

    /**
     * The request takes no page or filter argument, so there is no paging at this level.
     */
    @SuppressLint("CheckResult")
    @Override
    public void blacklist() {

        //发起请求其间显示progressDlg
        getView().showLoading();

        // The cast requires the view to be an activity extending BaseActivity; otherwise it throws
        // ClassCastException.
        HelpApiManager.getInstance().
                getHelpService().blacklist()
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<BlacklistContract.BlacklistView, BlackBean>(this) {

                            @Override
                            public void onSuccess(BlacklistContract.BlacklistView view, BlackBean data) {

                                // onBlacklist runs before hideLoading, so the loading state is
                                // still shown while the view handles the data.
                                view.onBlacklist(true, data);

                                view.hideLoading();
                            }

                            @Override
                            public void showError(BlacklistContract.BlacklistView view, int code, BlackBean data,
                                                  Action action) {
                                // The base handling of the failed response runs first. The
                                // BlackBean received here is not passed on.
                                super.showError(view, code, data, action);

                                view.onBlacklist(false, null);

                                view.hideLoading();
                            }
                        }
                        , new ErrorViewObserver<BlacklistContract.BlacklistView>(this) {

                            @Override
                            public void onErrorAlways(BlacklistContract.BlacklistView view, Throwable e,
                                                      Action action) {
                                // A thrown error ends with the same false and null as a failed
                                // response.
                                super.onErrorAlways(view, e, action);

                                view.onBlacklist(false, null);

                                view.hideLoading();
                            }
                        }

                );
    }

    /**
     * id is sent as given and is not passed back in onBlackDelete, so a view that removes a row
     * must remember which id it asked to delete.
     */
    @SuppressLint("CheckResult")
    @Override
    public void blackDelete(int id) {

        HelpApiManager.getInstance().
                getHelpService().blackDelete(id)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<BlacklistContract.BlacklistView, ApiResponse>(this) {

                            @Override
                            public void onSuccess(BlacklistContract.BlacklistView view, ApiResponse data) {

                                // Success hands the view the raw ApiResponse. The list is not
                                // reloaded here, so refreshing it is up to the view.
                                view.onBlackDelete(true, data);

                                view.hideLoading();
                            }

                            @Override
                            public void showError(BlacklistContract.BlacklistView view, int code, ApiResponse data,
                                                  Action action) {
                                super.showError(view, code, data, action);

                                view.onBlackDelete(false, null);

                                view.hideLoading();
                            }
                        }
                        , new ErrorViewObserver<BlacklistContract.BlacklistView>(this) {

                            @Override
                            public void onErrorAlways(BlacklistContract.BlacklistView view, Throwable e,
                                                      Action action) {
                                // As in blacklist, the thrown-error path reports the same result
                                // as a failed response.
                                super.onErrorAlways(view, e, action);

                                view.onBlackDelete(false, null);

                                view.hideLoading();
                            }
                        }

                );
    }
}
