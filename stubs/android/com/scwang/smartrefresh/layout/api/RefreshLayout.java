// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry here serves.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The members of SmartRefreshLayout's RefreshLayout that the app calls. */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout finishRefresh();
    RefreshLayout finishLoadMore();
    boolean autoRefresh();
    RefreshLayout setNoMoreData(boolean noMoreData);
    RefreshLayout setEnableRefresh(boolean enabled);
    RefreshLayout setHeaderHeight(float dp);
    RefreshLayout setFooterHeight(float dp);
    RefreshLayout setEnableOverScrollBounce(boolean enabled);
    RefreshLayout setEnableOverScrollDrag(boolean enabled);
}
