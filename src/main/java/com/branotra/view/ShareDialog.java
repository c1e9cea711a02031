/*
 * Bottom, full-width sheet with three choices. Each choice closes the sheet first; for the two
 * share items it then tells the listener which one was picked.
 */
package com.branotra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.view.LayoutDialog;
import com.branotra.R;
import com.branotra.listener.OnClickPairListener;

/**
 * Bottom share sheet: first item = WeChat friend, second = moments, then cancel.
 */
public class ShareDialog extends LayoutDialog {

    private OnClickPairListener listener;

    public ShareDialog(Context context) {
        super(context, R.layout.pop_share, true);
        initView();
    }

    private void initView() {
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already closing when the callback runs, so the callback never has
                // to dismiss it.
                dismiss();
                // With no listener, a pick just closes the sheet.
                if (listener != null) {
                    listener.onFirstClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSecondClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the listener.
                dismiss();
            }
        });
    }

    public void setListener(OnClickPairListener listener) {
        this.listener = listener;
    }
}
