/*
 * Shows a full-width sheet at the bottom of the screen with photograph, album and cancel entries.
 * The first two call onCamera or onAlbum on the OnDualListener and then close the sheet. Cancel
 * always closes it, and outside touches do not.
 */
package com.branotra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.view.LayoutDialog;
import com.branotra.R;
import com.branotra.listener.OnDualListener;

public class CameraPopup extends LayoutDialog {

    private Context context;
    private TextView photographView;
    private TextView albumView;
    private TextView cancelView;

    private OnDualListener listener;

    public CameraPopup(Context context) {
        super(context, R.layout.pop_camera, true);
        this.context = context;

        initView();
    }

    private void initView() {
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches are ignored, so cancel or one of the two choices is the way out.
        setCanceledOnTouchOutside(false);

        photographView = contentView.findViewById(R.id.tv_camera_photograph);
        albumView = contentView.findViewById(R.id.tv_camera_album);
        cancelView = contentView.findViewById(R.id.tv_camera_cancel);

        photographView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, neither the photograph nor the album tap closes the
                // sheet; only cancel does.
                if (listener != null) {
                    listener.onCamera();
                    // Dismissed after the callback, so the listener runs while the sheet is still
                    // showing.
                    dismiss();
                }
            }
        });

        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbum();
                    dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnDualListener listener) {
        this.listener = listener;
    }
}
