/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry serves:
 * how a header sits while it is pulled.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** 头部跟着内容一起下移 */
    Translate,
    /** 头部固定在内容后面，内容下移时露出 */
    FixedBehind,
    /** 头部在内容前面下移，内容是否下移由布局决定 */
    FixedFront
}
