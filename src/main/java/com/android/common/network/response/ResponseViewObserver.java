/*
 * Handles a BaseResponse result for the presenter's view. It hides loading, logs the end of the
 * request, and calls onSuccess when the code matches the success code. On any other code it shows
 * the message as a toast. When that code is 2, it also hides the dialog and opens a login prompt
 * whose click navigates to the login route. The prompt is built on an activity: either the view
 * itself or a fragment's host activity. Nothing runs when the presenter returns no view.
 */
package com.android.common.network.response;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.common.base.BaseFragment;
import com.android.common.base.BaseSubjectActivity;
import com.android.common.base.BaseView;
import com.android.common.base.Presenter;
import com.android.common.utils.LogUtils;
import com.android.common.view.LoginPromptDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * desc : 响应消费者
 */
public abstract class ResponseViewObserver<V extends BaseView, T extends BaseResponse>
        extends ResponseConsumer<T> {

    /**
     * Read on every response, so the current view is used each time.
     */
    private Presenter<V> presenter;

    public interface Action {
        void run();
    }

    public ResponseViewObserver(Presenter<V> presenter) {
        this.presenter = presenter;
    }

    public void showError(final V view, int errorCode, T response, Action action) {
        if (view != null) {
            if (response != null) {
                // The toast is shown before the login check, so a code of 2 shows both its message
                // and the prompt.
                view.showToast(response.getMessage());
                // Re-emits the response on the Android main thread, so the dialog is built and
                // shown there even when the response arrives on another thread.
                Observable.just(response).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T t) {
                        // code 2 shows a login prompt
                        if (2 == t.getCode()) {
                            // Only these two base view types can host the prompt. Any other view
                            // with code 2 gets only the toast.
                            if (view instanceof BaseSubjectActivity) {
                                ((BaseSubjectActivity) view).hideDialog();
                                // The click listener opens the login screen through ARouter by its
                                // route path. The third constructor argument is null.
                                LoginPromptDialog dialog = new LoginPromptDialog((BaseSubjectActivity) view, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ARouter.getInstance().build("/login/LoginActivity").navigation();
                                    }
                                }, null);
                                dialog.show();
                            } else if (view instanceof BaseFragment) {
                                ((BaseFragment) view).hideDialog();
                                // The fragment's host activity is passed as the dialog's owner.
                                LoginPromptDialog dialog = new LoginPromptDialog(((BaseFragment) view).getHostActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ARouter.getInstance().build("/login/LoginActivity").navigation();
                                    }
                                }, null);
                                dialog.show();
                            }
                        }
                    }

                    // Errors from this one-item stream are ignored, so a failure while building
                    // the prompt is not reported.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                // A null response skips the login check and shows the fixed fallback text.
                view.showToast("数据异常");
            }

        }
    }

    @Override
    public void handleResponse(T response) {
        V view = presenter.getView();
        if (view != null) {
            dismissLoading(view, response);
            LogUtils.log("网络请求", "end");
            // Codes are compared as ints. For ApiResponse subtypes, "000000" and "0" succeed,
            // while an empty code becomes 10000 and fails.
            if (response.getCode() == response.getSuccessCode()) {
                onSuccess(view, response);
            } else {
                showError(view, response.getCode(), response, null);
            }
        }
    }

    /**
     * hideLoading runs for every view. The dialog is hidden only for the two base types, and a
     * code of 2 hides it again in showError.
     */
    private void dismissLoading(BaseView mView, BaseResponse response) {
        mView.hideLoading();
        if (mView instanceof BaseSubjectActivity) {
            ((BaseSubjectActivity)mView).hideDialog();
        } else if (mView instanceof BaseFragment) {
            ((BaseFragment)mView).hideDialog();
        }
    }

    /**
     * Called on the consumer's thread, and only for a success code with a non-null view.
     */
    public abstract void onSuccess(V view, T response);

}
