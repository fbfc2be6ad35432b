/*
 * ImageView that clips its drawing to a rounded rectangle, with one top corner left square
 * depending on the direction type. The clip path is rebuilt on every draw from the current size,
 * radius and direction.
 */
package core.eamp.cc.base.ui.views.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，用作聊天气泡里的图片：四角按 setDipRadius 的半径圆角，
 * 气泡尖角一侧的上角为直角（1 = 对方消息，左上角；2 = 自己的消息，右上角）。
 */
public class RoundRectangleImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;
    private int mDirectionType;

    public RoundRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param directionType 1 左侧气泡（左上直角），2 右侧气泡（右上直角），其他值四角都圆
     */
    public void setDirectionType(int directionType) {
        if (mDirectionType != directionType) {
            mDirectionType = directionType;
            invalidate();
        }
    }

    public void setDipRadius(float dip) {
        // Example: 8 dp at density 3 gives 24 px. The view redraws only if the pixel value
        // changed.
        float radius = dip * getResources().getDisplayMetrics().density;
        if (mRadius != radius) {
            mRadius = radius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius starts at 0, so nothing is clipped until setDipRadius gets a positive value.
        if (mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        float topLeft = mDirectionType == 1 ? 0 : mRadius;
        float topRight = mDirectionType == 2 ? 0 : mRadius;
        // Pairs of x and y radii in path order: top-left, top-right, bottom-right, bottom-left.
        float[] radii = {topLeft, topLeft, topRight, topRight, mRadius, mRadius, mRadius, mRadius};
        // Clips to the whole view bounds, padding included.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
