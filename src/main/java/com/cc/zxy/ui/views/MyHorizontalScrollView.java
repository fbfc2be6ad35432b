/*
 * Reports whether a horizontal scroll view is idle, being dragged or coasting, by watching touch
 * events and then polling the scroll position after the finger lifts. A touch move sets
 * TOUCH_SCROLL. On lift, the offset is recorded and a checker runs every 50 ms. It reports FLING
 * while the offset still changes and IDLE once two samples match. The listener hears only changes
 * of state.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 能报告滚动状态的 HorizontalScrollView：手指拖动时为 TOUCH_SCROLL，松手后惯性滑动为 FLING，
 * 滚动位置 50ms 内不再变化时为 IDLE。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private static final int CHECK_DELAY = 50;

    private ScrollViewListener mScrollViewListener;
    private ScrollType mScrollType = ScrollType.IDLE;
    private int mLastScrollX = -1;

    /**
     * Compares the current offset with the last sample. If they are equal, the motion has stopped;
     * otherwise it records the new offset and reschedules itself.
     */
    private final Runnable mScrollChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == mLastScrollX) {
                changeType(ScrollType.IDLE);
                removeCallbacks(this);
                return;
            }
            changeType(ScrollType.FLING);
            mLastScrollX = getScrollX();
            postDelayed(this, CHECK_DELAY);
        }
    };

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A new drag cancels any check still pending from an earlier lift, so IDLE or
                // FLING cannot be reported in the middle of a drag.
                removeCallbacks(mScrollChecker);
                changeType(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastScrollX = getScrollX();
                removeCallbacks(mScrollChecker);
                postDelayed(mScrollChecker, CHECK_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Repeated states are swallowed, so the listener hears FLING once even though the checker sets
     * it on every 50 ms poll.
     */
    private void changeType(ScrollType type) {
        if (mScrollType == type) {
            return;
        }
        mScrollType = type;
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(type);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending checker so it does not keep rescheduling itself after the view
        // leaves the window.
        removeCallbacks(mScrollChecker);
        super.onDetachedFromWindow();
    }

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }
}
