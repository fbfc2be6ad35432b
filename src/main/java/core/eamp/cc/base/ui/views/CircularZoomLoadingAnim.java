/*
 * View that draws three dots in a row whose sizes pulse one after another. startAnim runs a
 * repeating linear animator and stores each value from 0 to 1 in mProgress, then triggers a
 * redraw. onDraw turns that progress into a size for each dot. Detaching from the window stops the
 * animator.
 */
package core.eamp.cc.base.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：三个圆点依次放大缩小，循环播放。
 */
public class CircularZoomLoadingAnim extends View {
    private static final int DOT_COUNT = 3;
    private static final long DURATION = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public CircularZoomLoadingAnim(Context context) {
        this(context, null);
    }

    public CircularZoomLoadingAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularZoomLoadingAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFF3A8EE6);
    }

    public void startAnim() {
        // Cancels any running animator first, so calling startAnim twice does not leave two
        // animators invalidating the view.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // One cycle from 0 to 1 takes 1200 ms and repeats without end.
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing restarts the animation after this, so startAnim must be called again after
        // reattaching.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cell = width / (float) DOT_COUNT;
        // The 0.8 factor leaves space between dots. Example: 300x60 content gives a cell of 100
        // and maxRadius = min(100, 60) / 2 * 0.8 = 24.
        float maxRadius = Math.min(cell, height) / 2f * 0.8f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // 每个点的相位错开 1/3 周期，大小在 0.3 到 1 倍之间按正弦变化
            double phase = (mProgress - i / (float) DOT_COUNT) * 2 * Math.PI;
            // Example at progress 0.25: dot 0 has phase π/2, so scale 1.0. Dot 1 has phase -π/6,
            // so sin is -0.5 and scale is 0.475.
            float scale = 0.65f + 0.35f * (float) Math.sin(phase);
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            canvas.drawCircle(cx, cy, maxRadius * scale, mPaint);
        }
    }
}
