/*
 * Shows a drawable through one image matrix that combines scale and translation. The matrix is
 * first set so the image fits the view and is centered, and that fit scale becomes the lower zoom
 * limit. Pinch and double-tap scale about the touch point, and dragging translates. After each
 * change, the image is re-centered or pushed back against the edges. Touch handling also tells the
 * parent whether it may intercept, so the parent only receives swipes while the image is unzoomed
 * and touched with one finger.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按比例居中铺满，双指缩放（1~4 倍），双击在原始大小与 2 倍间切换，
 * 放大后可拖动；未放大时把横向滑动交给外层（如 ViewPager）。
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffers reused to read the matrix and map the image bounds without allocating on
     * each event.
     */
    private final float[] mValues = new float[9];
    private final RectF mRect = new RectF();
    private float mBaseScale = 1f;
    /**
     * Set once the fit has been computed for the current drawable and size. It is cleared when
     * either changes, so the next fitCenter call recomputes.
     */
    private boolean mInitialized;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Counts as zoomed when more than 1% above the fit scale, which absorbs float
                // error. A zoomed image returns to fit; otherwise it goes to 2× fit. For example,
                // fit 0.5 and current 0.5 give target 1.0 and factor 2.
                float target = getCurrentScale() > mBaseScale * 1.01f ? mBaseScale : mBaseScale * DOUBLE_TAP_SCALE;
                zoomBy(target / getCurrentScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning applies only when zoomed. The scroll distances run opposite to the
                // finger's motion, hence the negation.
                if (getCurrentScale() > mBaseScale * 1.01f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixBounds();
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mInitialized = false;
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mInitialized = false;
        fitCenter();
    }

    /**
     * 图片按比例缩放后居中显示，这个比例就是最小缩放比例。
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // Skips until the view has a size and the drawable reports positive intrinsic dimensions.
        // Both setImageDrawable and onSizeChanged call it again.
        if (mInitialized || d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Uses the smaller ratio so the whole image fits. A 2000×1000 image in a 1000×1000 view
        // gets 0.5, is drawn at 1000×500 and is shifted down by 250.
        mBaseScale = Math.min((float) w / dw, (float) h / dh);
        mMatrix.reset();
        mMatrix.postScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((w - dw * mBaseScale) / 2, (h - dh * mBaseScale) / 2);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    private float getCurrentScale() {
        mMatrix.getValues(mValues);
        // The matrix only ever receives uniform scales and translations here, so its X scale entry
        // is the current zoom.
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float scale = getCurrentScale();
        // Clamps the result between the fit scale and 4× it, then converts back to the factor
        // actually applied. For example, fit 0.5, current 1.8 and pinch factor 1.5 give target 2.0
        // and factor of about 1.11.
        float target = Math.max(mBaseScale, Math.min(scale * factor, mBaseScale * MAX_SCALE));
        factor = target / scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
        setImageMatrix(mMatrix);
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白边。
     */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the image's intrinsic rectangle through the matrix to get the area where it is
        // drawn.
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        float dx = 0;
        float dy = 0;
        int w = getWidth();
        int h = getHeight();
        // A side no larger than the view is centered. A larger side is shifted only if a gap opens
        // at an edge; for example, left at 30 moves it by -30.
        if (mRect.width() <= w) {
            dx = (w - mRect.width()) / 2 - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < w) {
            dx = w - mRect.right;
        }
        if (mRect.height() <= h) {
            dy = (h - mRect.height()) / 2 - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < h) {
            dy = h - mRect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // 放大或双指操作时不让外层拦截滑动
            boolean zoomed = getCurrentScale() > mBaseScale * 1.01f || event.getPointerCount() > 1;
            parent.requestDisallowInterceptTouchEvent(zoomed);
        }
        // Always consumes the event, so both detectors see every event of the gesture.
        return true;
    }
}
