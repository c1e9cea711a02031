/*
 * Follows the same flow as the list observer, but for string responses. It hides the loading
 * indicators, logs the end of the request, then calls onSuccess on a matching code or shows the
 * message as a toast otherwise. Unlike the generic observer, a code of 2 shows no login prompt
 * here.
 */
package com.android.common.network.response;

import com.android.common.base.BaseFragment;
import com.android.common.base.BaseSubjectActivity;
import com.android.common.base.BaseView;
import com.android.common.base.Presenter;
import com.android.common.utils.LogUtils;

public abstract class StringViewObserver<V extends BaseView> extends ResponseConsumer<StringResponse> {

    private Presenter<V> presenter;

    public interface Action {
        void run();
    }

    public StringViewObserver(Presenter<V> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleResponse(StringResponse response) {
        V view = presenter.getView();
        // Without a view, the response is dropped and this code does not hide the loading
        // indicator.
        if (view != null) {
            dismissLoading(view, response);
            LogUtils.log("网络请求", "end");
            // Success needs the parsed code to equal 0. For example, "000000" goes to onSuccess,
            // while "1001" goes to showError with 1001.
            if (response.getCode() == response.getSuccessCode()) {
                onSuccess(view, response);
            } else {
                showError(view, response.getCode(), response, null);
            }
        }
    }

    private void dismissLoading(BaseView mView, StringResponse response) {
        mView.hideLoading();
        if (mView instanceof BaseSubjectActivity) {
            ((BaseSubjectActivity)mView).hideDialog();
        } else if (mView instanceof BaseFragment) {
            ((BaseFragment)mView).hideDialog();
        }
    }

    /**
     * Override this method to change error display. The default only shows a toast, using the
     * fixed fallback text when the response or its message is missing.
     */
    public void showError(V view, int errorCode, StringResponse response, ResponseViewObserver.Action action) {
        if (view != null) {
            if (response != null) {
                view.showToast(response.getMessage());
            } else {
                view.showToast("数据异常");
            }

        }
    }

    /**
     * Reached only with a non-null view, after loading has been hidden.
     */
    public abstract void onSuccess(V view, StringResponse response);

}
