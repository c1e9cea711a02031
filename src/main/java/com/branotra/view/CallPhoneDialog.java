/*
 * Centers a wrap-content dialog that shows a title, a number between two icons, a content line,
 * and cancel and call buttons. Only cancel has a handler by default; the call button and both
 * icons act only once the caller attaches listeners through the setters. Texts are set through the
 * setters after construction, since the views are looked up in initView.
 */
package com.branotra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.ViewUtils;
import com.android.common.view.LayoutDialog;
import com.branotra.R;

public class CallPhoneDialog extends LayoutDialog {

    /**
     * Holds this same dialog instance.
     */
    private Dialog dialog;
    /**
     * Filled by casting the context in initView, so a context that is not an Activity fails with
     * ClassCastException during construction.
     */
    private Activity activity;

    private TextView titleView;
    private ImageView leftIconView;
    private TextView numberView;
    private ImageView rightIconView;
    private TextView contentTextView;
    private TextView cancelView;
    private TextView callView;

    public CallPhoneDialog(Context context) {
        super(context, R.layout.dialog_call_phone, R.style.FullScreenDialog);

        initView();
    }

    /**
     * Relies on the window and contentView that the LayoutDialog constructor has already prepared,
     * so it must run after super.
     */
    private void initView() {
        dialog = this;
        activity = (Activity) context;

        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = contentView.findViewById(R.id.tv_call_phone_title);
        leftIconView = contentView.findViewById(R.id.iv_dialog_phone_left);
        numberView = contentView.findViewById(R.id.tv_dialog_phone_number);
        rightIconView = contentView.findViewById(R.id.iv_dialog_phone_right);
        contentTextView = contentView.findViewById(R.id.tv_dialog_phone_content);
        cancelView = contentView.findViewById(R.id.tv_call_phone_cancel);
        callView = contentView.findViewById(R.id.tv_call_phone_call);

        // Enlarges the touch area of both small icons by the same amount, so they are easier to
        // hit than their drawn size.
        ViewUtils.expandClickArea(leftIconView, 50);
        ViewUtils.expandClickArea(rightIconView, 50);

        // Cancel only dismisses; no callback is given to the caller.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContentText(String content) {
        contentTextView.setText(content);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces any listener set before, and the dialog is not dismissed for the caller when it is
     * tapped.
     */
    public void setCallListener(View.OnClickListener listener) {
        callView.setOnClickListener(listener);
    }

    public void setRightIconListener(View.OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }

    public void setNumberText(String number) {
        numberView.setText(number);
    }

    public void setLeftIconListener(View.OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }
}
