/*
 * Inflates the given layout once and makes it the dialog's content, keeping the context, the
 * window and the inflated root in protected fields for subclasses. Both constructors run the same
 * init and differ only in theme and in the cancelable flag. The window helpers write straight to
 * the Window that init cached.
 */
package com.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose content is one layout; subclasses find their views in contentView and place the
 * window through setGravity / setWidth / setWindowAnimation.
 */
public class LayoutDialog extends Dialog {

    protected Context context;
    protected Window window;
    protected View contentView;

    public LayoutDialog(Context context, @LayoutRes int layoutId, @StyleRes int theme) {
        super(context, theme);
        init(context, layoutId);
    }

    /**
     * With the dialog theme of the context; cancelable says whether back closes it.
     */
    public LayoutDialog(Context context, @LayoutRes int layoutId, boolean cancelable) {
        super(context);
        init(context, layoutId);
        setCancelable(cancelable);
    }

    private void init(Context context, @LayoutRes int layoutId) {
        this.context = context;
        // Must come before setContentView, which adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent the root's layout_width and layout_height attributes are not applied.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        window = getWindow();
    }

    public void setGravity(int gravity) {
        window.setGravity(gravity);
    }

    /**
     * width is in pixels or a WindowManager.LayoutParams constant such as MATCH_PARENT;
     * setAttributes is what makes the window take the new width.
     */
    public void setWidth(int width) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    public void setWindowAnimation(@StyleRes int animationStyle) {
        window.setWindowAnimations(animationStyle);
    }
}
