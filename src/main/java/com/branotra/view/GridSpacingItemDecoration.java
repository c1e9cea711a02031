/*
 * Spaces the items of a RecyclerView laid out by GridLayoutManager or StaggeredGridLayoutManager
 * and paints the gaps in one color. getItemOffsets reads the span count and the item's layout
 * position, splits the horizontal spacing between neighbouring columns, and adds a top gap only on
 * the first row. It always reserves a full spacing below each item. onDraw then fills a strip
 * below and a strip to the right of every attached child, using the paint built in the
 * constructor. The row and column helpers work from position and span count alone, branching on
 * the layout manager type and, for staggered grids, on orientation.
 */
package com.branotra.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, used both for the item offsets and as the thickness of the painted
     * strips.
     */
    private int spacing;
    /**
     * Anti-aliased fill paint carrying the color given to the constructor.
     */
    private Paint paint;

    public GridSpacingItemDecoration(int spacing, @ColorInt int color) {
        this.spacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The column is taken as position % spanCount, which matches the real column when each
        // item fills exactly one span.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        int spanCount = getSpanCount(parent);
        // Counts adapter items, not attached views, so an adapter must be set before layout runs.
        int childCount = parent.getAdapter().getItemCount();

        boolean isLastRow = isLastRow(parent, position, spanCount, childCount);
        boolean isFirstRow = isFirstRow(parent, position, spanCount, childCount);

        int left = 0;
        int right = 0;
        int top = 0;

        // Each item gives up spacing*(spanCount-1)/spanCount in total; left grows with the column
        // and right takes the rest, so one column's right plus the next column's left equals
        // spacing. With spacing 30 and 3 spans the base is 20, so column 0 gets left 0 and right
        // 20, column 1 gets 10 and 10, and column 2 gets 20 and 0, making each inner gap 20+10=30.
        left = spacing * (spanCount - 1) / spanCount;
        left = (position % spanCount) * (spacing - left);
        right = spacing * (spanCount - 1) / spanCount - left;
        if (isFirstRow) {
            // First-row items get the base amount above them, 20 in the example of 30 spacing over
            // 3 spans.
            top = spacing * (spanCount - 1) / spanCount;
        }

        // The bottom offset is always the full spacing, the same height as the strip drawSpacing
        // paints below each child.
        outRect.set(left, top, right, spacing);


    }

    /**
     * ItemDecoration.onDraw runs before the child views are drawn, so the strips sit beneath the
     * items and show where the items do not cover them.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawSpacing(c, parent);

    }

    /**
     * Iterates only attached children (getChildCount), so nothing is drawn for items that are off
     * screen. The right strip runs from the child's top to spacing past its bottom, which covers
     * the corner where it meets the bottom strip.
     */
    private void drawSpacing(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // draw bottom space
            final int topLeft = child.getLeft();
            final int topTop = child.getBottom() + params.bottomMargin;
            final int topRight = child.getRight();
            final int topBottom = topTop + spacing;
            if (paint != null) {
                c.drawRect(topLeft, topTop, topRight, topBottom, paint);
            }
            // draw rightSpace
            final int rightLeft = child.getRight() + params.rightMargin;
            final int rightTop = child.getTop();
            final int rightRight = rightLeft + spacing;
            final int rightBottom = child.getBottom() + spacing;
            if (paint != null) {
                c.drawRect(rightLeft, rightTop, rightRight, rightBottom, paint);
            }
        }
    }

    /**
     * For GridLayoutManager the row count is the ceiling of childCount/spanCount, and an item is
     * last when its row index plus one equals it: 7 items over 3 spans give 3 rows, so position 6
     * is last and 5 is not. A vertical staggered grid counts positions at or above childCount
     * minus the remainder (6 and up for 7 and 3), and a horizontal one counts every spanCount-th
     * position.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lines = childCount % spanCount == 0 ? childCount / spanCount
                    : childCount / spanCount + 1;

            return lines == (pos) / spanCount + 1;

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - childCount % spanCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid and vertical staggered layouts treat positions below spanCount as the first row, since
     * pos/spanCount is then 0. A horizontal staggered grid picks positions where pos+1 is a
     * multiple of spanCount, and any other layout manager gets false.
     */
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount,
                               int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lines = childCount % spanCount == 0 ? childCount / spanCount
                    : childCount / spanCount + 1;

            return (pos) / spanCount + 1 == 1;

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos < spanCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Grid and vertical staggered layouts mark every spanCount-th position as the last column (2,
     * 5, 8 with 3 spans). A horizontal staggered grid uses the remainder bound that isLastRow
     * applies to vertical ones.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                if (pos >= childCount - childCount % spanCount)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the layout manager is neither of the two grid types.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
}
