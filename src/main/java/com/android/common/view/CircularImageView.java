/*
 * Draws the image view's drawable as a circle or a rounded rectangle, chosen by the civShape
 * attribute; any other shape value uses normal ImageView drawing. Each shaped draw turns the
 * drawable into a bitmap and paints a mask shape into a new offscreen bitmap. It then draws the
 * image into that bitmap with SRC_IN so only the masked pixels remain, and scales the result onto
 * the view. The paint and the bounds, srcRect and dstRect rectangles are shared by onDraw and both
 * bitmap builders. The builders overwrite rectangles that onDraw must set again afterwards, and
 * onDraw resets the paint after every frame.
 */
package com.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.android.common.R;
import com.android.common.utils.BitmapUtils;

/**
 *  可实现圆形，圆角和直角三种图片常用的效果
 *  对图片不做精确裁减
 */
public class CircularImageView extends AppCompatImageView {
    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_ROUNDED_RECT = 2;

    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    private static final int DEFAULT_ROUND_RADIUS = 10;

    private static final Xfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final Xfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

    /**
     * Scratch rectangles reused on every draw. createCircleBitmap overwrites dstRect, and
     * createRoundRectBitmap overwrites both bounds and dstRect.
     */
    private Rect bounds = new Rect();
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    private RectF roundRect = new RectF();
    private Paint paint = new Paint();

    /**
     * 形状类别
     */
    private int shape;
    /**
     * 边框宽度
     */
    private int borderWidth;
    /**
     * 边框颜色
     */
    private int borderColor;
    /**
     * 圆角半径
     */
    private int roundRadius;

    /**
     * No attributes are read here, so shape stays SHAPE_NONE and the view draws like a plain
     * ImageView.
     */
    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
        shape = a.getInt(R.styleable.CircularImageView_civShape, SHAPE_NONE);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_civBorder, 0);
        borderColor = a.getColor(R.styleable.CircularImageView_civBorderColor, DEFAULT_BORDER_COLOR);
        // The default corner radius is 10dp, converted to pixels by dpToPx.
        roundRadius = a.getDimensionPixelSize(R.styleable.CircularImageView_civRoundRadius, dpToPx(context, DEFAULT_ROUND_RADIUS));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == SHAPE_CIRCLE) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                Bitmap b = BitmapUtils.drawableToBitmap(drawable);

                // bounds is the view area inset by borderWidth on every side, and the image circle
                // is fitted inside it.
                bounds.left = bounds.top = borderWidth;
                bounds.right = getWidth() - borderWidth;
                bounds.bottom = getHeight() - borderWidth;

                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                Bitmap bitmap = createCircleBitmap(b);
                calculateSrcRect(bitmap, srcRect);

                if (bitmap != null) {
                    int width;
                    // Fits the largest square into bounds and centres it along the longer side.
                    // For example, a 120x100 view with border 4 gives bounds 112x92 and dstRect
                    // (14, 4, 106, 96). This must run after createCircleBitmap, which overwrites
                    // dstRect.
                    if (bounds.width() < bounds.height()) {
                        width = bounds.width();
                        dstRect.left = bounds.left;
                        dstRect.top = bounds.top + (bounds.height() - bounds.width()) / 2;
                    } else {
                        width = bounds.height();
                        dstRect.left = bounds.left + (bounds.width() - bounds.height()) / 2;
                        dstRect.top = bounds.top;
                    }

                    dstRect.right = dstRect.left + width;
                    dstRect.bottom = dstRect.top + width;

                    // The border is a filled circle of radius min(w, h) / 2 at the view centre,
                    // painted before the image so only a ring shows around it. For example, a
                    // 100x100 view with border 4 shows a 4px ring around a 92px image.
                    if (borderWidth != 0) {
                        int w = getWidth();
                        int h = getHeight();

                        int r;
                        if (w < h) {
                            r = w / 2;
                        } else {
                            r = h / 2;
                        }

                        paint.setColor(borderColor);
                        canvas.drawCircle(w / 2, h / 2, r, paint);

                        paint.setXfermode(srcOverMode);
                    }
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }
            }
        } else if (shape == SHAPE_ROUNDED_RECT) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // A BitmapDrawable's bitmap is used directly; any other drawable is first turned
                // into a bitmap by BitmapUtils.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    int width = getWidth();
                    int height = getHeight();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    // The result is built at exactly the view's size, so drawing it with a null
                    // source rect copies it one to one into dstRect.
                    Bitmap bitmap = createRoundRectBitmap(bitmapDrawable.getBitmap(), width, height);
                    dstRect.left = 0;
                    dstRect.top = 0;
                    dstRect.right = width;
                    dstRect.bottom = height;
                    canvas.drawBitmap(bitmap, null, dstRect, paint);
                } else {
                    int width = getWidth();
                    int height = getHeight();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    Bitmap bitmap = createRoundRectBitmap(BitmapUtils.drawableToBitmap(drawable), width, height);
                    dstRect.left = 0;
                    dstRect.top = 0;
                    dstRect.right = width;
                    dstRect.bottom = height;
                    canvas.drawBitmap(bitmap, null, dstRect, paint);
                }
            }
        } else {
            super.onDraw(canvas);
        }
        // Clears the colour, xfermode, stroke style and width left by the helpers, so the next
        // frame starts from default paint settings.
        paint.reset();
    }

    private Bitmap createCircleBitmap(Bitmap original) {
        int w = original.getWidth();
        int h = original.getHeight();

        // The new bitmap has the original's size, so the original is drawn into it unscaled.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int r;
        if (w < h) {
            r = w / 2;
        } else {
            r = h / 2;
        }

        // The red colour has no visible effect: under SRC_IN the photo keeps its own colours and
        // only the circle's coverage acts as a mask.
        paint.setColor(Color.RED);
        canvas.drawCircle(w / 2, h / 2, r, paint);

        paint.setXfermode(srcInMode);

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = w;
        dstRect.bottom = h;
        canvas.drawBitmap(original, null, dstRect, paint);

        // Cleared so the final drawBitmap in onDraw composites normally.
        paint.setXfermode(null);

        return bitmap;
    }

    /**
     * 生成圆角图片
     */
    private Bitmap createRoundRectBitmap(Bitmap original, int w, int h) {
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = h;

        // The view must have a non-zero width and height. Bitmap.createBitmap rejects zero sizes,
        // and the crop below divides by the width.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        roundRect.set(bounds);

        paint.setColor(Color.RED);
        canvas.drawRoundRect(roundRect, roundRadius, roundRadius, paint);

        int toW = w;
        int toH = h;

        int fromW = original.getWidth();
        int fromH = original.getHeight();

        int useToW;
        int useToH;
        // Centre-crop by comparing aspect ratios through cross-multiplication. A source wider than
        // the view keeps its full height, otherwise it keeps its full width. For example, a
        // 400x200 source in a 100x100 view gives 200x200, and the left offset (400 - 200) / 2
        // yields srcRect (100, 0, 300, 200).
        if (fromW * toH / toW > fromH) {
            useToW = fromH * toW / toH;
            useToH = fromH;
        } else {
            useToW = fromW;
            useToH = fromW * toH / toW;
        }

        if (useToW == fromW) {
            srcRect.left = 0;
            srcRect.right = useToW;
            // Adding 0.5f rounds the centring offset to the nearest pixel.
            srcRect.top = (int) ((fromH - useToH) / 2f + 0.5f);
            srcRect.bottom = srcRect.top + useToH;
        } else {
            srcRect.top = 0;
            srcRect.bottom = useToH;
            srcRect.left = (int) ((fromW - useToW) / 2f + 0.5f);
            srcRect.right = srcRect.left + useToW;
        }

        paint.setXfermode(srcInMode);

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = toW;
        dstRect.bottom = toH;
        canvas.drawBitmap(original, srcRect, dstRect, paint);

        // The paint is still in SRC_IN here, so the stroke only colours pixels inside the mask.
        // Because the stroke is centred on the bitmap's edge, its outer half is dropped, leaving
        // about borderWidth / 2 visible.
        if (borderWidth != 0) {
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(roundRect, roundRadius, roundRadius, paint);
        }
        paint.setXfermode(null);

        return bitmap;
    }

    /**
     * 校正bitmap的位置
     */
    private void calculateSrcRect(Bitmap bitmap, Rect rect) {
        int sl;
        int st;
        int sr;
        int sb;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Takes the centred square whose side is the shorter dimension. For example, 300x200 gives
        // (50, 0, 250, 200).
        if (w < h) {
            sl = 0;
            st = (h - w) / 2;
            sr = sl + w;
            sb = st + w;
        } else {
            sl = (w - h) / 2;
            st = 0;
            sr = sl + h;
            sb = st + h;
        }
        rect.left = sl;
        rect.top = st;
        rect.right = sr;
        rect.bottom = sb;
    }

    private int dpToPx(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, plus 0.5 gives 26.75, which
        // truncates to 26.
        return (int) (value * metrics.density + 0.5f);
    }

}
