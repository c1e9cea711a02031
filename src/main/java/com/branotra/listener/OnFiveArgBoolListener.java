/*
 * Same arguments as OnFiveArgListener, but the last is a boolean.
 */
package com.branotra.listener;

/**
 * 五个参数的回调接口
 */
public interface OnFiveArgBoolListener {

    void onSelect(int position, int id, String name, String template, boolean onlyDefaultMobile);
}
