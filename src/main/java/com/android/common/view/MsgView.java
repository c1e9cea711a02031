/*
 * An AppCompatTextView with no added behaviour; its constructors pass straight through, and its
 * text and visibility are set from outside.
 */
package com.android.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Badge showing an unread count; MsgViewUtils sets it.
 */
public class MsgView extends AppCompatTextView {

    public MsgView(Context context) {
        super(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
