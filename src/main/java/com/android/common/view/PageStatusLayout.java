/*
 * A container that shows at most one page-state view: a loading view, or one shared view whose
 * icon and message change with the status code. Both are inflated once up front; showStatus swaps
 * the requested one in as the first child and makes the layout visible, while a negative status
 * hides it. For the non-loading states, a retry control is shown only when a click listener is
 * passed.
 */
package com.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.R;

import java.util.ArrayList;
import java.util.List;

public class PageStatusLayout extends RelativeLayout{
	
	public static final int STATUS_HIDDEN = -1;
	public static final int STATUS_LOADING = 0; // 加载中
	public static final int STATUS_LOAD_FAILED = 1; // 加载失败
	public static final int STATUS_TIMEOUT = 2; // 超时
	public static final int STATUS_EMPTY = 3; // 空
	public static final int STATUS_NETWORK_ERROR = 4; // 网络错误
	public static final int STATUS_DELETED = 5; // 已被删除
	public static final int STATUS_NOT_AVAILABLE = 6; // 无法访问

	/**
	 * Order matters: index 0 holds the loading view and index 1 the view shared by all other
	 * statuses.
	 */
	public List<View> views = new ArrayList<View>(); 
	
	public PageStatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
    public PageStatusLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
		initViews(context);
	}
    
	public PageStatusLayout(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		views.add(inflater.inflate(R.layout.page_status_loading, this, false));
		views.add(inflater.inflate(R.layout.page_status_layout, this, false));
		// The layout stays hidden until showStatus is called with a non-negative status.
		setVisibility(View.GONE);
	}
	
	public void showStatus(int status) {
		showStatus(status, null);
	}
	
	public void showStatus(int status, OnClickListener listener) {
		// Any negative status, not just STATUS_HIDDEN, hides the layout and keeps its current
		// child.
		if (status < 0) {
			setVisibility(View.GONE);
		} else {
			int index;
			// Every status other than loading, including values above 6, maps to the shared view
			// at index 1.
			if (status == STATUS_LOADING) {
				index = 0;
			} else {
				index = 1;
			}
			try {
				View targetView = views.get(index);
				// The old first child is removed before adding, so the same instance can be shown
				// again without it already having a parent.
				View childView = getChildAt(0);
				if(childView != null) {
					removeViewAt(0);
				}
				addView(targetView);
				setVisibility(View.VISIBLE);
				// A status with no branch here, such as 7, shows the shared view with whatever
				// icon and text it last had.
				if (status == STATUS_LOAD_FAILED) {// 加载失败
					((ImageView) targetView.findViewById(R.id.iv_page_status_icon)).setImageResource(R.drawable.ic_launcher);
					((TextView) targetView.findViewById(R.id.tv_page_status_text)).setText(R.string.page_status_load_fail);
				} else if (status == STATUS_TIMEOUT) {// 加载超时
					((ImageView) targetView.findViewById(R.id.iv_page_status_icon)).setImageResource(R.drawable.ic_launcher);
					((TextView) targetView.findViewById(R.id.tv_page_status_text)).setText(R.string.page_status_timeout);
				} else if (status == STATUS_EMPTY) {// 空
					((ImageView) targetView.findViewById(R.id.iv_page_status_icon)).setImageResource(R.drawable.ic_launcher);
					((TextView) targetView.findViewById(R.id.tv_page_status_text)).setText(R.string.page_status_empty);
				} else if (status == STATUS_NETWORK_ERROR) {// 网络错误
					((ImageView) targetView.findViewById(R.id.iv_page_status_icon)).setImageResource(R.drawable.ic_launcher);
					((TextView) targetView.findViewById(R.id.tv_page_status_text)).setText(R.string.page_status_network_error);
				} else if (status == STATUS_DELETED) {// 已被删除
					((ImageView) targetView.findViewById(R.id.iv_page_status_icon)).setImageResource(R.drawable.ic_launcher);
					((TextView) targetView.findViewById(R.id.tv_page_status_text)).setText(R.string.page_status_deleted);
				} else if (status == STATUS_NOT_AVAILABLE) {// 无法访问
					((ImageView) targetView.findViewById(R.id.iv_page_status_icon)).setImageResource(R.drawable.ic_launcher);
					((TextView) targetView.findViewById(R.id.tv_page_status_text)).setText(R.string.page_status_not_available);
				}
				// The loading view may have no retry control, hence the null check.
				TextView tvPageStatusRetry = (TextView) targetView.findViewById(R.id.tv_page_status_retry);
				if (tvPageStatusRetry != null) {
					if (listener != null) {
						tvPageStatusRetry.setOnClickListener(listener);
						tvPageStatusRetry.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE rather than GONE keeps the retry control's space in the
						// layout.
						tvPageStatusRetry.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) { }
		}
	}
}
