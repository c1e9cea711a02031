/*
 * Shows a wrap-content popup menu inflated from pop_more; tapping any of its entries dismisses the
 * popup and then forwards the tap to an OnPhotoActionListener. The constructor inflates and wires
 * every entry first, so the visibility and label setters can be called on any instance.
 * setMenuType and setReportVisible reveal entries and divider lines, the report entry being the
 * only one they can also hide. setFavorite switches the favorite entry between two labels and
 * drawables. With no listener set, a tap only closes the popup.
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

import com.android.common.utils.ViewUtils;
import com.branotra.R;
import com.branotra.listener.OnPhotoActionListener;

public class MoreActionPopup extends PopupWindow implements View.OnClickListener {
    private TextView reportView;
    private TextView commentView;
    private TextView phoneView;
    private View lineOne;
    private TextView favoriteView;
    private View lineTwo;
    /**
     * Held only for inflating the layout in initView.
     */
    private Context context;
    private OnPhotoActionListener listener;

    public MoreActionPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always shows the favorite entry and its divider; the report entry is hidden when isMe is
     * true and shown otherwise.
     */
    public void setReportVisible(boolean isMe) {
        favoriteView.setVisibility(View.VISIBLE);
        lineTwo.setVisibility(View.VISIBLE);
        if (isMe)
            reportView.setVisibility(View.GONE);
        else
            reportView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses before calling the listener, so the callback runs with the popup
        // already closed; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.tv_more_comment:
                dismiss();
                if (listener != null)
                    listener.onDetails();
                break;

            case R.id.tv_more_report:
                dismiss();
                if (listener != null)
                    listener.onReport();
                break;
            case R.id.tv_more_phone:
                dismiss();
                if (listener != null)
                    listener.onPhone();
                break;
            case R.id.tv_more_favorite:
                dismiss();
                if (listener != null)
                    listener.onFavorite();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Inflating with a null root drops the root's layout params, so the window size comes from
        // the WRAP_CONTENT values set below.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
        commentView = view.findViewById(R.id.tv_more_comment);
        reportView = view.findViewById(R.id.tv_more_report);
        phoneView = view.findViewById(R.id.tv_more_phone);
        lineOne = view.findViewById(R.id.v_more_line_one);
        favoriteView = view.findViewById(R.id.tv_more_favorite);
        lineTwo = view.findViewById(R.id.v_more_line_two);
        commentView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        setContentView(view);

        // A focusable popup receives key input, so the back key closes it.
        setFocusable(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹窗的宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹窗的高度
        // A fully transparent background behind the inflated layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set, taps outside an outside-touchable popup dismiss it.
        setOutsideTouchable(true);
    }

    /**
     * Type 1 reveals phone, favorite and both divider lines; type 2 reveals only favorite and the
     * second line; other values change nothing. Nothing is hidden here, so calling with 2 after 1
     * leaves the phone entry showing.
     */
    public void setMenuType(int type) {
        if (1 == type) {
            phoneView.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.VISIBLE);
            lineOne.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.VISIBLE);
        } else if (2 == type) {
            favoriteView.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the label and the drawable passed to ViewUtils.setTextDrawables for the saved (true) or
     * unsaved (false) state.
     */
    public void setFavorite(boolean favorite) {
        if (favorite) {
            favoriteView.setText("已收藏");
            ViewUtils.setTextDrawables(favoriteView, R.drawable.icon_red_star, 0, 0, 0);
        } else {
            favoriteView.setText("收藏");
            ViewUtils.setTextDrawables(favoriteView, R.drawable.icon_empty_star, 0, 0, 0);
        }

    }
}
