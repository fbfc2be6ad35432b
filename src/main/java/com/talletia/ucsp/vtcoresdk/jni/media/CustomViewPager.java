/*
 * A ViewPager whose swipe paging can be switched off. While disableScroll is true, both touch
 * hooks return false.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager
 */
public class CustomViewPager extends ViewPager {

    private boolean disableScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: while disabled, super is never called and children keep all touches.
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false while disabled, so the pager neither drags nor consumes the event.
        return !disableScroll && super.onTouchEvent(ev);
    }
}
