/*
 * Builds a dialog from the dialog_alert_builder layout and keeps references to its title, message,
 * content container, two buttons and the divider between them. Each setter writes into one of
 * those views and returns this, so calls chain before show(). Colour overloads take colour
 * resource ids resolved through ResourceUtils, except setTextColor, which takes a colour int. The
 * divider's visibility is recalculated every time a button is set.
 */
package com.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.common.R;
import com.android.common.utils.ResourceUtils;

/**
 * iOS-style alert: title, message (or rich content, or a custom layout) and up to two buttons.
 * The setters chain; each part shows once it is set. A button closes the dialog, then runs its
 * listener.
 */
public class AlertDialogBuilder extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private ViewGroup contentLayout;
    private TextView negativeView;
    private TextView positiveView;
    private View buttonDivider;

    public AlertDialogBuilder(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, since Android refuses
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_builder);
        if (getWindow() != null) {
            // A transparent window background lets the layout's own background be all that shows
            // around the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Views are looked up once; every setter relies on these ids existing in
        // dialog_alert_builder.
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        contentLayout = (ViewGroup) findViewById(R.id.fl_alert_dialog_content);
        negativeView = (TextView) findViewById(R.id.tv_alert_dialog_negative);
        positiveView = (TextView) findViewById(R.id.tv_alert_dialog_positive);
        buttonDivider = findViewById(R.id.v_alert_dialog_button_divider);
    }

    public AlertDialogBuilder setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setTitleText(String title) {
        return setTitle(title);
    }

    /**
     * sizeSp is applied in scaled pixels, so it follows the user's font scale; a null typeface
     * with a style keeps the default family, bold or normal.
     */
    public AlertDialogBuilder setTitleText(String title, @ColorRes int color, int sizeSp, boolean bold) {
        setTitle(title);
        titleView.setTextColor(ResourceUtils.getColor(color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setMessage(String message, @ColorRes int color) {
        setMessage(message);
        messageView.setTextColor(ResourceUtils.getColor(color));
        return this;
    }

    /**
     * Each longer setMessage calls the shorter one first, so the view is visible and coloured
     * before the size is applied.
     */
    public AlertDialogBuilder setMessage(String message, @ColorRes int color, float sizeSp) {
        setMessage(message, color);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    /**
     * Only gravity changes here; the message view is not made visible, so pair this with
     * setMessage or setContent.
     */
    public AlertDialogBuilder setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * Rich text (spans) in the message slot.
     */
    public AlertDialogBuilder setContent(CharSequence content) {
        // This shares messageView with setMessage, so whichever of the two is called last decides
        // the text.
        messageView.setText(content);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextView getContentTextView() {
        return messageView;
    }

    /**
     * Inflates the layout into the body; its views are then found through findViewById.
     */
    public AlertDialogBuilder setContentLayout(@LayoutRes int layoutId) {
        // Clearing first makes a second call replace the earlier layout rather than stack under
        // it.
        contentLayout.removeAllViews();
        // With a parent given and attachToRoot true, the inflated root keeps its layout_
        // attributes and is added to contentLayout directly.
        LayoutInflater.from(getContext()).inflate(layoutId, contentLayout, true);
        contentLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setCustomLayout(@LayoutRes int layoutId) {
        return setContentLayout(layoutId);
    }

    public AlertDialogBuilder setTextColor(@IdRes int viewId, @ColorInt int color) {
        // Dialog.findViewById searches the whole content, so this reaches views added by
        // setContentLayout; a missing id or a view that is not a TextView is ignored.
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveView, text, listener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, @ColorRes int color, View.OnClickListener listener) {
        setPositiveButton(text, listener);
        positiveView.setTextColor(ResourceUtils.getColor(color));
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeView, text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, @ColorRes int color, View.OnClickListener listener) {
        setNegativeButton(text, listener);
        negativeView.setTextColor(ResourceUtils.getColor(color));
        return this;
    }

    /**
     * Left maps to the negative button and right to the positive one.
     */
    public AlertDialogBuilder setLeftButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public AlertDialogBuilder setRightButton(String text, @ColorRes int color, View.OnClickListener listener) {
        return setPositiveButton(text, color, listener);
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs lets the listener show other UI without this
                // dialog still on top; the listener receives the clicked button view.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Checked after this button has been made visible, so whichever button is set second turns
        // the divider on; with a single button it stays gone.
        boolean both = negativeView.getVisibility() == View.VISIBLE
                && positiveView.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
