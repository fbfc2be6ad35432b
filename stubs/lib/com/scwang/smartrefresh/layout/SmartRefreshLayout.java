/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry serves:
 * a small pull-to-refresh / pull-to-load layout written from the app's calls. It holds one content
 * view and at most one header (an InternalAbstract). Pulling down at the top of the content past the
 * header's height and letting go calls the OnRefreshListener; pulling up at the end of the content
 * past LOAD_HEIGHT_DP calls the OnLoadMoreListener. finishRefresh / finishLoadMore spring it back.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Unlike the library, this stub adds no default header or footer when none is given, shows no
 * footer view on a pull-up and takes no part in nested scrolling; the library's SmartRefreshLayout
 * creates default ones and implements the nested scrolling interfaces.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 没有头部时的刷新高度，以及上拉加载的高度 (dp) */
    private static final int LOAD_HEIGHT_DP = 60;
    /** 最多能拉出触发高度的几倍 */
    private static final float MAX_DRAG_RATE = 2.5f;
    /** 手指移动距离与内容移动距离之比 */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private InternalAbstract mHeader;
    private View mContent;
    private int mHeaderHeight;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableFooterTranslationContent = true;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private RefreshState mState = RefreshState.None;
    /** 当前偏移：大于 0 为下拉，小于 0 为上拉 */
    private int mSpinner;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mDragDown;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // The attribute set goes only to ViewGroup, so none of the library's srl XML attributes,
        // such as its enable flags, are read here.
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    // ---------------------------------------------------------------- 设置

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /** 下拉时内容是否跟着下移 */
    public void setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
    }

    /** 上拉时内容是否跟着上移 */
    public void setEnableFooterTranslationContent(boolean enabled) {
        mEnableFooterTranslationContent = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Setting a listener leaves load-more off here; the library turns load-more on when a
        // non-null listener is set, unless it was switched off by hand.
        mLoadMoreListener = listener;
    }

    /** 换上新的刷新头部，替换原来的 */
    public void setRefreshHeader(InternalAbstract header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        int index = header.getSpinnerStyle() == SpinnerStyle.FixedFront ? -1 : 0;
        addView(header, index, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // ---------------------------------------------------------------- 结束

    @Override
    public void finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        // The spring-back waits only for the header's onFinish delay; the library's no-argument
        // finishRefresh also keeps the refreshing state on screen for a short minimum time after
        // the refresh began.
        int delay = mHeader != null ? mHeader.onFinish(this, true) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.RefreshFinish) {
                    springBack();
                }
            }
        }, Math.max(delay, 0));
    }

    @Override
    public void finishLoadMore() {
        if (mState != RefreshState.Loading) {
            return;
        }
        setState(RefreshState.LoadFinish);
        springBack();
    }

    // ---------------------------------------------------------------- 子 View

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only InternalAbstract children count as headers, and no footer child is picked up;
            // any further children are never measured or laid out, whereas the library accepts any
            // RefreshHeader and a RefreshFooter.
            if (child instanceof InternalAbstract) {
                if (mHeader == null) {
                    mHeader = (InternalAbstract) child;
                }
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader != null && mHeader.getSpinnerStyle() == SpinnerStyle.FixedFront) {
            bringChildToFront(mHeader);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        if (mHeader != null) {
            int innerWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
            LayoutParams lp = mHeader.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mHeader.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
            mHeaderHeight = mHeader.getMeasuredHeight();
        }
        if (mHeaderHeight <= 0) {
            mHeaderHeight = SmartUtil.dp2px(LOAD_HEIGHT_DP);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            int right = left + mHeader.getMeasuredWidth();
            if (mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                // 固定在后面：高度放到最大拉伸距离，露出多少由 drawChild 裁剪
                mHeader.layout(left, top, right, top + (int) (mHeaderHeight * MAX_DRAG_RATE));
            } else {
                mHeader.layout(left, top - mHeaderHeight, right, top);
            }
        }
        moveSpinner(mSpinner, false);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mHeader && mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
            if (mSpinner <= 0) {
                return false;
            }
            int save = canvas.save();
            canvas.clipRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    // ---------------------------------------------------------------- 触摸

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return mState == RefreshState.None && (mEnableRefresh || mEnableLoadMore);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                }
                if (mDragging) {
                    // The offset follows the finger linearly and is clamped at MAX_DRAG_RATE times
                    // the trigger height, whereas the library damps it more and more as the pull
                    // grows.
                    int offset = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
                    if (mDragDown) {
                        offset = Math.max(0, Math.min(offset, (int) (mHeaderHeight * MAX_DRAG_RATE)));
                    } else {
                        int loadHeight = SmartUtil.dp2px(LOAD_HEIGHT_DP);
                        offset = Math.min(0, Math.max(offset, -(int) (loadHeight * MAX_DRAG_RATE)));
                    }
                    moveSpinner(offset, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** 移动距离超过 touchSlop，且内容已到顶 (下拉) 或到底 (上拉) 时开始拖动 */
    private void tryStartDrag(float y) {
        if (mContent == null || mState != RefreshState.None) {
            return;
        }
        float dy = y - mDownY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mEnableRefresh && !mContent.canScrollVertically(-1)) {
            mDragDown = true;
        } else if (dy < 0 && mEnableLoadMore && !mContent.canScrollVertically(1)) {
            mDragDown = false;
        } else {
            return;
        }
        mDragging = true;
        mDragStartY = y;
        cancelAnimator();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** 手指松开：过了触发高度就刷新/加载，否则弹回 */
    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            animateSpinner(mHeaderHeight, null);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            animateSpinner(-SmartUtil.dp2px(LOAD_HEIGHT_DP), null);
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
        } else {
            springBack();
        }
    }

    // ---------------------------------------------------------------- 偏移与状态

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        if (mHeader != null) {
            SpinnerStyle style = mHeader.getSpinnerStyle();
            int headerOffset = Math.max(spinner, 0);
            mHeader.setTranslationY(style == SpinnerStyle.FixedBehind ? 0 : headerOffset);
            mHeader.onMoving(dragging, headerOffset / (float) mHeaderHeight, headerOffset, mHeaderHeight);
        }
        if (mContent != null) {
            float contentOffset = 0;
            if (spinner > 0 && mEnableHeaderTranslationContent
                    && (mHeader == null || mHeader.getSpinnerStyle() != SpinnerStyle.FixedFront)) {
                contentOffset = spinner;
            } else if (spinner < 0 && mEnableFooterTranslationContent) {
                contentOffset = spinner;
            }
            mContent.setTranslationY(contentOffset);
        }
        if (dragging) {
            if (mDragDown) {
                setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else {
                setState(-spinner >= SmartUtil.dp2px(LOAD_HEIGHT_DP) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        invalidate();
    }

    private void setState(RefreshState state) {
        if (mState == state) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
    }

    /** 回到 0，然后回到 None 状态 */
    private void springBack() {
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    private void animateSpinner(int target, final Runnable end) {
        cancelAnimator();
        if (mSpinner == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- LayoutParams

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
