/*
 * Serves the ReportContract.CarView with two requests, a parameter lookup and a report submission.
 * Both build their call from the HelpApiManager singleton, bind it to the hosting activity's
 * DESTROY event and subscribe with a ResponseViewObserver for responses and an ErrorViewObserver
 * for thrown errors. Every outcome hides the loading state before calling the view, and failures
 * pass null data.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.TipBean;
import com.branotra.mvp.contract.ReportContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Presenter for the report screen. It fetches the tips text and submits a report with an optional
 * comment id.
 */
public class TipReportPresenter extends Presenter<ReportContract.CarView> implements
        ReportContract.ReportPresenter {

    /**
     * The key "publish_tips" is fixed, so each call asks for the same parameter, and the result
     * arrives as a TipBean.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadTips() {

        // getView() is cast to BaseActivity, so the view must be an activity extending it, or
        // ClassCastException is thrown.
        HelpApiManager.getInstance().
                getHelpService().parameter("publish_tips")
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<ReportContract.CarView, TipBean>(this) {

                            @Override
                            public void onSuccess(ReportContract.CarView view, TipBean data) {

                                view.hideLoading();
                                view.onTips(true, data);
                            }

                            @Override
                            public void showError(ReportContract.CarView view, int code, TipBean data,
                                                  Action action) {
                                // The base handling of the failed response runs first, and the
                                // TipBean received here is dropped.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onTips(false, null);
                            }
                        }
                        , new ErrorViewObserver<ReportContract.CarView>(this) {

                            @Override
                            public void onErrorAlways(ReportContract.CarView view, Throwable e,
                                                      Action action) {
                                // A thrown error gives the same onTips(false, null).
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onTips(false, null);
                            }
                        }

                );
    }

    /**
     * This method takes invitationId before commentId, but the service takes commentId before
     * invitationId. The arguments are reordered on the call below.
     */
    @SuppressLint("CheckResult")
    @Override
    public void report(String category, String content, int type, String invitationId, String commentId) {
        //发起请求其间显示progressDlg
        getView().showLoading();

        // type is passed through as given. The feed and collection presenters always send 1.
        HelpApiManager.getInstance().
                getHelpService().report(category, content, type, commentId, invitationId)
                .compose(((BaseActivity) getView()).bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(

                        new ResponseViewObserver<ReportContract.CarView, ApiResponse>(this) {

                            // With the reorder, report(cat, text, 2, "i9", "c4") sends cat, text,
                            // 2, "c4", "i9". Success then hands the view the raw ApiResponse, with
                            // neither id echoed back.
                            @Override
                            public void onSuccess(ReportContract.CarView view, ApiResponse data) {

                                view.hideLoading();
                                view.onReport(true, data);
                            }

                            @Override
                            public void showError(ReportContract.CarView view, int code, ApiResponse data,
                                                  Action action) {
                                // super.showError runs before the view is told false and null.
                                super.showError(view, code, data, action);

                                view.hideLoading();
                                view.onReport(false, null);
                            }
                        }
                        , new ErrorViewObserver<ReportContract.CarView>(this) {

                            @Override
                            public void onErrorAlways(ReportContract.CarView view, Throwable e,
                                                      Action action) {
                                // Thrown errors end the same way as a failed response.
                                super.onErrorAlways(view, e, action);

                                view.hideLoading();
                                view.onReport(false, null);
                            }
                        }

                );
    }
}
