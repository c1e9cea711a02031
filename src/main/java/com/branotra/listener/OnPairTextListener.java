package com.branotra.listener;

/**
 * 两个点击事件接口
 */
public interface OnPairTextListener {

    /**
     * 第一个点击事件
     */
    void onNoTypeSelected();

    /**
     * 第二个点击回调
     */
    void onConfirm(String category, String content);
}
