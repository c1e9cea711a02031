/*
 * Ties a presenter's life to the fragment's onCreate/onDestroy span. The presenter exists before
 * any view callback and is gone after destruction.
 */
package com.android.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Fragment side of MVP: the presenter is made and attached in onCreate, before initView and the
 * first visibility callback, and detached in onDestroy.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends Presenter<V>> extends BaseFragment {

    public P presenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (null != presenter) {
            // Unchecked cast: a subclass must itself implement V, or the presenter holds a view of
            // the wrong type.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        // super runs first, so DESTROY reaches lifecycle-bound streams before the presenter loses
        // its view.
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
            // Cleared so a later call sees null instead of a detached presenter.
            presenter = null;
        }
    }
}
