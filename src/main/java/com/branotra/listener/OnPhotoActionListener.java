package com.branotra.listener;

/**
 * Four no-argument callbacks, onDetails, onReport, onPhone and onFavorite, all of which
 * implementers must supply.
 */
public interface OnPhotoActionListener {

    /**
     * 第一个点击事件回调
     */
    void onDetails();

    /**
     * 第二个点击事件回调
     */
    void onReport();

    /**
     * 第三个点击事件
     */
    void onPhone();

    /**
     * 第四个点击事件
     */
    void onFavorite();

}
