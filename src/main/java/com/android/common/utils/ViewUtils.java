/*
 * Small View helpers: adding a full-size view over another inside the same parent, widening a
 * view's tap target with a TouchDelegate, and setting TextView compound drawables from resource
 * ids. The Click- and Text-named methods forward their arguments unchanged to expandTouchArea and
 * setCompoundDrawables.
 */
package com.android.common.utils;

import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 视图工具类
 */
public class ViewUtils {

    private ViewUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Adds overlay to content's parent at full size, above content (the parent is the window's
     * content FrameLayout once content is set). Callers only pass false for the flag.
     */
    public static void attachView(View content, View overlay, boolean flag) {
        // A view with no parent, or whose parent is not a ViewGroup, is skipped silently;
        // otherwise addView appends overlay as the last child, which is why it draws above
        // content.
        if (content == null || !(content.getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) content.getParent()).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Grows the view's touch area by dp on each side, through a TouchDelegate on its parent (one
     * delegate per parent, so the last call wins there).
     */
    public static void expandTouchArea(final View view, final int dp) {
        final View parent = (View) view.getParent();
        // A view not yet added to a hierarchy has no parent, so the call does nothing and must be
        // repeated once the view is attached.
        if (parent == null) {
            return;
        }
        // Posting defers the work until after the pending layout pass; before layout getHitRect
        // would return an empty rectangle and the delegate area would be wrong.
        parent.post(new Runnable() {
            @Override
            public void run() {
                int px = DensityUtils.dp2px(dp);
                Rect rect = new Rect();
                // The hit rect is in the parent's coordinates, the space TouchDelegate expects.
                // Example: with px 20, a hit rect of (50, 50, 150, 90) grows to (30, 30, 170,
                // 110).
                view.getHitRect(rect);
                rect.left -= px;
                rect.top -= px;
                rect.right += px;
                rect.bottom += px;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static void expandClickArea(View view, int dp) {
        expandTouchArea(view, dp);
    }

    /**
     * Drawable resource ids at their intrinsic size; 0 leaves that side empty.
     */
    public static void setCompoundDrawables(TextView textView, @DrawableRes int left,
                                            @DrawableRes int top, @DrawableRes int right,
                                            @DrawableRes int bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static void setTextDrawables(TextView textView, @DrawableRes int left,
                                        @DrawableRes int top, @DrawableRes int right,
                                        @DrawableRes int bottom) {
        setCompoundDrawables(textView, left, top, right, bottom);
    }
}
