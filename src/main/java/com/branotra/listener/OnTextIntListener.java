package com.branotra.listener;

/**
 * 字符串和int回调接口
 */
public interface OnTextIntListener {

    /**
     * 点击事件
     *
     * @param str 字符串回调
     * @param id  int值
     */
    void onTextInt(String str, int id);
}
