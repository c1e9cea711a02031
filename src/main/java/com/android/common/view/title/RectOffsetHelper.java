/*
 * Converts a rect from a descendant's coordinates into an ancestor's. It builds one matrix from
 * the ancestor down to the descendant, maps the rect through it and rounds to whole pixels. A
 * Matrix and a RectF are kept per thread and reused, so after the first call on a thread nothing
 * is allocated.
 */
package com.android.common.view.title;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a rect from a descendant's coordinates to an ancestor's, through each view's position,
 * scroll and transform matrix on the way up.
 */
class RectOffsetHelper {

    private static final ThreadLocal<Matrix> MATRIX = new ThreadLocal<>();
    private static final ThreadLocal<RectF> RECT_F = new ThreadLocal<>();

    private RectOffsetHelper() {
    }

    static void offsetRect(ViewGroup ancestor, View descendant, Rect rect) {
        Matrix m = MATRIX.get();
        if (m == null) {
            m = new Matrix();
            MATRIX.set(m);
        } else {
            // The cached matrix still holds the previous call's transform, so it must be reset
            // before reuse.
            m.reset();
        }
        offsetDescendantMatrix(ancestor, descendant, m);

        RectF rectF = RECT_F.get();
        if (rectF == null) {
            rectF = new RectF();
            RECT_F.set(rectF);
        }
        rectF.set(rect);
        m.mapRect(rectF);
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel; for
        // example, 10.6 becomes 11 and 10.4 becomes 10.
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    /**
     * Recurses up to the child of target first, so the outer transforms go in before the inner
     * ones. Each parent's scroll is then subtracted, and the view's own position and matrix are
     * added. If target is never reached, the walk stops at the top view.
     */
    private static void offsetDescendantMatrix(ViewParent target, View view, Matrix m) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != target) {
            View vp = (View) parent;
            offsetDescendantMatrix(target, vp, m);
            m.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        m.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            m.preConcat(view.getMatrix());
        }
    }
}
