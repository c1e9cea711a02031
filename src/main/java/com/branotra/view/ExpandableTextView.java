/*
 * Shows a post's text against a caller-supplied width, cutting it to four lines with a toggle link
 * when it is longer and leaving it as plain text otherwise. setContent stores the text, width and
 * state and calls render. render lays the text out with a StaticLayout that uses the view's paint
 * and padding, then builds either the plain text or a spannable with links. toggle flips the
 * stored state, renders again and only then tells the expand listener. The state lives only in
 * this view, so callers that rebind it pass a state back through setContent, and getExpandState
 * exposes the current one.
 */
package com.branotra.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Post text of a list row. Text longer than four lines is cut in the collapsed state (0) and shown
 * whole in the expanded state (1), with a "展开"/"收起" toggle and a "全文" link that opens the post.
 */
public class ExpandableTextView extends AppCompatTextView {

    /**
     * Line limit for the collapsed state; text that lays out at or under this many lines gets no
     * links at all.
     */
    private static final int MAX_LINES = 4;

    private CharSequence content = "";
    /**
     * Width in pixels given by the caller rather than the measured width, so layout can run before
     * the view is measured; render subtracts padding from it.
     */
    private int viewWidth;
    /**
     * 0 is collapsed and 1 is expanded. render treats any other value as collapsed, and toggle
     * turns any other value into 1.
     */
    private int expandState;
    private ExpandListener expandListener;
    private ExpandDetailsListener detailsListener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(CharSequence text, int viewWidthPx, int expandState) {
        // Null becomes empty text, so StaticLayout and subSequence never receive null.
        this.content = text == null ? "" : text;
        this.viewWidth = viewWidthPx;
        this.expandState = expandState;
        render();
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setOnDetailsClickListener(ExpandDetailsListener listener) {
        this.detailsListener = listener;
    }

    private void render() {
        // With a zero or negative width (for example 0 from a caller with no width yet), layout
        // stays null and the text is set as-is with no toggle.
        int width = viewWidth - getPaddingLeft() - getPaddingRight();
        StaticLayout layout = width > 0 ? new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false) : null;
        if (layout == null || layout.getLineCount() <= MAX_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expandState == 1) {
            builder.append(content);
            appendLink(builder, " 收起", this::toggle);
        } else {
            // The cut point is the end of the fourth line pulled back six characters before the
            // ellipsis and links are appended; a fourth line ending at offset 120 keeps characters
            // 0 to 113. Clamping at 0 keeps the end from going negative.
            int end = Math.max(0, layout.getLineEnd(MAX_LINES - 1) - 6);
            builder.append(content.subSequence(0, end)).append("…");
            appendLink(builder, " 展开", this::toggle);
        }
        // The details link is added in both states, after the toggle link.
        appendLink(builder, " 全文", () -> {
            if (detailsListener != null) {
                detailsListener.onDetailsClick();
            }
        });
        setText(builder);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Taps outside the links still reach the row.
        setClickable(false);
        setLongClickable(false);
    }

    /**
     * The listener runs after render, so it sees the view already showing the new state.
     */
    private void toggle() {
        expandState = expandState == 1 ? 0 : 1;
        render();
        if (expandListener != null) {
            if (expandState == 1) {
                expandListener.onExpanded(this);
            } else {
                expandListener.onCollapsed(this);
            }
        }
    }

    /**
     * The span covers exactly the appended text, from the old length to the new one;
     * EXCLUSIVE_EXCLUSIVE keeps later appended text out of it.
     */
    private static void appendLink(SpannableStringBuilder builder, String text, final Runnable action) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface ExpandListener {
        void onExpanded(ExpandableTextView view);

        void onCollapsed(ExpandableTextView view);
    }

    public interface ExpandDetailsListener {
        void onDetailsClick();
    }
}
