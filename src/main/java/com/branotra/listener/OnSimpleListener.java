package com.branotra.listener;

/**
 * 点击监听接口
 */
public interface OnSimpleListener {

    /**
     * 点击事件
     */
    void onAction();
}
