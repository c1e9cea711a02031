/*
 * Sends a stream error to the view held by a presenter, but only when getView returns non-null.
 * Hooks fire in a fixed order: onErrorReceived, then onErrorAlways. After that comes either a
 * network toast followed by onErrorTimeout for socket and unknown-host errors, or onErrorOther for
 * every other error.
 */
package com.android.common.network.response;

import com.android.common.R;
import com.android.common.base.BaseView;
import com.android.common.base.Presenter;
import com.android.common.utils.ResourceUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * desc : 失败响应消费者
 */
public abstract class ErrorViewObserver<V extends BaseView> extends ErrorConsumer {

    /**
     * Asked for the view on each error, so a view that is gone by then gets no hooks.
     */
    private Presenter<V> presenter;

    public interface Action {
        void run();
    }

    public ErrorViewObserver(Presenter<V> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleError(Throwable throwable) {
        V view = presenter.getView();
        if (view != null) {
            onErrorReceived(view, throwable);
            onErrorAlways(view, throwable, null);
            // SocketException also matches its subclasses, such as ConnectException, so a refused
            // connection gets the same toast as a timeout.
            if (throwable instanceof SocketTimeoutException
                    || throwable instanceof SocketException
                    || throwable instanceof UnknownHostException) {
                view.showToast(ResourceUtils.getString(R.string.toast_network_timeout));
                // The action argument passed to every hook here is null, so overrides must not
                // call it.
                onErrorTimeout(view, throwable, null);
            } else {
                onErrorOther(view, throwable, null);
            }
        }

    }

    /**
     * Default hooks are empty, so subclasses override only the ones they need.
     */
    public void onErrorReceived(BaseView view, Throwable throwable) {

    }

    public void onErrorOther(V view, Throwable throwable, Action action) {
    }

    public void onErrorAlways(V view, Throwable throwable, Action action) {
    }

    public void onErrorTimeout(V view, Throwable throwable, Action action) {
    }
}
