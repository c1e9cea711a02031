package com.branotra.listener;

import android.widget.ImageView;

/**
 * 加载图片接口
 */
public interface OnImageLoader {

    /**
     * 加载图片方法
     */
    void onImageLongClick(ImageView imageView, String url);
}
