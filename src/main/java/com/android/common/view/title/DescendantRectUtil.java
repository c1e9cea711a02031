/*
 * Computes a descendant view's bounds in the coordinates of an ancestor ViewGroup. getRectInGroup
 * fills the rect with the descendant's size at the origin, then hands it to an offset strategy.
 * That strategy is chosen once, when the class loads, by API level. On Honeycomb and later it
 * delegates to RectOffsetHelper. Earlier versions use offsetDescendantRectToMyCoords and then add
 * back the descendant's own scroll.
 */
package com.android.common.view.title;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class DescendantRectUtil {
    private static final OffsetStrategy strategy;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            strategy = new HoneycombOffsetStrategy();
        } else {
            strategy = new LegacyOffsetStrategy();
        }
    }

    public static void getRectInGroup(ViewGroup ancestor, final View descendant, final Rect dstRect) {
        // Starts in the descendant's local space, so a 200x50 view gives (0,0,200,50); any
        // previous contents of dstRect are overwritten.
        dstRect.set(0, 0, descendant.getWidth(), descendant.getHeight());
        applyOffset(ancestor, descendant, dstRect);
    }

    static void applyOffset(ViewGroup ancestor, View descendant, Rect dstRect) {
        strategy.offsetRect(ancestor, descendant, dstRect);
    }

    private interface OffsetStrategy {
        public void offsetRect(ViewGroup ancestor, View descendant, Rect dstRect);
    }

    private static class HoneycombOffsetStrategy implements OffsetStrategy {
        @Override
        public void offsetRect(final ViewGroup ancestor, final View descendant, final Rect dstRect) {
            RectOffsetHelper.offsetRect(ancestor, descendant, dstRect);
        }
    }

    private static class LegacyOffsetStrategy implements OffsetStrategy {

        @Override
        public void offsetRect(ViewGroup ancestor, View descendant, Rect dstRect) {
            ancestor.offsetDescendantRectToMyCoords(descendant, dstRect);
            // The ancestor call also shifts by the descendant's own scroll, so adding
            // scrollX/scrollY cancels that: with scrollY 30, a top of 70 becomes 100.
            dstRect.offset(descendant.getScrollX(), descendant.getScrollY());
        }

    }
}
