/*
 * Creates the presenter after the base onCreate has built the layout and attaches this activity as
 * its view, which requires the subclass to implement I; onDestroy detaches and drops it after base
 * teardown, and a null presenter is skipped.
 */
package com.android.common.base;

import android.os.Bundle;

public abstract class BaseMVPActicity<I extends BaseView, P extends Presenter<I>> extends BaseSubjectActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView((I) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
    }

    //创建presenter
    protected abstract P createPresenter();

}
