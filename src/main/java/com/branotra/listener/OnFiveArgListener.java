package com.branotra.listener;

/**
 * 五个参数的回调接口
 */
public interface OnFiveArgListener {

    /**
     * The tapped position, then the tag's id, name, template and isOnlyDefaultMobile value.
     */
    void onSelect(int position, int id, String name, String template, int isOnlyDefaultMobile);
}
