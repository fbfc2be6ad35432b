/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry serves:
 * the states SmartRefreshLayout passes through and reports to its header.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    /** 下拉中，未到刷新高度 */
    PullDownToRefresh,
    /** 下拉已过刷新高度，松开即刷新 */
    ReleaseToRefresh,
    Refreshing,
    /** 刷新结束，头部回弹之前 */
    RefreshFinish,
    /** 上拉中，未到加载高度 */
    PullUpToLoad,
    /** 上拉已过加载高度，松开即加载 */
    ReleaseToLoad,
    Loading,
    /** 加载结束，内容回弹之前 */
    LoadFinish
}
