package com.branotra.listener;

/**
 * 五个参数的回调接口
 */
public interface OnFiveArgListener {

    /**
     * id is text while userId is numeric; page and position come first.
     */
    void onSelect(int page, int position, String id, String title, int userId);
}
