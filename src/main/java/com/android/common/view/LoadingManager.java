/*
 * Keeps a single Dialog, and the Activity it was shown on, in a process-wide singleton. show()
 * keeps the dialog only while it is showing on the same activity; in every other case it tears the
 * old one down through dismiss() and builds a fresh dialog from dialog_loading. dismiss() always
 * clears both fields, so the next show() starts from nothing.
 */
package com.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.android.common.R;

/**
 * The one loading dialog of the app. show() on the activity that already shows it keeps it; on
 * another activity the old dialog goes first. Back on the dialog goes to the builder's
 * OnBackPressListener when there is one, else it cancels the dialog.
 */
public class LoadingManager {

    private static final LoadingManager instance = new LoadingManager();

    private Dialog dialog;
    private Activity owner;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        return instance;
    }

    public static class LoadingBuilder {
        private OnBackPressListener backPressListener;

        public LoadingBuilder setBackPressListener(OnBackPressListener listener) {
            this.backPressListener = listener;
            return this;
        }
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, final LoadingBuilder builder) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog already cancelled with back is no longer showing, so the same activity gets a
        // new one.
        if (dialog != null && dialog.isShowing() && owner == activity) {
            return;
        }
        dismiss();
        // The subclass reads builder.backPressListener at the moment back is pressed, so a
        // listener set on the builder after show() still applies.
        dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                if (builder != null && builder.backPressListener != null) {
                    builder.backPressListener.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        // Outside taps never close it; back cancels it unless a listener takes over back.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // owner lets dismiss check the activity's state and lets show recognise a repeat call.
        owner = activity;
        dialog.show();
    }

    /**
     * Safe to call with no dialog, or after its activity has gone.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                // A dialog whose activity is destroyed is not dismissed, since its window is gone;
                // its references are simply dropped below.
                if (dialog.isShowing() && owner != null && !owner.isDestroyed()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // the window was already detached
            }
        }
        // Cleared in every case, even when nothing was dismissed or the catch ran.
        dialog = null;
        owner = null;
    }
}
