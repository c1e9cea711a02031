/*
 * Two no-argument callbacks, onCamera and onAlbum, each handled separately.
 */
package com.branotra.listener;

public interface OnDualListener {

    /**
     * 第一个点击事件
     */
    void onCamera();

    /**
     * 第二个点击事件
     */
    void onAlbum();
}
