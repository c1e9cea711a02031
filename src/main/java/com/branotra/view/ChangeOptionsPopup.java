/*
 * Shows a small popup with modify and delete entries that forward to the OnPairListener and then
 * close it. Both entries share one click handler that branches on the view id.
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
import com.branotra.listener.OnPairListener;

public class ChangeOptionsPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView modifyView;
    private TextView deleteView;

    private OnPairListener listener;

    public ChangeOptionsPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setListener(OnPairListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses only after notifying a listener; when none is set, a tap leaves
        // the popup open.
        switch (v.getId()) {
            case R.id.tv_change_modify:
                if (listener != null) {
                    listener.onModify();
                    dismiss();
                }
                break;
            case R.id.tv_change_delete:
                if (listener != null) {
                    listener.onDelete();
                    dismiss();
                }
                break;
            // Any other id, including taps on the root view, is ignored.
            default:
        }
    }

    /**
     * Both entries are wired before setContentView so they respond as soon as the popup is shown.
     */
    private void initView() {
        // 加载View
        View view = LayoutInflater.from(context).inflate(R.layout.pop_change, null);
        modifyView = view.findViewById(R.id.tv_change_modify);
        deleteView = view.findViewById(R.id.tv_change_delete);
        modifyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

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
}
