/*
 * Shows a full-width reply input pinned to the bottom of the screen. While the user types, the
 * send button's color tracks whether the trimmed input is empty. Tapping send hands the trimmed
 * text to an OnTextActionListener, clears the input and dismisses. The back key closes the dialog
 * both through the dialog's key listener and through KeyEditText's own back callback.
 */
package com.branotra.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.ResourceUtils;
import com.android.common.utils.ToastUtils;
import com.android.common.view.LayoutDialog;
import com.branotra.R;
import com.branotra.listener.OnTapListener;
import com.branotra.listener.OnTextActionListener;

public class ReplyDialog extends LayoutDialog implements View.OnClickListener {

    private Context context;
    private KeyEditText inputEdit;
    private TextView sendView;
    private ImageView expressionView;
    private OnTextActionListener listener;

    public ReplyDialog(Context context) {
        super(context, R.layout.pop_reply, R.style.inputDialog);
        // initView runs before context is assigned, so initView must not read context.
        initView();
        this.context = context;
    }

    private void initView() {
        setGravity(Gravity.BOTTOM);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setWindowAnimation(R.style.Pay);
        // Returning false lets the key event continue to default handling; the repeat check keeps
        // a held back key from triggering this again.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
        // contentView is inherited from LayoutDialog and must already hold the pop_reply layout
        // passed to the super constructor.
        inputEdit = contentView.findViewById(R.id.et_reply_content);
        sendView = contentView.findViewById(R.id.tv_reply_send);
        expressionView = contentView.findViewById(R.id.iv_reply_expression);

        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        // Requesting focus here puts the cursor in the input when the dialog opens.
        inputEdit.requestFocus();

        sendView.setOnClickListener(this);
        expressionView.setOnClickListener(this);

        // The input reports back presses through this callback, which also closes the dialog.
        inputEdit.setOnKeyBackListener(new OnTapListener() {
            @Override
            public void onTap() {
                ReplyDialog.this.dismiss();
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the color: color_999 when empty or only whitespace,
                // color_ff5 otherwise. The button stays clickable either way, and onClick repeats
                // the check.
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    sendView.setTextColor(ResourceUtils.getColor(R.color.color_999));

                } else {
                    sendView.setTextColor(ResourceUtils.getColor(R.color.color_ff5));
                }
            }
        });
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is ignored before the text is read. Empty trimmed text shows a
        // toast and keeps the dialog open; otherwise onSend gets the trimmed text, the input is
        // cleared so the next opening starts empty, and the dialog closes.
        if (v.getId() == R.id.tv_reply_send) {
            if (listener == null)
                return;

            String content = inputEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入评论内容");
                return;
            }
            listener.onSend(content);
            inputEdit.setText("");
            dismiss();
        }
    }

    public void setListener(OnTextActionListener listener) {
        this.listener = listener;
    }
}
