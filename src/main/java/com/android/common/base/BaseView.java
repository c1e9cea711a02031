/*
 * What presenters and response observers may call on any screen, whether it is an activity or a
 * fragment.
 */
package com.android.common.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.android.common.view.LoadingManager;

/**
 * The view side of the MVP pair: what presenters and response observers ask of a screen.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String msg);

    String getPageName();

    /**
     * A Fragment already has public getActivity() and getContext() methods of these types, so
     * BaseFragment meets these two without code of its own.
     */
    FragmentActivity getActivity();

    Context getContext();

    void showDialog(LoadingManager.LoadingBuilder builder);

    void hideDialog();
}
