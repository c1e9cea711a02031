package com.branotra.listener;

/**
 * Only w and h are passed; the previous size is not available here.
 */
public interface OnSizeChangeListener {

    /**
     * 大小改变监听
     */
    void onSizeChanged(int w, int h);
}
