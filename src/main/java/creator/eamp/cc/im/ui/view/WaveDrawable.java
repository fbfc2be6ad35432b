/*
 * Clips a wrapped drawable to the area under a sine-shaped water line and redraws itself about
 * every 16 ms. draw builds the clip path from mProgress, mWaveOffset and the wave settings, then
 * schedules mFrame. mFrame advances the offset, recomputes mProgress from elapsed time in
 * indeterminate mode, and invalidates, which leads back to draw. In determinate mode mProgress
 * follows the drawable level through onLevelChange. Bounds, alpha and colour filter are forwarded
 * to the wrapped drawable.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

/**
 * 水波填充效果：只画出图片在水面以下的部分，水面高度随 level（0..10000）升降，水面是一条向右移动的正弦波。
 * 不确定模式下水面自动上下起伏。
 */
public class WaveDrawable extends Drawable {
    private static final long FRAME_DELAY = 16;
    private static final float INDETERMINATE_PERIOD = 2000f;

    private final Drawable mDrawable;
    private final Path mWavePath = new Path();
    private int mWaveSpeed = 5;
    private int mWaveLength = 200;
    private int mWaveAmplitude = 20;
    private boolean mIndeterminate;
    private float mProgress;
    private float mWaveOffset;
    private long mIndeterminateStart;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            // The offset wraps at one wavelength, so a speed of 5 and a length of 200 repeat every
            // 40 frames; Math.max keeps a zero length from dividing by zero.
            mWaveOffset = (mWaveOffset + mWaveSpeed) % Math.max(1, mWaveLength);
            if (mIndeterminate) {
                float phase = ((SystemClock.uptimeMillis() - mIndeterminateStart) % (long) INDETERMINATE_PERIOD) / INDETERMINATE_PERIOD;
                // Cosine easing maps phase 0 to empty and phase 0.5 (1 s in) to full, then back
                // again, so the water rises and falls once every 2 s.
                mProgress = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
            }
            invalidateSelf();
        }
    };

    public WaveDrawable(Context context, int drawableRes) {
        mDrawable = ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * 每帧水波右移的像素
     */
    public void setWaveSpeed(int speed) {
        mWaveSpeed = speed;
    }

    /**
     * 一个波长的像素
     */
    public void setWaveLength(int length) {
        mWaveLength = length;
    }

    /**
     * 波峰高度的像素
     */
    public void setWaveAmplitude(int amplitude) {
        mWaveAmplitude = amplitude;
    }

    /**
     * true 时水面自动起伏，不跟随 level
     */
    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        if (indeterminate) {
            mIndeterminateStart = SystemClock.uptimeMillis();
        } else {
            // Leaving indeterminate mode snaps back to the current level instead of keeping the
            // last animated height.
            mProgress = getLevel() / 10000f;
        }
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (!mIndeterminate) {
            mProgress = level / 10000f;
            invalidateSelf();
        }
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The wrapped drawable must fill the same bounds, or the clip path would not line up with
        // it.
        mDrawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // The water line is measured up from the bottom, so progress 0.5 in a box 100 px high sits
        // 50 px above the bottom.
        float waterLine = bounds.bottom - bounds.height() * mProgress;
        // 空和满时水面是平的，中间时波峰最高
        float amplitude = mWaveAmplitude * Math.min(1f, 4 * mProgress * (1 - mProgress));
        mWavePath.reset();
        // The path runs from the bottom-left corner along the wave in 2 px steps, then to the
        // bottom-right corner, and closes, so it encloses only the region below the water line.
        mWavePath.moveTo(bounds.left, bounds.bottom);
        for (int x = bounds.left; x <= bounds.right; x += 2) {
            double angle = 2 * Math.PI * (x - bounds.left - mWaveOffset) / Math.max(1, mWaveLength);
            mWavePath.lineTo(x, (float) (waterLine + amplitude * Math.sin(angle)));
        }
        mWavePath.lineTo(bounds.right, bounds.bottom);
        mWavePath.close();

        canvas.save();
        canvas.clipPath(mWavePath);
        mDrawable.draw(canvas);
        canvas.restore();

        // 只在绘制时安排下一帧，不显示时动画自然停止
        unscheduleSelf(mFrame);
        scheduleSelf(mFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the area above the water line is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }
}
