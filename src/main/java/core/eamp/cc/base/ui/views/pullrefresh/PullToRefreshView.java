/*
 * Vertical container that adds a load-more bar under its content child and lets the user drag the
 * bar into view. Measuring keeps the content at the container's full height, so the bar sits just
 * below the visible edge. Touch handling scrolls the whole container by half the finger's
 * movement. On release it either settles at the bar's height and reports onFooterRefresh, or
 * scrolls back to 0. mFooterState links these steps: while loading, touches stay with the content
 * until onRefreshComplete resets it.
 */
package core.eamp.cc.base.ui.views.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 上拉加载更多的容器：布局里的第一个子控件是列表，本控件在它下面加一个底部栏（mFooterView）。
 * 列表滑到底后继续上拉，松手时若拉出了整个底部栏就进入加载状态并回调 onFooterRefresh，
 * 加载完调用 onRefreshComplete 收回。下拉只在打开 setEnablePullTorefresh 后可拉动，松手即回弹。
 */
public class PullToRefreshView extends LinearLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * Null until onFinishInflate runs. A view built in code without inflation never gets a bar,
     * and canPullUp then stays false.
     */
    public View mFooterView;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;
    private int mFooterHeight;

    private boolean mEnablePullLoadMore = true;
    private boolean mEnablePullToRefresh = true;
    private int mFooterState = STATE_NORMAL;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mLastY;
    private float mDownY;
    // 1 上拉，-1 下拉，0 未拖动
    private int mPullDirection;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float density = getResources().getDisplayMetrics().density;
        // 50 dp, rounded, for example 150 px at density 3. This also sets the release threshold
        // and half of the drag limit.
        mFooterHeight = (int) (50 * density + 0.5f);
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(GONE);
        footer.addView(mFooterProgress);
        mFooterText = new TextView(getContext());
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setTextSize(14);
        mFooterText.setPadding((int) (8 * density), 0, 0, 0);
        footer.addView(mFooterText);
        mFooterView = footer;
        // Added last, so the content child declared in the layout stays first.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        updateFooter(STATE_NORMAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 列表占满本控件，底部栏排在可见区域之外，上拉时才露出
        View content = getContentView();
        if (content == null) {
            return;
        }
        // With an exact height, the content gets that height minus padding. Otherwise it keeps the
        // height the first measuring pass gave it.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()
                : content.getMeasuredHeight();
        height = Math.max(height, 0);
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The container's own height leaves out the bar, which LinearLayout has measured, so the
        // bar is laid out below the bottom edge.
        setMeasuredDimension(getMeasuredWidth(), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stacks each visible child directly under the previous one. Margins and gravity are not
        // applied.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    /**
     * Returns the first child other than the bar. With no such child, pulling is never possible
     * and measuring leaves sizes as LinearLayout set them.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        mEnablePullLoadMore = enable;
    }

    public void setEnablePullTorefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * 加载结束，收回底部栏。
     */
    public void onRefreshComplete() {
        updateFooter(STATE_NORMAL);
        smoothScrollTo(0);
    }

    private boolean canPullUp() {
        View content = getContentView();
        // canScrollVertically(1) returning false means the list is already at its bottom.
        return mEnablePullLoadMore && mFooterView != null && mFooterView.getVisibility() == VISIBLE
                && content != null && !content.canScrollVertically(1);
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mEnablePullToRefresh && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts while loading, so the list keeps working normally.
        if (mFooterState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both marks start at the press point, and each gesture starts with no direction.
                mDownY = mLastY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance from the press point, not from the last move, is compared with the
                // touch slop, so a slow drag still starts once it has gone far enough.
                float dy = ev.getY() - mDownY;
                if (dy < -mTouchSlop && canPullUp()) {
                    mPullDirection = 1;
                    // Restarting from here keeps the slop distance out of the first scroll step.
                    mLastY = ev.getY();
                    return true;
                }
                if (dy > mTouchSlop && canPullDown()) {
                    mPullDirection = -1;
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an intercepted drag, or while loading, events get the default handling.
        if (mPullDirection == 0 || mFooterState == STATE_REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动的一半
                int delta = (int) ((mLastY - event.getY()) / 2);
                mLastY = event.getY();
                // Example: when the finger moves 60 px up, delta is 30 and the container scrolls
                // 30 px further.
                int target = getScrollY() + delta;
                if (mPullDirection == 1) {
                    // An up-pull is limited to between 0 and twice the bar height. With a 150 px
                    // bar it stops at 300 and shows the release text from 150.
                    target = Math.max(0, Math.min(target, mFooterHeight * 2));
                    scrollTo(0, target);
                    updateFooter(target >= mFooterHeight ? STATE_RELEASE : STATE_NORMAL);
                } else {
                    // A down-pull allows a negative scroll of up to twice the bar height, showing
                    // empty space above the content. It has no refresh state.
                    target = Math.min(0, Math.max(target, -mFooterHeight * 2));
                    scrollTo(0, target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the bar height scrolls back so exactly the bar shows, then
                // notifies the listener. A shorter pull, and every down-pull, returns to 0.
                if (mPullDirection == 1 && getScrollY() >= mFooterHeight) {
                    updateFooter(STATE_REFRESHING);
                    smoothScrollTo(mFooterHeight);
                    if (mOnFooterRefreshListener != null) {
                        mOnFooterRefreshListener.onFooterRefresh(this);
                    }
                } else {
                    updateFooter(STATE_NORMAL);
                    smoothScrollTo(0);
                }
                // Resetting the direction sends later events to default handling until a new drag
                // is intercepted.
                mPullDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int y) {
        // Stops any scroll in progress so the new one starts from the current position. It runs
        // over 250 ms.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next y and requests another frame until the scroll
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    private void updateFooter(int state) {
        mFooterState = state;
        // The state is recorded even before the bar exists; only the text and spinner updates are
        // skipped.
        if (mFooterText == null) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mFooterProgress.setVisibility(VISIBLE);
            mFooterText.setText("正在加载...");
        } else if (state == STATE_RELEASE) {
            mFooterProgress.setVisibility(GONE);
            mFooterText.setText("松开加载更多");
        } else {
            mFooterProgress.setVisibility(GONE);
            mFooterText.setText("上拉加载更多");
        }
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
