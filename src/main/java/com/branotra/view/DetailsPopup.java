/*
 * Shows a small popup with a delete entry and a report entry that forward to the OnPageListener
 * and then close it. Delete and its divider start hidden; setDeleteVisible reveals them and shows
 * report only when the viewer is not the owner.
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
import com.branotra.listener.OnPageListener;

public class DetailsPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView deleteView;
    private View deleteLine;
    private TextView reportView;

    private OnPageListener listener;

    public DetailsPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setListener(OnPageListener listener) {
        this.listener = listener;
    }

    /**
     * Each branch closes the popup only after a listener was notified; when none is set, taps
     * leave it open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_details_delete:
                if (listener != null) {
                    listener.onDelete();
                    dismiss();
                }
                break;
            // The view with the favorite id is the one that triggers onReport.
            case R.id.tv_pop_details_favorite:
                if (listener != null) {
                    listener.onReport();
                    dismiss();
                }
                break;
            default:
        }
    }

    private void initView() {
        // 加载View
        View view = LayoutInflater.from(context).inflate(R.layout.pop_details, null);
        deleteView = view.findViewById(R.id.tv_pop_details_delete);
        deleteLine = view.findViewById(R.id.v_pop_details_line_one);
        reportView = view.findViewById(R.id.tv_pop_details_favorite);
        deleteView.setOnClickListener(this);
        reportView.setOnClickListener(this);

        // Hidden by default, so until setDeleteVisible is called, only the report entry shows.
        deleteView.setVisibility(View.GONE);
        deleteLine.setVisibility(View.GONE);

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

    /**
     * Always reveals delete and its divider; the flag only decides report, for example true hides
     * report and false shows it.
     */
    public void setDeleteVisible(boolean isMe) {
        deleteView.setVisibility(View.VISIBLE);
        deleteLine.setVisibility(View.VISIBLE);
        if (isMe) {
            reportView.setVisibility(View.GONE);
        } else {
            reportView.setVisibility(View.VISIBLE);
        }
    }
}
