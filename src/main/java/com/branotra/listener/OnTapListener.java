/*
 * Single no-argument callback, onTap, shaped like OnSimpleListener.onAction.
 */
package com.branotra.listener;

/**
 * 点击监听接口
 */
public interface OnTapListener {
    void onTap();
}
