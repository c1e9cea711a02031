package com.android.common.base;

/**
 * The same base as BaseMvpFragment, under the spelling some fragments use.
 */
public abstract class BaseMVPFragment<V extends BaseView, P extends Presenter<V>> extends BaseMvpFragment<V, P> {
}
