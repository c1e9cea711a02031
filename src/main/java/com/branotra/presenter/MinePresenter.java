/*
 * Serves a screen with three independent requests: an app version check, the invitation type list
 * and a combined comment count. The version and type requests follow one pattern. Each shows
 * loading and binds to the host activity until DESTROY, then reports true with the bean or false
 * with null before hiding loading. loadCommentCount instead zips two count requests, adds them,
 * and reports the sum through the CardView interface rather than the presenter's own view type. No
 * fields are kept; the two fetch helpers only build requests.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.BaseActivity;
import com.android.common.base.BaseFragment;
import com.android.common.base.Presenter;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.LabelBean;
import com.branotra.bean.NumBean;
import com.branotra.bean.VersionBean;
import com.branotra.mvp.contract.CardContract;
import com.branotra.mvp.contract.InvitationContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

/**
 * checkAppVersion and invitationTypeList cast the view to BaseActivity. loadCommentCount casts it
 * to BaseFragment and CardContract.CardView. Each method therefore needs a view of the matching type.
 */
public class MinePresenter extends Presenter<InvitationContract.InvitationView> implements InvitationContract.Presenter {

    /**
     * Only builds the request; it runs when loadCommentCount subscribes to the zip.
     */
    private Observable<NumBean> fetchBeCommentCount() {
        /** 我最新被评论的数量 */
        return HelpApiManager.getInstance().getHelpService().myBeCommentCount();
    }

    /**
     * Supplies the first operand of the sum in loadCommentCount.
     */
    private Observable<NumBean> fetchCommentCount() {
        /** 我最新评论数量 */
        return HelpApiManager.getInstance().getHelpService().myCommentCount();
    }

    @SuppressLint("CheckResult")
    @Override
    public void checkAppVersion() {
        getView().showLoading();

        // Both values are fixed and sent with every version check. They are declared as locals, so
        // no other method shares them.
        final String TYPE_ANDROID = "1";
        final String APP_KEY = "bangbang";

        // The view must be a BaseActivity, or the cast throws after showLoading has already run.
        HelpApiManager.getInstance().getHelpService().getAppVersion(TYPE_ANDROID, APP_KEY)
                .compose(((BaseActivity) getView()).<VersionBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<InvitationContract.InvitationView, VersionBean>(this) {

                               @Override
                               public void onSuccess(InvitationContract.InvitationView view, VersionBean versionBean) {
                                   // The version result reaches the view before loading is hidden.
                                   view.showVersion(true, versionBean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(InvitationContract.InvitationView view, int errorCode, VersionBean versionBean, Action action) {
                                   // The base showError runs first, then the view gets false with
                                   // null.
                                   super.showError(view, errorCode, versionBean, action);
                                   view.showVersion(false, null);
                                   view.hideLoading();
                               }

                           }, new ErrorViewObserver<InvitationContract.InvitationView>(this) {
                               @Override
                               public void onErrorAlways(InvitationContract.InvitationView view, Throwable e, Action action) {
                                   // A stream error ends in the same false, null version result.
                                   super.onErrorAlways(view, e, action);
                                   view.showVersion(false, null);
                                   view.hideLoading();
                               }
                           }
                );
    }

    /**
     * This call shows no loading indicator. zip pairs the first item of each request, so both must
     * succeed; if either fails, no sum is computed and the view gets false with 0. The view is
     * cast to BaseFragment for the binding and to CardContract.CardView in both consumers, so it
     * must be both.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadCommentCount() {
        /** 最新评论数量与被评论数量之和 */
        Observable.zip(fetchCommentCount(), fetchBeCommentCount(), new BiFunction<NumBean, NumBean, Integer>() {
            @Override
            public Integer apply(NumBean numBean, NumBean numBean2) throws Exception {
                // Example: 3 comments and 5 received comments give 8. The int addition wraps on
                // overflow.
                return numBean.getData() + numBean2.getData();
            }
        })
                .compose(((BaseFragment) getView()).<Integer>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(integer -> {
                    ((CardContract.CardView) getView()).showCommentCount(true, integer);
                }, throwable -> {
                    ((CardContract.CardView) getView()).showCommentCount(false, 0);
                });
    }

    /**
     * Same request and callbacks as InvitationPresenter.invitationTypeList, but the result goes to
     * InvitationContract.InvitationView.
     */
    @SuppressLint("CheckResult")
    @Override
    public void invitationTypeList() {
        /** 邀请分类 */
        getView().showLoading();
        // Uses the same activity binding as checkAppVersion, so the request stops at the
        // activity's DESTROY event.
        HelpApiManager.getInstance().getHelpService().invitationTypeList()
                .compose(((BaseActivity) getView()).<LabelBean>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new ResponseViewObserver<InvitationContract.InvitationView, LabelBean>(this) {

                               @Override
                               public void onSuccess(InvitationContract.InvitationView view, LabelBean bean) {
                                   // The labels reach the view before loading is hidden.
                                   view.showLabels(true, bean);
                                   view.hideLoading();
                               }

                               @Override
                               public void showError(InvitationContract.InvitationView view, int errorCode, LabelBean bean, Action action) {
                                   // The base showError runs first, then the labels are reported
                                   // as failed with null.
                                   super.showError(view, errorCode, bean, action);
                                   view.showLabels(false, null);
                                   view.hideLoading();
                               }

                           }, new ErrorViewObserver<InvitationContract.InvitationView>(this) {
                               @Override
                               public void onErrorAlways(InvitationContract.InvitationView view, Throwable e, Action action) {
                                   // A stream error gives the same false, null result as a failed
                                   // response.
                                   super.onErrorAlways(view, e, action);
                                   view.showLabels(false, null);
                                   view.hideLoading();
                               }
                           }
                );

    }
}
