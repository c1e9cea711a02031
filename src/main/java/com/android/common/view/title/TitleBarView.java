/*
 * Inflates its content into itself and keeps references to the bar, icon, title, right-side and
 * divider views, which each setter changes directly. Several public methods only forward to
 * another setter under a different name. The status-bar setters find the activity by unwrapping
 * the context and skip the window when none is found; setTranslucent still changes the padding in
 * that case.
 */
package com.android.common.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.R;

/**
 * The screen's title bar (layout title_bar, found by TitleBarAttacher): back icon on the left,
 * title in the middle, text or icon on the right, a bottom line; or a custom layout in place of
 * the three. The setters chain. It is always as tall as its content, even when the include asks
 * for match_parent.
 */
public class TitleBarView extends LinearLayout {

    private FrameLayout barLayout;
    private ImageView leftView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightIconView;
    private View dividerView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attach set to true makes the content this view's children, so the
        // findViewById calls below can resolve ids that title_bar_content must contain.
        LayoutInflater.from(context).inflate(R.layout.title_bar_content, this, true);
        barLayout = (FrameLayout) findViewById(R.id.fl_title_bar);
        leftView = (ImageView) findViewById(R.id.iv_title_bar_left);
        titleView = (TextView) findViewById(R.id.tv_title_bar_title);
        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        rightIconView = (ImageView) findViewById(R.id.iv_title_bar_right);
        dividerView = findViewById(R.id.v_title_bar_divider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is swapped for UNSPECIFIED, so the measured height is the sum
        // of the children's wanted heights; an exact spec of 800px still gives the bar its content
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public TitleBarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public TitleBarView setTitleText(String title) {
        return setTitle(title);
    }

    public TitleBarView setTitleSize(float sizeSp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    /**
     * Only the back icon gets this listener. The four methods below forward here, so whichever of
     * them is called last wins.
     */
    public TitleBarView setBackListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setBackClickListener(View.OnClickListener listener) {
        return setBackListener(listener);
    }

    public TitleBarView setLeftClickListener(View.OnClickListener listener) {
        return setBackListener(listener);
    }

    public TitleBarView setOnBackClickListener(View.OnClickListener listener) {
        return setBackListener(listener);
    }

    public TitleBarView setOnLeftClickListener(View.OnClickListener listener) {
        return setBackListener(listener);
    }

    /**
     * The text and the icon share one listener, and each call replaces the earlier one on both.
     */
    public TitleBarView setRightClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
        rightIconView.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setOnRightClickListener(View.OnClickListener listener) {
        return setRightClickListener(listener);
    }

    /**
     * Setting text also shows it, so a setMenuVisible(false) call has to come after this one to
     * keep the text hidden.
     */
    public TitleBarView setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setRightTextColor(@ColorInt int color) {
        rightTextView.setTextColor(color);
        return this;
    }

    public TitleBarView setRightTextSize(float sizeSp) {
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    public TitleBarView setRightIcon(@DrawableRes int resId) {
        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setRightDrawable(@DrawableRes int resId) {
        return setRightIcon(resId);
    }

    /**
     * A null drawable hides the back icon.
     */
    public TitleBarView setLeftIcon(Drawable drawable) {
        leftView.setImageDrawable(drawable);
        leftView.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    /**
     * Unlike the Drawable overload, this one always makes the view visible, whatever resId is
     * given.
     */
    public TitleBarView setLeftIcon(@DrawableRes int resId) {
        leftView.setImageResource(resId);
        leftView.setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleBarView showBottomLine(boolean visible) {
        return setDividerVisible(visible);
    }

    /**
     * This hides the icon like setLeftIcon(null) does but keeps the image, so passing true later
     * brings back the same icon.
     */
    public TitleBarView setBackVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Shows or hides the right side (text and icon).
     */
    public TitleBarView setMenuVisible(boolean visible) {
        // Each right view shows only if visible is true and it has content. For example, after
        // only setRightIcon, passing true shows the icon while the empty text stays GONE.
        rightTextView.setVisibility(visible && rightTextView.length() > 0 ? VISIBLE : GONE);
        rightIconView.setVisibility(visible && rightIconView.getDrawable() != null ? VISIBLE : GONE);
        return this;
    }

    /**
     * Colours the window's status bar.
     */
    public TitleBarView setStatusBarColor(@ColorInt int color) {
        Activity activity = findActivity();
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
        return this;
    }

    /**
     * true lays the window out under a transparent status bar and pads this bar down by the
     * status bar's height; false undoes it.
     */
    public TitleBarView setTranslucent(boolean translucent) {
        Activity activity = findActivity();
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int visibility = decor.getSystemUiVisibility();
            // Only these two bits are set or cleared; every other flag in the current visibility
            // is kept.
            decor.setSystemUiVisibility(translucent ? visibility | flags : visibility & ~flags);
            if (translucent) {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // This runs even when no activity is found. Passing false sets the top padding to 0, which
        // also drops any top padding set in XML.
        setPadding(getPaddingLeft(), translucent ? getStatusBarHeight() : 0, getPaddingRight(),
                getPaddingBottom());
        return this;
    }

    /**
     * Puts the layout in place of the back icon, title and right side; its views are then found
     * through findViewById. Callers always pass 0 as the second argument.
     */
    public TitleBarView setLayout(@LayoutRes int layoutId, int flag) {
        // Removing the old children takes the built-in icon, title and right views out of the bar.
        // The fields still point to them, so the setters keep changing views that are no longer
        // shown.
        barLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, barLayout, true);
        // The height is changed in place on the existing params; the addView done by inflate has
        // already asked for a layout, so the new height is used.
        barLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    public TitleBarView layout(@LayoutRes int layoutId, int flag) {
        return setLayout(layoutId, flag);
    }

    public TitleBarView attachLayout(@LayoutRes int layoutId, int flag) {
        return setLayout(layoutId, flag);
    }

    public TitleBarView inflateLayout(@LayoutRes int layoutId, int flag) {
        return setLayout(layoutId, flag);
    }

    private int getStatusBarHeight() {
        // Looks up the platform dimen by name; an id of 0 means it was not found, so the padding
        // falls back to 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Follows base contexts until an Activity turns up, since getContext may return a wrapper;
     * returns null when the chain runs out without one.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
