/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry serves:
 * the refresh layout's interface, with the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** 是否允许下拉刷新 */
    void setEnableRefresh(boolean enabled);

    /** 是否允许上拉加载 */
    void setEnableLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** 结束刷新：只在正在刷新时起作用 */
    void finishRefresh();

    /** 结束加载：只在正在加载时起作用 */
    void finishLoadMore();
}
