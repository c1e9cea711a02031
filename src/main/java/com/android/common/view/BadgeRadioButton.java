/*
 * Draws a red count badge near the top-right of a radio button's top drawable, on top of the
 * centring its parent class applies. Every style setter stores its value and then calls setCount
 * with the current count. setCount turns the count into badge text, remeasures that text when it
 * has characters, and invalidates. onDraw then reads these shared fields to draw a dot, a circle
 * or a rounded pill with the digits. The badge is drawn only when a top drawable was present when
 * init ran and the count is not zero.
 */
package com.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.common.R;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.DensityUtils;

/**
 * 提示消息圆圈
 */
public class BadgeRadioButton extends DrawableCenterRadioButton {
	private Paint textPaint;
	private Paint bgPaint;

	private Paint strokePaint;

	private RectF rect;
	private float textWidth;
	private float badgeTextHeight;
	/**
	 * Badge label: null hides the badge, an empty string draws a plain dot, otherwise it holds the
	 * digits or "99+" chosen by setCount.
	 */
	private String text;
	private float textSize;
	private int backgroundColor;
	private int textColor;
	/**
	 * onDraw may raise this value itself to keep the badge inside the view, and the raised value
	 * stays in the field.
	 */
	private int offsetY;
	private boolean shadowEnabled;
	private int offsetX;
    private int badgePadding;
	private boolean showExactCount;
	private boolean showBorder = false;

	private int count;

	private Drawable[] capturedDrawables;
	/**
	 * Top drawable captured in init. Its intrinsic width places the badge, and while it is null
	 * onDraw draws no badge.
	 */
	private Drawable drawable;

	public BadgeRadioButton(Context context) {
		super(context);
		init();
	}


	@Override
	void init() {
		super.init();
		// Software rendering lets the shadow layer on bgPaint show under filled shapes, not only
		// under text.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.textSize = ResourceUtils.getDimension(R.dimen.font_tiny);
		this.badgePadding = DensityUtils.dpToPx(4);
		this.shadowEnabled = false;
		this.backgroundColor = ResourceUtils.getColor(R.color.ios_popup_dialog_actionsheet_red);
		this.textColor = Color.WHITE;
		this.offsetX = 0;
		this.offsetY = 0;
		this.textWidth = 0;
		this.badgeTextHeight = 0;
		this.rect = new RectF(0, 0, 0, 0);
		// Compound drawables are read only here, during construction, so the badge relies on a
		// drawableTop given through the constructor's attributes.
		this.capturedDrawables = getCompoundDrawables();
		// 角标只在设置了 drawableTop 时绘制
		if (capturedDrawables[1] != null) {
			drawable = capturedDrawables[1];
		}
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setSubpixelText(true);
		textPaint.setFakeBoldText(true);
		// SRC_IN keeps text pixels only where the badge background is already painted, which is
		// why onDraw paints the shape before the digits.
		textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setDither(true);
		textPaint.setColor(this.textColor);
		textPaint.setTextSize(this.textSize);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setDither(true);
		bgPaint.setColor(this.backgroundColor);
		// onDraw calls applyShadow again on every frame, so a later setShadowEnabled call takes
		// effect on the next draw.
		applyShadow(shadowEnabled, bgPaint);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setDither(true);
		strokePaint.setColor(ResourceUtils.getColor(R.color.color_black));
	}


	/**
	 * 数据太长是否显示所有数字或者99+
	 *
	 * @param show boolean
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setShowExactCount(final boolean show) {
		this.showExactCount = show;
		// Re-running setCount reformats a count above 99 under the new rule. For example, 150
		// becomes "150" or "99+".
		return setCount(this.count);
	}


	/**
	 * 设置背景颜色
	 *
	 * @param backgroundColor int
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setBadgeBackgroundColor(@ColorInt final int backgroundColor) {
		this.backgroundColor = backgroundColor;
		bgPaint.setColor(this.backgroundColor);
		return setCount(this.count);
	}


	/**
	 * 设置字体大小
	 *
	 * @param textSize float
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setBadgeTextSize(final float textSize) {
		this.textSize = textSize;
		// The paint size changes first so that setCount remeasures the text at the new size.
		textPaint.setTextSize(this.textSize);
		return setCount(this.count);
	}


	/**
	 * 是否给角标添加边框
	 * @param showBorder boolean
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setShowBorder(final boolean showBorder) {
		this.showBorder = showBorder;
		return setCount(this.count);
	}


	/**
	 * 设置字体颜色
	 *
	 * @param textColor int
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setBadgeTextColor(final int textColor) {
		this.textColor = textColor;
		textPaint.setColor(this.textColor);
		return setCount(this.count);
	}


	/**
	 * 是否设置阴影
	 *
	 * @param shadowEnabled boolean
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setShadowEnabled(final boolean shadowEnabled) {
		this.shadowEnabled = shadowEnabled;
		// Only the flag is stored here. onDraw applies it to bgPaint on the next frame.
		return setCount(this.count);
	}

    /**
     * 设置角标的内边距
     *
     * @param padding int
     * @return BadgeRadioButton
     */
    public BadgeRadioButton setBadgePadding(final int padding) {
        this.badgePadding = padding;
        return setCount(this.count);
    }


	/**
	 * 设置x轴的偏移量
	 *
	 * @param offsetX int
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setOffsetX(final int offsetX) {
		this.offsetX = offsetX;
		return setCount(this.count);
	}

	/**
	 * 设置y轴的偏移量
	 *
	 * @param offsetY int
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setOffsetY(final int offsetY) {
		this.offsetY = offsetY;
		return setCount(this.count);
	}


	/**
	 * 设置数值
	 *
	 * @param count int
	 * @return BadgeRadioButton
	 */
	public BadgeRadioButton setCount(final int count) {
		// Negative counts become an empty label (a dot), zero becomes null (no badge), 1 to 99
		// become their digits, and larger counts become their digits or "99+". For example, -3
		// gives a dot and 7 gives "7".
		this.count = count;
		if (this.count < 0)
			this.text = "";
		else if (this.count == 0) {
			this.text = null;
		} else if (this.count <= 99) {
			this.text = String.valueOf(this.count);
		} else if (this.count > 99) {
			this.text = this.showExactCount ? String.valueOf(this.count) : "99+";
		}
		// Empty text keeps the previous metrics. A dot's radius therefore uses the last measured
		// badgeTextHeight; before any digits that is 0, so the radius is badgePadding alone.
		if (!TextUtils.isEmpty(this.text)) {
			updateTextMetrics();
		}
		invalidate();
		return this;
	}

	private void updateTextMetrics() {
		// Ascent is negative, so the absolute sum is the ascent's height minus the descent. For
		// example, ascent -28 and descent 7 give 21, the height the circle and pill are sized
		// around.
		this.badgeTextHeight = Math.abs(textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent);
		this.textWidth = textPaint.measureText(this.text);
	}

	private void applyShadow(final boolean enabled, final Paint paint) {
		final int x = DensityUtils.dpToPx(1.0F);
		final int y = DensityUtils.dpToPx(1.5F);
		// A blur radius of 0 removes the shadow layer, so when disabled no shadow is drawn despite
		// the 1dp and 1.5dp offsets. The shadow colour is black with alpha 0x33.
		paint.setShadowLayer(enabled ? DensityUtils.dpToPx(2.0F) : 0.0F, x, y, 0x33000000);
	}

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent's onDraw leaves its centring translation on the canvas, so the badge is
        // placed relative to the shifted drawable. (getWidth() + drawable width) / 2, with integer
        // division, is the right edge of the horizontally centred top drawable.
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        if (text == null) {
            return;
        }
        applyShadow(shadowEnabled, bgPaint);

        // offSize is the parent's vertical shift, and the badge's top edge sits at offsetY -
        // badgePadding. offsetY is raised to at least badgePadding - offSize so that edge stays at
        // or below the view's top. For example, padding 12 and offSize 5 force offsetY up to 7.
        float offSize = this.getOffSize();
        if (badgePadding > offSize) {
            float tempOffset = badgePadding - offSize;
            if (tempOffset > offsetY) {
                offsetY = (int) tempOffset;
            }
        }
        // Dots and one-character labels share the same circle, of radius badgeTextHeight / 2 +
        // badgePadding, centred at the badge's x.
        if (text.length() == 0) {
            canvas.drawCircle((getWidth() + drawable.getIntrinsicWidth()) / 2 + offsetX, badgeTextHeight / 2 + offsetY,
                    badgeTextHeight / 2 + badgePadding, bgPaint);
            if (showBorder) {
                canvas.drawCircle((getWidth() + drawable.getIntrinsicWidth()) / 2 + offsetX, badgeTextHeight / 2 + offsetY,
                        badgeTextHeight / 2 + badgePadding, strokePaint);
            }
        } else if (text.length() <= 1) {
            canvas.drawCircle((getWidth() + drawable.getIntrinsicWidth()) / 2 + offsetX, badgeTextHeight / 2 + offsetY,
                    badgeTextHeight / 2 + badgePadding, bgPaint);
            if (showBorder) {
                canvas.drawCircle((getWidth() + drawable.getIntrinsicWidth()) / 2 + offsetX, badgeTextHeight / 2 + offsetY,
                        badgeTextHeight / 2 + badgePadding, strokePaint);
            }
        } else {
            // Two or more characters get a pill: textWidth plus the padding on each side wide, and
            // badgeTextHeight plus the padding above and below tall. Its corner radius is half the
            // height, so the ends are semicircles. For example, "99+" measuring 30px with padding
            // 8 gives a 46px-wide pill.
            rect.set(
                    ((getWidth() + drawable.getIntrinsicWidth()) / 2 - textWidth / 2 - badgePadding + offsetX),
                    (-badgePadding + offsetY),
                    ((getWidth() + drawable.getIntrinsicWidth()) / 2 + textWidth / 2 + badgePadding + offsetX),
                    (badgeTextHeight + badgePadding + offsetY));
            canvas.drawRoundRect(rect, (badgeTextHeight / 2) + badgePadding, badgeTextHeight / 2 + badgePadding, bgPaint);
            if (showBorder) {
                canvas.drawRoundRect(rect, (badgeTextHeight / 2) + badgePadding, badgeTextHeight / 2 + badgePadding, strokePaint);
            }
        }
        // The baseline at badgeTextHeight + offsetY puts the digits just below offsetY, inside the
        // badge.
        canvas.drawText(this.text,
                (getWidth() + drawable.getIntrinsicWidth()) / 2 - textWidth / 2 + offsetX, badgeTextHeight + offsetY, textPaint);
    }
}
