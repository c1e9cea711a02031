package com.branotra.listener;

/**
 * 两个点击事件接口
 */
public interface OnPageListener {

    /**
     * 第一个点击事件
     */
    void onDelete();

    /**
     * 第二个点击回调
     */
    void onReport();
}
