package com.branotra.listener;

/**
 * 两个点击事件接口
 */
public interface OnClickPairListener {

    /**
     * 第一个点击事件
     */
    void onFirstClick();

    /**
     * 第二个点击回调
     */
    void onSecondClick();
}
