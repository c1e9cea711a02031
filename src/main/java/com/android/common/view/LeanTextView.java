/*
 * A text view that draws its text rotated about the view's centre by an angle in degrees, and
 * measures itself square. The angle comes from the degree attribute when inflated, or from
 * setmDegrees, which redraws at once.
 */
package com.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.android.common.R;

public class LeanTextView extends AppCompatTextView {
    private int degrees;

    /**
     * Without attributes the view keeps the inherited gravity and an angle of 0.
     */
    public LeanTextView(Context context) {
        super(context, null);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeanTextView);
        degrees = a.getDimensionPixelSize(R.styleable.LeanTextView_degree, 0);
        a.recycle();
    }

    public int getmDegrees() {
        return degrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The canvas is saved first so restore() undoes both the padding shift and the rotation
        // for any later drawing.
        canvas.translate(this.getCompoundPaddingLeft(), this.getExtendedPaddingTop());
        canvas.rotate(degrees, getWidth() / 2.0F, getHeight() / 2.0F);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to equal the measured width, so a 200×60 measure becomes 200×200,
        // leaving room for the turned text.
        this.setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setmDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }
}
