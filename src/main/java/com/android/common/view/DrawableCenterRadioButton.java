/*
 * Shifts a radio button's canvas so its compound drawable and text are centred together rather
 * than pinned to one edge. onLayout reads the compound drawables, pushes the content to the
 * drawable's side with gravity, and measures the text height. onDraw then translates the canvas by
 * half the unused space, stores that shift in offSize, and draws normally. onDraw needs onLayout
 * to have run first, since compoundDrawables is only assigned there.
 */
package com.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 让 drawable 与文字作为整体居中显示的 RadioButton
 */
public class DrawableCenterRadioButton extends AppCompatRadioButton {
	private Drawable[] compoundDrawables;
	//文本的高度(用于处理图片在上方或下方的情况)
	private float textHeight;
	//偏移量
	private float offSize;

	public DrawableCenterRadioButton(Context context) {
		super(context);
		init();
	}

	/**
	 * The last shift onDraw applied: horizontal for a left or right drawable, vertical for a top
	 * or bottom one. It is 0 until the first such draw.
	 */
	public float getOffSize() {
		return offSize;
	}


	/**
	 * 供子类执行初始化
	 */
	void init() {
	}


	@Override
	protected void onDraw(Canvas canvas) {
		int compoundDrawablePadding = getCompoundDrawablePadding();//获取图标与文字的间隔

		// Only the first drawable found is used, checked in the order left, right, top, bottom.
		// For example, width 200, text 60, drawable 24 and padding 8 give offX 92 and a shift of
		// 54 to the right.
		if (compoundDrawables[0] != null) {
			float paintWidth = getPaint().measureText(getText().toString());//文本的宽度
			float drawableWidth = compoundDrawables[0].getIntrinsicWidth();
			//偏移量
			float offX;
			if (TextUtils.isEmpty(getText())) {
				offX = drawableWidth;
			} else {
				offX = paintWidth + drawableWidth + compoundDrawablePadding;
			}
			//偏移
			offSize = (getWidth() - offX) / 2;
			canvas.translate(offSize, 0);
		} else if (compoundDrawables[2] != null) {
			float paintWidth = getPaint().measureText(getText().toString());//文本的宽度
			float drawableWidth = compoundDrawables[2].getIntrinsicWidth();

			float offX;
			if (TextUtils.isEmpty(getText())) {
				offX = drawableWidth;
			} else {
				offX = paintWidth + drawableWidth + compoundDrawablePadding;
			}
			//偏移
			offSize = (offX - getWidth()) / 2;
			canvas.translate(offSize, 0);
		} else if (compoundDrawables[1] != null) {
			float paintHeight = textHeight;//文本的高度
			float drawableHeight = compoundDrawables[1].getIntrinsicHeight();

			float offY;
			if (TextUtils.isEmpty(getText())) {
				offY = drawableHeight;
			} else {
				offY = paintHeight + drawableHeight + compoundDrawablePadding;
			}
			//偏移
			offSize = (getHeight() - offY) / 2;
			canvas.translate(0, offSize);
		} else if (compoundDrawables[3] != null) {
			float paintHeight = textHeight;//文本的高度
			float drawableHeight = compoundDrawables[3].getIntrinsicHeight();

			float offY;
			if (TextUtils.isEmpty(getText())) {
				offY = drawableHeight;
			} else {
				offY = paintHeight + drawableHeight + compoundDrawablePadding;
			}
			//偏移
			offSize = (offY - getHeight()) / 2;
			canvas.translate(0, offSize);
		}
		// The translation is not undone, so anything a subclass draws after this call uses the
		// shifted coordinates.
		super.onDraw(canvas);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		compoundDrawables = getCompoundDrawables();
		if (compoundDrawables[0] != null || compoundDrawables[2] != null) {
			// Gravity pins the content to the drawable's edge, which is the edge the onDraw shift
			// is measured from.
			setGravity((compoundDrawables[0] == null ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		} else if (compoundDrawables[1] != null || compoundDrawables[3] != null) {
			setGravity((compoundDrawables[1] == null ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL);
			Paint.FontMetrics fm = getPaint().getFontMetrics();//获取paint绘制的文本框
			// Measured only for top and bottom drawables; the left and right cases measure text
			// width in onDraw instead.
			textHeight = (float) Math.ceil(fm.descent - fm.ascent);//文本高度
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

}
