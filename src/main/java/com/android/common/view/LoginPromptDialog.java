/*
 * Builds a no-title dialog from dialog_login_prompt and wires its confirm and cancel views to
 * click handlers that capture the two listeners. Either listener may be null; that button then
 * only closes the dialog.
 */
package com.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.android.common.R;

/**
 * Asks the user to log in. Either button closes it first; then the login listener, or the
 * cancel listener when there is one, runs.
 */
public class LoginPromptDialog extends Dialog {

    public LoginPromptDialog(Activity activity, final View.OnClickListener onLogin,
                             final View.OnClickListener onCancel) {
        super(activity);
        // Must come before setContentView, which adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_prompt);
        findViewById(R.id.tv_login_prompt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener show other UI without this dialog on top;
                // both listeners receive the clicked view.
                dismiss();
                if (onLogin != null) {
                    onLogin.onClick(v);
                }
            }
        });
        findViewById(R.id.tv_login_prompt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
            }
        });
    }
}
