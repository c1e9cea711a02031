package com.branotra.listener;

/**
 * 字符串回调接口
 */
public interface OnTextListener {

    /**
     * 点击事件
     *
     * @param str 字符串回调
     */
    void onText(String str);
}
