/*
 * ImageView that lets the user zoom and pan its image using three matrices. mBaseMatrix fits the
 * drawable into the content area, mSuppMatrix holds the user's zoom and pan on top of it, and
 * their product is set as the image matrix. Gesture callbacks change only mSuppMatrix, then call
 * checkAndApply, which keeps the image centred or covering the view before applying it.
 * resetMatrix rebuilds the fit and clears user changes whenever the image or the view size
 * changes.
 */
package core.eamp.cc.base.ui.views.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片查看控件：图片先按控件大小居中完整显示，双指缩放（1 到 4 倍），
 * 双击在原始大小与 2 倍之间切换，放大后可拖动，图片边缘不会拖离屏幕。
 */
public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the super method directly because this class's own setScaleType ignores every
        // call, and the image matrix only takes effect in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // A scale step is allowed unless it would push further past a limit: at 4x only
                // shrinking works, and at 1x only growing.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Example: at 3.8x with factor 1.1, the result 4.18 is clamped to 4, so the
                    // step applied is 4/3.8 ≈ 1.053.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float f = target / scale;
                    mSuppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                    checkAndApply();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while two fingers are scaling, so moving the focus point does
                // not also pan the image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Scroll distances are the last position minus the current one, so they are
                // negated to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Example: at 1.5x the step is 2/1.5 ≈ 1.33 to reach 2x. At 2x or more it returns
                // to 1x, for example a step of 0.5 from 2x.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float f = target / scale;
                mSuppMatrix.postScale(f, f, e.getX(), e.getY());
                checkAndApply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps become normal clicks, so an OnClickListener set on this view still
                // works.
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放由本控件自己的矩阵控制
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时（布局里写了 src）字段还未初始化
        if (mSuppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mSuppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A size change recomputes the fit, which also drops any zoom the user had.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector runs first so that isInProgress is up to date when the gesture
        // detector calls onScroll for the same event.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled = mGestureDetector.onTouchEvent(event) || handled;
        // 放大后拖动时不让父控件（如翻页）抢走事件
        if (getScale() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Only the x scale of the user matrix is read. Both axes are always scaled by the same
        // factor, and the value is relative to the fitted size, so 1.0 means the image as first
        // shown.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 按 FIT_CENTER 计算基础矩阵，并清掉用户的缩放与拖动。
     */
    private void resetMatrix() {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no image, no view size yet, or no intrinsic size, the base matrix stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 限制拖动范围：图片比控件小时居中，比控件大时边缘不离开控件。
     */
    private void checkAndApply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        // Base matrix first, then the user matrix, in the same order as applyMatrix, so the
        // rectangle shows where the image is about to be drawn.
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (mDisplayRect.height() <= viewHeight) {
            // Example: content height 1000 and an image 600 tall with its top at 100 give dy = 200
            // - 100 = 100, which moves the top to 200 and centres the image.
            dy = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            // When the image is taller than the view, this closes a gap at the top, or the next
            // branch closes one at the bottom, never both.
            dy = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewHeight) {
            dy = viewHeight - mDisplayRect.bottom;
        }
        if (mDisplayRect.width() <= viewWidth) {
            dx = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
        } else if (mDisplayRect.left > 0) {
            dx = -mDisplayRect.left;
        } else if (mDisplayRect.right < viewWidth) {
            dx = viewWidth - mDisplayRect.right;
        }
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
