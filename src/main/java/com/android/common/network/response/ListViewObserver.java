/*
 * Delivers a list response to the presenter's current view. It hides the loading indicators, logs
 * the end of the request, then calls onSuccess when the parsed code equals the success code. On
 * any other code it shows a toast. When the presenter has no view, nothing happens.
 */
package com.android.common.network.response;

import com.android.common.base.BaseFragment;
import com.android.common.base.BaseSubjectActivity;
import com.android.common.base.BaseView;
import com.android.common.base.Presenter;
import com.android.common.utils.LogUtils;

public abstract class ListViewObserver<V extends BaseView, T> extends ListResponseConsumer<T> {

    private Presenter<V> presenter;

    public ListViewObserver(Presenter<V> presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the response message, which ApiResponse replaces with a fixed text when it is empty. A
     * null response shows that same text directly. Override this method to change how errors are
     * shown.
     */
    public void showError(V view, int errorCode, ListResponse<T> response, ResponseViewObserver.Action action) {
        if (view != null) {
            if (response != null) {
                view.showToast(response.getMessage());
            } else {
                view.showToast("数据异常");
            }

        }
    }

    @Override
    protected void handleResponse(ListResponse<T> response) {
        V view = presenter.getView();
        if (view != null) {
            // Loading is hidden before the code check, so the indicator goes away on success and
            // on error alike.
            dismissLoading(view, response);
            LogUtils.log("网络请求", "end");
            // A non-numeric code makes getCode throw, and the exception leaves accept before
            // either branch runs.
            if (response.getCode() == response.getSuccessCode()) {
                onSuccess(view, response);
            } else {
                showError(view, response.getCode(), response, null);
            }
        }
    }

    private void dismissLoading(BaseView mView, ListResponse<T> response) {
        mView.hideLoading();
        // Views of these two base types also have a dialog to hide. Other views only get
        // hideLoading.
        if (mView instanceof BaseSubjectActivity) {
            ((BaseSubjectActivity)mView).hideDialog();
        } else if (mView instanceof BaseFragment) {
            ((BaseFragment)mView).hideDialog();
        }
    }

    public abstract void onSuccess(V view, ListResponse<T> response);

    public interface Action {
        void run();
    }

}
