/*
 * Reports vertical drag direction over a RecyclerView to an OnScrollDirectionListener. Added as an
 * item-touch listener, it feeds each intercepted event to a GestureDetector, whose onScroll
 * compares the gesture's start and current Y and passes false when the finger has moved up, true
 * when it has moved down.
 */
package com.branotra.listener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表滑动事件帮助类
 */
public class RecyclerSwipeHelper implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private View childView;
    private RecyclerView recyclerView;
    private OnScrollDirectionListener listener;

    public RecyclerSwipeHelper(Context context, OnScrollDirectionListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 is the down event, so the test is cumulative and fires on every scroll step:
                // down at y=500, now at y=480 gives 20 > 1, reported as false. Moves of 1 pixel or
                // less report nothing.
                if (e1.getY() - e2.getY() > 1) {//向上滑
                    RecyclerSwipeHelper.this.listener.onScrollDirection(false);
                } else if (e2.getY() - e1.getY() > 1) {//向下滑
                    RecyclerSwipeHelper.this.listener.onScrollDirection(true);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        this.recyclerView = recyclerView;
        this.childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        gestureDetector.onTouchEvent(motionEvent);
        // Returning false leaves every event with the RecyclerView, so scrolling and clicks still
        // work and this helper only observes.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
