/*
 * A SwipeRefreshLayout that stops intercepting once a gesture is judged horizontal, so a
 * horizontally dragged child such as a pager scrolls without starting a refresh. That decision is
 * latched in mIsVpDragger for the rest of the gesture.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private float startX, startY;
    /**
     * Set true on the first horizontal move and cleared on ACTION_DOWN, ACTION_UP and
     * ACTION_CANCEL.
     */
    private boolean mIsVpDragger;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }

                final float endY = event.getY();
                final float endX = event.getX();
                // Distances are measured from the down point, not accumulated: with a slop of 16
                // px, a finger 20 px across and 5 px down latches, while 20 across and 25 down
                // stays with the refresh layout.
                float distanceX = Math.abs(endX - startX);
                final float distanceY = Math.abs(endY - startY);
                // Horizontal drag (e.g. a ViewPager): do not intercept
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
        }

        return super.onInterceptTouchEvent(event);
    }
}
