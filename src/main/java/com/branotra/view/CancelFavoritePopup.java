/*
 * Shows a small popup with one text entry whose label and size callers can change. Tapping it
 * calls the listener's onDismiss and then closes the popup.
 */
package com.branotra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branotra.R;

public class CancelFavoritePopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView cancelView;

    /**
     * Written fully qualified because PopupWindow has its own nested OnDismissListener, and the
     * short name would refer to that one inside this subclass.
     */
    private com.branotra.listener.OnDismissListener listener;

    public CancelFavoritePopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setListener(com.branotra.listener.OnDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_favorite:
                // With no listener set, the tap neither notifies nor closes the popup.
                if (listener != null) {
                    listener.onDismiss();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Called from the constructor, so cancelView exists before either text setter can be used.
     */
    private void initView() {
        // 加载View
        View view = LayoutInflater.from(context).inflate(R.layout.pop_cancel, null);
        cancelView = view.findViewById(R.id.tv_cancel_favorite);
        cancelView.setOnClickListener(this);

        setContentView(view);
        // PopupWindow的一些其余设置
        // 设置可以获取焦点
        setFocusable(true);
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置点击空白消失
        setOutsideTouchable(true);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /**
     * The single-argument setTextSize takes scaled pixels, so a value of 14 means 14sp.
     */
    public void setCancelTextAndSize(String text, float textSizeSp) {
        cancelView.setText(text);
        cancelView.setTextSize(textSizeSp);
    }
}
