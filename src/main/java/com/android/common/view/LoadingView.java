/*
 * Draws an animated spinner of twelve short rounded ticks set around the centre, each shaded
 * between light and dark grey. Every draw queues a tick runnable 80 ms later; it advances the
 * frame and invalidates, which draws again, so the shading rotates for as long as the view is
 * drawn. Tick sizes and stroke width follow the view's measured size, set in onSizeChanged.
 */
package com.android.common.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.common.utils.DensityUtils;

/**
 * 加载时的旋转动画
 */
public class LoadingView extends View {
    private float tickLength;
    private float radius;
    private float strokeWidth = 2;
    private Paint paint;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private int startColor = Color.parseColor("#CCCCCC");
    private int endColor = Color.parseColor("#333333");

    int tickCount = 12;
    /**
     * 360 / 12 gives 30 degrees between ticks.
     */
    float angleStep = 360f / tickCount;
    int frame = 0;
    float centerX, centerY;

    /**
     * Each run moves the darkest tick one step, because every tick's colour is keyed on frame plus
     * its index.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            ++frame;
            invalidate();
        }
    };


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DensityUtils.dp2px(strokeWidth);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the queued runnable stops the redraw loop once the view leaves the window.
        removeCallbacks(ticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tick = tickCount - 1;
        while (tick >= 0) {
            int cur = Math.abs(frame + tick);
            // The factor runs from 1/12 to 12/12; at frame 0, tick 11 gives 12/12, the end colour,
            // and tick 0 gives 1/12, near the start colour.
            float factor = (cur % tickCount + 1) * 1.0f / tickCount;
            int color = (int) colorEvaluator.evaluate(factor, startColor, endColor);

            paint.setColor(color);
            float left = centerX + radius;
            float right = left + tickLength / 3f;
            canvas.drawLine(left, centerY, right, centerY, paint);
            canvas.drawCircle(left, centerY, strokeWidth / 2f, paint);
            canvas.drawCircle(right, centerY, strokeWidth / 2f, paint);

            // Twelve rotations of 30 degrees add up to 360, so the canvas ends each draw facing as
            // it began.
            canvas.rotate(angleStep, centerX, centerY);
            tick--;
        }
        postDelayed(ticker, 80);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a width of 100 px, tickLength is 50 and radius 20, so each tick runs from 20 to
        // about 36.7 px right of the centre.
        tickLength = getMeasuredWidth() / 2;
        radius = tickLength / 2.5f;
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        // Scales a 2 dp stroke to the width: a view 60 dp wide gets a 4 dp stroke.
        strokeWidth = DensityUtils.dp2px(2) * 1.0f * getMeasuredWidth() / DensityUtils.dp2px(30.0f);
        paint.setStrokeWidth(strokeWidth);
    }
}
