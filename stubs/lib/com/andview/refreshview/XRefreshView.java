/*
 * Stand-in for com.andview.refreshview.XRefreshView, which no reachable registry serves: a layout
 * around one scrolling view (a ListView, say). Where it is enabled, pulling the content down at its
 * top or up at its end moves it with the finger; on release the listener hears onRelease and,
 * past PULL_HEIGHT_DP, onRefresh or onLoadMore(false), and the content springs back. A load counts
 * as running until stopLoadMore(), and no second one starts meanwhile. With auto load more on,
 * a touch that ends with the content at its end loads more (onLoadMore(true)); with auto refresh on,
 * onRefresh is called once when the view is attached.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Unlike the library's XRefreshView, which shows its own header view while pulling down and a
 * footer view while loading more, this stub adds no views of its own and only moves its first
 * child.
 */
public class XRefreshView extends FrameLayout {

    private static final int PULL_HEIGHT_DP = 60;
    private static final float DRAG_RATE = 0.5f;
    private static final int SPRING_BACK_MS = 200;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoRefresh = false;
    private boolean autoLoadMore = false;
    private SimpleXRefreshListener listener;

    private boolean loading;
    private final int touchSlop;
    private final int pullHeight;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private float offset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullHeight = (int) (PULL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** 加载结束，可以开始下一次加载 */
    public void stopLoadMore() {
        loading = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                checkAutoLoad();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return pullRefreshEnable || pullLoadEnable;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev.getY());
                }
                if (dragging) {
                    float dy = (ev.getY() - dragStartY) * DRAG_RATE;
                    offset = dragStartY > downY ? Math.max(0, dy) : Math.min(0, dy);
                    View content = content();
                    if (content != null) {
                        content.setTranslationY(offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                } else {
                    checkAutoLoad();
                }
                return true;
            default:
                return true;
        }
    }

    private void tryStartDrag(float y) {
        View content = content();
        if (dragging || content == null) {
            return;
        }
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        if ((dy > 0 && pullRefreshEnable && !content.canScrollVertically(-1))
                || (dy < 0 && pullLoadEnable && !loading && !content.canScrollVertically(1))) {
            dragging = true;
            dragStartY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * The library keeps the refresh running, with its header out, until stopRefresh() is called;
     * here onRefresh sets no state, the content springs back at once, and the stub has no
     * stopRefresh().
     */
    private void release() {
        float released = offset;
        offset = 0;
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(SPRING_BACK_MS).start();
        }
        if (listener == null) {
            return;
        }
        // direction：下拉为正，上拉为负
        listener.onRelease(Math.signum(released));
        if (released >= pullHeight) {
            listener.onRefresh();
        } else if (-released >= pullHeight && !loading) {
            loading = true;
            listener.onLoadMore(false);
        }
    }

    private void checkAutoLoad() {
        View content = content();
        if (autoLoadMore && pullLoadEnable && !loading && listener != null && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            loading = true;
            listener.onLoadMore(true);
        }
    }

    /** 监听器：需要哪个方法就重写哪个 */
    public static class SimpleXRefreshListener {

        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }

        public void onRelease(float direction) {
        }
    }
}
