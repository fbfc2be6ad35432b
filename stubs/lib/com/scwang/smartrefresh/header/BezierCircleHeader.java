/*
 * Stand-in for SmartRefreshLayout 1.x's BezierCircleHeader (com.scwang.smartrefresh.header), which no
 * reachable registry serves: a header drawn behind the content. While it is pulled, a front-coloured
 * band bulges down with a Bezier curve as far as the finger; while refreshing, a ball sits in the
 * middle with a ring turning round it; at the end the ring closes before the header springs back.
 * Subclasses may replace the paints and the path (the fields are protected).
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class BezierCircleHeader extends InternalAbstract {

    /** 结束时圆环停留的时间 (ms) */
    private static final int FINISH_DELAY = 800;
    /** 刷新中圆环每帧转过的角度 */
    private static final int RING_STEP = 8;

    protected Paint mBackPaint;
    protected Paint mFrontPaint;
    protected Paint mOuterPaint;
    protected Path mPath;

    private int mOffset;
    private int mHeight;
    private boolean mRefreshing;
    private boolean mFinished;
    private int mRingAngle;
    private final RectF mRingRect = new RectF();

    public BezierCircleHeader(Context context) {
        this(context, null);
    }

    public BezierCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mSpinnerStyle = SpinnerStyle.FixedBehind;
        setMinimumHeight(SmartUtil.dp2px(100));
        setWillNotDraw(false);
        mBackPaint = new Paint();
        mBackPaint.setColor(0xff11bbff);
        mBackPaint.setAntiAlias(true);
        mFrontPaint = new Paint();
        mFrontPaint.setColor(Color.WHITE);
        mFrontPaint.setAntiAlias(true);
        mOuterPaint = new Paint();
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setColor(Color.WHITE);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        mOuterPaint.setStrokeWidth(SmartUtil.dp2px(2));
        mPath = new Path();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
        mOffset = offset;
        mHeight = height;
        invalidate();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            mRefreshing = true;
            mFinished = false;
            invalidate();
        } else if (newState == RefreshState.None || newState == RefreshState.PullDownToRefresh) {
            mRefreshing = false;
            mFinished = false;
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mRefreshing = false;
        mFinished = true;
        invalidate();
        return FINISH_DELAY;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int visible = Math.min(mOffset, getHeight());
        if (visible > 0 && mHeight > 0) {
            canvas.drawRect(0, 0, width, visible, mBackPaint);
            if (mRefreshing || mFinished) {
                drawBall(canvas, width, visible);
            } else {
                drawWave(canvas, width, visible);
            }
        }
        super.dispatchDraw(canvas);
    }

    /** 拉动中：上沿平直、下沿向手指方向鼓出的前景带 */
    private void drawWave(Canvas canvas, int width, int visible) {
        float edge = Math.min(visible, mHeight) * 0.3f;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(width, 0);
        mPath.lineTo(width, edge);
        mPath.quadTo(width / 2f, 2 * visible - edge, 0, edge);
        mPath.close();
        canvas.drawPath(mPath, mFrontPaint);
    }

    /** 刷新中/结束：居中的小球和外圈圆环 */
    private void drawBall(Canvas canvas, int width, int visible) {
        float cx = width / 2f;
        float cy = visible / 2f;
        float radius = Math.min(mHeight, visible) / 7f;
        canvas.drawCircle(cx, cy, radius, mFrontPaint);
        float ring = radius * 1.6f;
        mRingRect.set(cx - ring, cy - ring, cx + ring, cy + ring);
        if (mFinished) {
            canvas.drawOval(mRingRect, mOuterPaint);
        } else {
            canvas.drawArc(mRingRect, mRingAngle, 90, false, mOuterPaint);
            mRingAngle = (mRingAngle + RING_STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
