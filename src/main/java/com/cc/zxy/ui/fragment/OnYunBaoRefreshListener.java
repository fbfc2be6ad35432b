/*
 * Declares a single callback, refreshYunBao, with no arguments and no result.
 */
package com.cc.zxy.ui.fragment;

public interface OnYunBaoRefreshListener {
    void refreshYunBao();
}
