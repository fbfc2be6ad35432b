/*
 * Draws a ring track with a progress arc on top, sized to the largest square that fits inside the
 * padding and centered in the view. The paints are set up once in the constructor. setProgress
 * clamps the value and requests a redraw, and onDraw reads it.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0..100），从顶部顺时针画出已完成的部分；录制小视频时环绕在拍摄按钮外。
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 5dp converted to pixels, for example 10px at density 2.
        float stroke = 5 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1AAD19"));
    }

    /**
     * @param progress 0..100，超出范围时取边界值
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the outer edge of the ring stays inside the
        // square and is not clipped.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // A 200x100 view with no padding gives size 100, left 50 and top 0; with a 10px stroke the
        // oval runs from 55,5 to 145,95.
        rect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(rect, backPaint);
        // The arc starts at -90 degrees, the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, progressPaint);
    }
}
