/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry serves:
 * the base of every refresh header. SmartRefreshLayout moves it and tells it each pull offset,
 * each state change and the end of a refresh.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class InternalAbstract extends RelativeLayout {

    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 布局按这个方式摆放头部 */
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    /**
     * 拖动或回弹时由布局调用。
     *
     * @param isDragging 手指是否还在拖动
     * @param percent    offset / height
     * @param offset     头部露出的高度 (px)
     * @param height     触发刷新的高度 (px)，即头部自身的高度
     */
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /**
     * 刷新结束时由布局调用。
     *
     * @return 结束状态停留多少毫秒后头部再弹回
     */
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }
}
