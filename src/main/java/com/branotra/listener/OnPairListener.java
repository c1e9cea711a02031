package com.branotra.listener;

/**
 * 两个点击事件接口
 */
public interface OnPairListener {

    /**
     * 第一个点击事件
     */
    void onModify();

    /**
     * 第二个点击回调
     */
    void onDelete();
}
