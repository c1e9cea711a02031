/*
 * Drives a home screen fragment: the post list, a total view count, the index tip, the agreement
 * article and post reports. Each public method builds one request through the shared help service.
 * It binds the request to the fragment's lifecycle up to DESTROY by casting the view to
 * BaseFragment. It then routes success and both failure paths to a matching view method that takes
 * a flag and either the bean or null. allViewSum is the only combined call: it zips the index tip
 * with the view total and adds them into one number. No state is kept between calls.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.android.common.base.BaseFragment;
import com.android.common.base.Presenter;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.android.common.utils.LogUtils;
import com.branotra.bean.HomeBean;
import com.branotra.bean.NumBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.TipBean;
import com.branotra.mvp.contract.PostContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

public class HomePresenter2 extends Presenter<PostContract.PostView> implements PostContract.Presenter {

    /**
     * Only builds the request; nothing is sent until allViewSum subscribes to the zip.
     */
    private Observable<NumBean> fetchViewSum() {
        /** 获取所有帖子浏览的总数量 */
        return HelpApiManager.getInstance().getHelpService().allViewSum();
    }

    /**
     * Uses the same key as loadIndexTip, but allViewSum subscribes to its own copy of this
     * request, so the tip is fetched again for the sum.
     */
    private Observable<TipBean> fetchIndexTip() {
        /**获取首页提示语*/
        return HelpApiManager.getInstance().getHelpService().parameter("index_page_view");
    }

    @SuppressLint("CheckResult")
    @Override
    public void report(String category, String content, String invitationId) {
        /** 举报，类型固定为 1 */
        getView().showLoading();
        // category, content and invitationId are passed unchanged, and the fourth argument is
        // always null.
        HelpApiManager.getInstance().getHelpService().report(category, content, 1, null, invitationId)
                .compose(((BaseFragment) getView()).bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PostContract.PostView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(PostContract.PostView view, ApiResponse bean) {
                        view.hideLoading();
                        view.onReportResult(true, bean);
                    }

                    @Override
                    public void showError(PostContract.PostView view, int errorCode, ApiResponse response, Action action) {
                        // In every failure callback in this file the base showError runs first,
                        // then loading is hidden and the view gets false with null.
                        super.showError(view, errorCode, response, action);
                        view.hideLoading();
                        view.onReportResult(false, null);
                    }
                }, new ErrorViewObserver<PostContract.PostView>(this) {
                    @Override
                    public void onErrorAlways(PostContract.PostView view, Throwable e, Action action) {
                        // Errors raised by the stream produce the same false, null result as a
                        // failed response, so the view needs only one failure branch.
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.onReportResult(false, null);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void allViewSum() {
        /** 帖子浏览总数加上参数 index_page_view 的值 */
        Observable.zip(fetchIndexTip(), fetchViewSum(), new BiFunction<TipBean, NumBean, Integer>() {
            @Override
            public Integer apply(TipBean tipBean, NumBean numBean) throws Exception {
                int tip = 0;
                // tip stays 0 when the data is null or empty, because TextUtils.isEmpty treats
                // both as empty.
                if (!TextUtils.isEmpty(tipBean.getData())) {
                    // A value containing a decimal point is parsed as a float and cast, which
                    // drops the fraction toward zero: "12.9" gives 12 and "-3.7" gives -3. Text
                    // that is not a number throws NumberFormatException, and that exception
                    // reaches the error consumer below.
                    if (tipBean.getData().contains(".")) {
                        tip = (int) Float.parseFloat(tipBean.getData());
                    } else {
                        tip = Integer.parseInt(tipBean.getData());
                    }
                }
                int sum = numBean.getData();
                // Example: a tip of "100" and a total of 250 give 350, while an empty tip gives
                // just 250. The int addition wraps on overflow.
                return tip + sum;
            }
        })
                .compose(((BaseFragment) getView()).<Integer>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(integer -> {
                    // Unlike the observers elsewhere, these lambdas read getView() when the result
                    // arrives and skip the update if the view is null.
                    if (getView()!=null){
                        getView().showViewSum(true,integer);
                    }

                }, throwable -> {
                    // Only the message is logged. The view receives false and 0, never a partial
                    // sum.
                    LogUtils.logMessage(throwable.getMessage());
                    if (getView()!=null){
                        getView().showViewSum(false,0);
                    }
                });
    }

    /**
     * 获取首页提示语
     * key=index_page_view
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadIndexTip() {
        // This method does not call showLoading itself, yet every callback still calls
        // hideLoading.
        HelpApiManager.getInstance().getHelpService().parameter("index_page_view")
                .compose(((BaseFragment)getView()).<TipBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PostContract.PostView, TipBean>(this) {
                    @Override
                    public void onSuccess(PostContract.PostView view, TipBean bean) {
                        view.hideLoading();
                        view.showIndexTip(true,bean);
                    }

                    @Override
                    public void showError(PostContract.PostView view, int errorCode, TipBean response, Action action) {
                        super.showError(view, errorCode, response, action);
                        view.hideLoading();
                        view.showIndexTip(false,null);
                    }
                }, new ErrorViewObserver<PostContract.PostView>(this) {
                    @Override
                    public void onErrorAlways(PostContract.PostView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showIndexTip(false,null);
                    }
                });
    }

    /**
     * 获取协议
     * title=用户使用协议
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadAgreement() {
        getView().showLoading();
        // Sends the same request as AgreementPresenter.loadAgreement but is bound to the
        // fragment's lifecycle and reports to PostView.
        HelpApiManager.getInstance().getHelpService().articles("用户使用协议")
                .compose(((BaseFragment)getView()).bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PostContract.PostView, PactBean>(this) {
                    @Override
                    public void onSuccess(PostContract.PostView view, PactBean bean) {
                        view.hideLoading();
                        view.showAgreement(true, bean);
                    }

                    @Override
                    public void showError(PostContract.PostView view, int errorCode, PactBean response, Action action) {
                        super.showError(view, errorCode, response, action);
                        view.hideLoading();
                        view.showAgreement(false, null);
                    }
                }, new ErrorViewObserver<PostContract.PostView>(this) {
                    @Override
                    public void onErrorAlways(PostContract.PostView view, Throwable e, Action action) {
                        super.onErrorAlways(view, e, action);
                        view.hideLoading();
                        view.showAgreement(false, null);
                    }
                });
    }

    /**
     * 首页列表
     */
    @SuppressLint("CheckResult")
    @Override
    public void getHomeList(String areaId, int page, String keyword) {
        // areaId, page and keyword are passed through unchanged. On either failure path the view
        // gets false with a null list.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().getHomeList(areaId, page, keyword)
                .compose(((BaseFragment)getView()).<HomeBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<PostContract.PostView, HomeBean>(this) {
                               @Override
                               public void onSuccess(PostContract.PostView view, HomeBean bean) {
                                   // hideLoading runs before showHomeList in each callback, so
                                   // loading is cleared before the list or the failure is shown.
                                   view.hideLoading();
                                   view.showHomeList(true,bean);
                               }

                               @Override
                               public void showError(PostContract.PostView view, int errorCode, HomeBean response, Action action) {
                                   super.showError(view, errorCode, response, action);
                                   view.hideLoading();
                                   view.showHomeList(false,null);
                               }
                           }, new ErrorViewObserver<PostContract.PostView>(this) {
                               @Override
                               public void onErrorAlways(PostContract.PostView view, Throwable e, Action action) {
                                   super.onErrorAlways(view, e, action);
                                   view.hideLoading();
                                   view.showHomeList(false,null);
                               }
                           }
                );
    }
}
