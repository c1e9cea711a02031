package com.branotra.listener;

/**
 * Passes the row position and the index of the tapped image in that row.
 */
public interface OnSizeChangeListener {

    /**
     * 大小改变监听
     */
    void onImageClick(int position, int imagePosition);
}
