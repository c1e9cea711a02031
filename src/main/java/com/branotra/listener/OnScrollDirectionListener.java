package com.branotra.listener;

/**
 * RecyclerSwipeHelper passes false when the finger moves up the screen and true when it moves
 * down.
 */
public interface OnScrollDirectionListener {

    /**
     * 滑动方向监听
     *
     * @param isUp 是否向上滚动
     */
    void onScrollDirection(boolean isUp);
}
