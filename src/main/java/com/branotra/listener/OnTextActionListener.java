package com.branotra.listener;

import android.support.annotation.NonNull;

/**
 * 点击和文字回调事件
 */
public interface OnTextActionListener {

    /**
     * 文字回调
     *
     * @param text 回调的文字
     */
    void onSend(@NonNull String text);

    /**
     * 点击事件
     */
    void onCancel();
}
