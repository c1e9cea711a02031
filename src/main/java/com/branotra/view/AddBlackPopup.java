/*
 * Shows a small popup around one tappable layout and hands the tap to the OnSimpleListener given
 * through setListener. The tap only notifies the listener and does not close the popup, so whoever
 * handles onAction decides whether to dismiss it.
 */
package com.branotra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.branotra.R;
import com.branotra.listener.OnSimpleListener;

public class AddBlackPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private RelativeLayout addBlackLayout;
    private OnSimpleListener listener;

    public AddBlackPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setListener(OnSimpleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_black_layout:
                if (listener != null) {
                    listener.onAction();
                }
                break;
        }
    }

    /**
     * Builds the content once, at construction, so the window is ready before any show call and
     * callers never need to set content themselves.
     */
    private void initView() {
        // 加载View
        View view = LayoutInflater.from(context).inflate(R.layout.pop_add_black, null);
        addBlackLayout = view.findViewById(R.id.rl_add_black_layout);
        addBlackLayout.setOnClickListener(this);

        setContentView(view);
        // PopupWindow的一些其余设置
        // 设置可以获取焦点
        setFocusable(true);
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background set next is what lets the outside-touch setting dismiss the
        // window on older platform versions, since PopupWindow only catches outside touches when a
        // background is present.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置点击空白消失
        setOutsideTouchable(true);
    }
}
