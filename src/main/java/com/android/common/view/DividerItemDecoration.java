/*
 * Spaces and paints dividers for a RecyclerView laid out in a line: getItemOffsets reserves the
 * gap after each item and onDraw paints into it, both with the same rule that skips the last
 * adapter item and views with no adapter position. The colour is resolved once into a filled Paint
 * at construction. A non-null drawable takes priority and is re-bounded for every gap. Any
 * orientation other than LinearLayoutManager.HORIZONTAL is treated as vertical.
 */
package com.android.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.common.R;
import com.android.common.utils.ResourceUtils;

/**
 * Gap of sizePx after every item but the last (below it for VERTICAL, to its right for
 * HORIZONTAL), filled with the drawable when one is given, else with the colour.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(int orientation) {
        // Defaults: the common_divider colour resource, 1 px thick, no drawable.
        this(orientation, R.color.common_divider, 1, null);
    }

    public DividerItemDecoration(int orientation, @ColorRes int color, int sizePx, Drawable drawable) {
        this.orientation = orientation;
        this.size = sizePx;
        this.drawable = drawable;
        paint.setColor(ResourceUtils.getColor(color));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Index getItemCount() - 1 is the last item, so it gets no gap; NO_POSITION covers views
        // with no current adapter position, such as ones being removed. Example: with 5 items,
        // positions 0 to 3 get the gap and 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDraw runs before the children are drawn, so dividers are painted beneath the items.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same skip rule as getItemOffsets, so paint lands only where space was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The margin is added because the reserved gap lies outside the child's margin.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect rect;
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                int left = child.getRight() + params.rightMargin;
                rect = new Rect(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                // Example: a child whose bottom is 200, with bottomMargin 8 and size 2, gets a
                // rect from 208 to 210 across the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                rect = new Rect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size);
            }
            // One drawable instance serves every gap, so its bounds are reset before each draw.
            if (drawable != null) {
                drawable.setBounds(rect);
                drawable.draw(c);
            } else {
                c.drawRect(rect, paint);
            }
        }
    }
}
