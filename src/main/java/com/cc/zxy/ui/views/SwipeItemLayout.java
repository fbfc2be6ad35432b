/*
 * Lays out a row whose first child fills the row width and whose remaining children sit side by
 * side to its right, off screen. It reveals them by scrolling the row horizontally between 0 and
 * their total width. The nested touch listener, attached to a RecyclerView, decides when a
 * horizontal drag belongs to a row and feeds finger movement to dragBy. On lift it snaps the row
 * open or closed with a Scroller animation stepped through computeScroll. The listener also
 * remembers the row last snapped open and closes it when a later touch lands elsewhere.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单条目：第一个子 View 是内容，铺满整行；其余子 View 是菜单，依次排在内容右侧，
 * 向左滑动时露出。滑动由 {@link OnSwipeItemTouchListener} 在 RecyclerView 上处理。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Drives the 250 ms open and close animation; computeScroll pulls a new position from it on
     * each frame.
     */
    private final Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children, default measuring is used; getMenuWidth then returns 0, so dragBy
        // always clamps the offset to 0.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // The row takes the full width offered unless the parent sets no limit, in which case the
        // content's own measured width is used. The height always comes from the content.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        // Re-measures the content at exactly the row size, so it fills the row even if it asked
        // for less.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A menu child with a positive fixed width keeps it; match_parent or wrap_content,
            // both non-positive, get at most the row width. Every menu is forced to the content's
            // height.
            int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed end to end from x = 0. With a 1080 px row and two 200 px menus, the
        // menus occupy 1080–1280 and 1280–1480 and come into view as scrollX moves toward 400.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * 菜单总宽度，也就是最大滑动距离
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    /**
     * Any positive offset counts as open, including a row that is only partly dragged.
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void dragBy(int dx) {
        // Clamps the offset to [0, menuWidth]. With a 400 px menu, scrollX 380 and dx 50 gives
        // 400, and dragging right past 0 stops at 0. Finishing the scroller keeps a running
        // animation from overriding the finger.
        int x = Math.max(0, Math.min(getScrollX() + dx, getMenuWidth()));
        mScroller.forceFinished(true);
        scrollTo(x, 0);
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        // Animates from the current offset by the remaining distance. postInvalidateOnAnimation
        // leads to computeScroll, which advances the animation frame by frame.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 装到 RecyclerView 上：横向拖动条目时滑出或收起菜单，同一时间只保留一个打开的条目，
     * 有条目打开时点在别处先把它收起。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        /**
         * mTouchItem is the row under the current gesture's down point. mOpenItem is the row last
         * snapped open and is cleared when that row is closed.
         */
        private SwipeItemLayout mTouchItem;
        private SwipeItemLayout mOpenItem;
        private VelocityTracker mVelocityTracker;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;
        /**
         * Set when a down event only closed an open row. The rest of that gesture is then consumed
         * without reaching the rows.
         */
        private boolean mBlockTouch;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Resets per-gesture state and looks up the row from the RecyclerView child at
                    // the down point.
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mBlockTouch = false;
                    mTouchItem = findSwipeItem(rv.findChildViewUnder(e.getX(), e.getY()));
                    if (mOpenItem != null && mOpenItem.isOpen()) {
                        // A down stays inside the open menu only if it is on the same row and its
                        // x lies within the rightmost menuWidth pixels of the RecyclerView. For
                        // example, with width 1080 and a 400 px menu, x below 680 closes the row.
                        if (mOpenItem != mTouchItem || e.getX() < rv.getWidth() - mOpenItem.getMenuWidth()) {
                            // 点在打开条目的菜单以外：收起它，这次触摸不再下发
                            mOpenItem.close();
                            mOpenItem = null;
                            mBlockTouch = true;
                            return true;
                        }
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mBlockTouch) {
                        return true;
                    }
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // Claims the gesture only once horizontal travel exceeds the touch slop and
                    // outweighs vertical travel, so vertical list scrolling still works. The
                    // RecyclerView's parent is then told not to intercept.
                    if (mTouchItem != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        mLastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recycleVelocity();
                    // Returning mBlockTouch keeps the whole blocked gesture, including its up
                    // event, away from the rows.
                    return mBlockTouch;
                default:
                    return mBlockTouch;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            // Gestures not claimed as a row drag are ignored here, except that the velocity
            // tracker is released when they end.
            if (mBlockTouch || !mDragging || mTouchItem == null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    recycleVelocity();
                }
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left lowers x, so mLastX minus x is positive and scrolls
                    // the row open; for example, 500 then 470 gives dragBy(30).
                    mTouchItem.dragBy((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float velocityX = 0;
                    if (mVelocityTracker != null) {
                        // Computes velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocityX = mVelocityTracker.getXVelocity();
                    }
                    boolean open;
                    // A fast fling decides by direction: leftward (negative) opens and rightward
                    // closes. Otherwise the row opens if dragged past half the menu; for example,
                    // scrollX 210 with a 400 px menu opens.
                    if (Math.abs(velocityX) > mMinFlingVelocity) {
                        open = velocityX < 0;
                    } else {
                        open = mTouchItem.getScrollX() > mTouchItem.getMenuWidth() / 2;
                    }
                    // Records the opened row so the next down event can close it, or clears the
                    // record when the row snaps shut.
                    if (open) {
                        mTouchItem.open();
                        mOpenItem = mTouchItem;
                    } else {
                        mTouchItem.close();
                        mOpenItem = null;
                    }
                    mDragging = false;
                    recycleVelocity();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Accepts the RecyclerView child itself or one of its direct children. Deeper nesting or a
         * null child yields null, which disables dragging for that gesture.
         */
        private SwipeItemLayout findSwipeItem(View child) {
            if (child instanceof SwipeItemLayout) {
                return (SwipeItemLayout) child;
            }
            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof SwipeItemLayout) {
                        return (SwipeItemLayout) group.getChildAt(i);
                    }
                }
            }
            return null;
        }

        /**
         * The tracker is obtained lazily on the first event and recycled at up or cancel, so each
         * gesture starts with a fresh velocity history.
         */
        private void trackVelocity(MotionEvent e) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(e);
        }

        private void recycleVelocity() {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }
}
