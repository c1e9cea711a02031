/*
 * Lets a presenter reach its view without holding it strongly.
 */
package com.android.common.base;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly; getView() is null before attachView and after detachView.
 */
public class Presenter<V extends BaseView> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        // A weak reference, so a presenter kept alive elsewhere does not keep a destroyed screen
        // in memory.
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            // Cleared before being dropped, so any copy of this reference also yields null.
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
