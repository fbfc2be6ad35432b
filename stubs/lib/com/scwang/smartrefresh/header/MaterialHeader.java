/*
 * Stand-in for SmartRefreshLayout 1.x's MaterialHeader (com.scwang.smartrefresh.header), which no
 * reachable registry serves: a round white disc that comes down in front of the content with a
 * coloured arc in it. The arc grows with the pull, turns while refreshing and changes colour through
 * the colours given to setColorSchemeColors on each turn.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class MaterialHeader extends InternalAbstract {

    private static final int ARC_STEP = 10;

    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int[] mColors = {0xff0099cc};
    private int mColorIndex;
    private float mPercent;
    private boolean mRefreshing;
    private int mAngle;

    /**
     * Only this Context constructor exists here, so the header cannot be inflated from XML; the
     * library's MaterialHeader also has the AttributeSet constructors.
     */
    public MaterialHeader(Context context) {
        super(context, null, 0);
        mSpinnerStyle = SpinnerStyle.FixedFront;
        setMinimumHeight(SmartUtil.dp2px(70));
        setWillNotDraw(false);
        mDiscPaint.setColor(Color.WHITE);
        mDiscPaint.setShadowLayer(SmartUtil.dp2px(2), 0, SmartUtil.dp2px(1), 0x40000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(SmartUtil.dp2px(3));
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 圆弧的颜色，刷新时每转一圈换下一个 */
    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors.clone();
            mColorIndex = 0;
        }
        invalidate();
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mRefreshing = newState == RefreshState.Refreshing;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mPercent > 0) {
            float radius = SmartUtil.dp2px(20);
            float cx = getWidth() / 2f;
            float cy = getHeight() - radius - SmartUtil.dp2px(10);
            canvas.drawCircle(cx, cy, radius, mDiscPaint);
            float arc = radius * 0.55f;
            mArcRect.set(cx - arc, cy - arc, cx + arc, cy + arc);
            mArcPaint.setColor(mColors[mColorIndex % mColors.length]);
            if (mRefreshing) {
                canvas.drawArc(mArcRect, mAngle, 270, false, mArcPaint);
                mAngle += ARC_STEP;
                if (mAngle >= 360) {
                    mAngle -= 360;
                    mColorIndex++;
                }
                postInvalidateOnAnimation();
            } else {
                float sweep = Math.min(mPercent, 1f) * 270;
                canvas.drawArc(mArcRect, -90 + mPercent * 90, sweep, false, mArcPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
