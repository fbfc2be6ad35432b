/*
 * Draws a horizontal track with mMaxLv evenly spaced ticks and a drawable marker on the current
 * tick. onMeasure records the size, and onDraw derives the tick spacing from it. onTouchEvent uses
 * that spacing to pick a tick, redraw, and notify the OnTextSizeListener. Touches do nothing until
 * onDraw has set a nonzero spacing.
 */
package com.cc.zxy.ui.views.textfont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.LogUtil;

public class ProgressView extends View {

    private OnTextSizeListener onTextSizeListener;


    public void setOnTextSizeListener(OnTextSizeListener onTextSizeListener) {
        this.onTextSizeListener = onTextSizeListener;
    }

    /**
     * 刻度变化监听
     */
    public interface OnTextSizeListener {
        /**
         * onTouchEvent passes the same tick index as both arguments.
         */
        void onChange(int scale, int mCurrendScale);
    }

    private int mHeight;
    private int mMaxLv = 5;
    private Paint mLinePaint;
    private int mWidth;
    private int mImageHeight;
    private int mScaleHeight;
    private final Drawable mProgressDrawable;
    private final Context mContext;
    private int duringWidth;
    /**
     * The zero-based tick under the marker, capped at mMaxLv - 1. It starts on the second tick.
     */
    private int mCurrentScale = 1;//当前下标

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#B4B4B4"));
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.progress_width));
        mImageHeight = getResources().getDimensionPixelSize(R.dimen.progress_image_height);
        mScaleHeight = getResources().getDimensionPixelSize(R.dimen.progress_scale_height);

        mProgressDrawable = getResources().getDrawable(R.drawable.shape_progress);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (mImageHeight == 0) {
            mImageHeight = getResources().getDimensionPixelSize(R.dimen.progress_image_height);
        }
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The view is made at least as tall as the marker, and mHeight is updated so drawing uses
        // the enforced height.
        if (mHeight < mImageHeight) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mImageHeight, MeasureSpec.EXACTLY));
            mHeight = mImageHeight;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeight != 0) {
            if (duringWidth == 0) {
                // The spacing is computed once, on the first draw, and then kept. Example: width
                // 400 and marker 40 give (400 - 40) / 4 = 90, so ticks sit at x = 20, 110, 200,
                // 290 and 380.
                duringWidth = (mWidth - mImageHeight) / (mMaxLv - 1);
            }
            //绘制一条线 表示总体
            canvas.drawLine(mImageHeight / 2, mHeight / 2, mWidth - mImageHeight / 2, mHeight / 2, mLinePaint);

            //绘制刻度
            for (int i = 0; i < mMaxLv; i++) {
                canvas.drawLine(mImageHeight / 2 + duringWidth * i, (mHeight - mScaleHeight) / 2, mImageHeight / 2 + duringWidth * i,
                        (mHeight - mScaleHeight) / 2 + mScaleHeight, mLinePaint);
            }
            // The left edge is the index times the spacing, so a 40-wide marker at index 2 spans
            // 180 to 220, centered on the tick at 200.
            mProgressDrawable.setBounds(mCurrentScale * duringWidth, (mHeight - mImageHeight) / 2,
                    mCurrentScale * duringWidth + mImageHeight, (mHeight - mImageHeight) / 2 + mImageHeight);
            mProgressDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (duringWidth != 0) {
                    // Rounds the touch to the nearest tick: subtract half the marker and the
                    // layout margin, divide by half a step, add one, then halve. Example with
                    // spacing 90, marker 40, margin 30 and rawX 200: 150 / 45 = 3.33, truncated to
                    // 3, plus 1 gives 4, halved gives 2. getRawX is relative to the screen, so
                    // this relies on the view's offset from the screen's left edge.
                    mCurrentScale = ((int) ((event.getRawX() - mImageHeight / 2 - getResources().getDimensionPixelSize(R.dimen.progress_layout_progress_left_margin)) / (duringWidth / 2)) + 1) / 2;
                    if (mCurrentScale > mMaxLv - 1) {
                        mCurrentScale = mMaxLv - 1;
                    }
                    invalidate();
                    if (onTextSizeListener != null) onTextSizeListener.onChange(mCurrentScale, mCurrentScale);
                    LogUtil.e("devuser", "正在第" + mCurrentScale + "个");
                }

                break;
            default:
                break;
        }
        // Returning true for every event, including the first DOWN, keeps the MOVE events of a
        // drag coming to this view.
        return true;
    }

    public int getCurrentScale() {
        return mCurrentScale;
    }

    public void setCurrentScale(int currentScale) {
        // Only stores the index. No redraw is requested and the listener is not called.
        this.mCurrentScale = currentScale;
    }

    public void setLv(Integer lv) {
        // Unboxes lv and skips the redraw when the index is unchanged. The listener is not called
        // here.
        if (mCurrentScale == lv) return;
        mCurrentScale = lv;
        invalidate();
    }
}
