/*
 * Builds an empty-state panel from R.layout.layout_empty, showing an image with an optional
 * message and action button. The message and button start hidden, and each becomes visible only
 * when given non-empty text. Every setter returns this, so calls can be chained.
 */
package com.android.common.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.R;
import com.android.common.utils.ResourceUtils;

/**
 * 一旦有数据为空 则使用该控件来控制显示 例如 没有消息 没有信息项等等
 */
public class EmptyView extends LinearLayout{
	private TextView textView;
	private Button actionButton;
	private ImageView imageView;

	private LayoutInflater inflater;
	private Context context;

    public EmptyView(Context context) {
        super(context);
		this.context = context;

		initViews();
    }

	private void initViews() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this LinearLayout, so findViewById on the returned view
		// searches the inflated children.
		View v = inflater.inflate(R.layout.layout_empty, this, true);
		textView = (TextView) v.findViewById(R.id.tv_layout_empty_text);
		actionButton = (Button) v.findViewById(R.id.btn_layout_empty_go_home);
		imageView = (ImageView) v.findViewById(R.id.iv_layout_empty_img);

		textView.setVisibility(GONE);
		actionButton.setVisibility(GONE);
	}

	public EmptyView setTextRes(@StringRes int textRes) {
		String text = ResourceUtils.getString(textRes);
		return setText(text);
	}

	public EmptyView setText(String text) {
		// Null or empty text returns early without hiding the view, so an earlier message stays
		// shown.
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		textView.setVisibility(VISIBLE);
		textView.setText(text);
		return this;
	}

	public EmptyView setImageRes(@DrawableRes int imgRes) {
		imageView.setImageResource(imgRes);
		return this;
	}

	public EmptyView setButtonTextRes(@StringRes int textRes, OnClickListener listener) {
		String text = ResourceUtils.getString(textRes);
		return setButtonText(text, listener);
	}

	public EmptyView setButtonText(String text, OnClickListener listener) {
		// With empty text the button stays as it was and the listener is not attached.
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		actionButton.setVisibility(VISIBLE);
		actionButton.setText(text);
		actionButton.setOnClickListener(listener);
		return this;
	}
}
