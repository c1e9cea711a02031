package com.branotra.listener;

/**
 * int回调接口
 */
public interface OnIntValueListener {

    /**
     * int回调
     *
     * @param id int值
     */
    void onValue(int id);
}
