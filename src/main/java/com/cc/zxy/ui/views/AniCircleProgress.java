/*
 * A custom view that draws a grey full ring, a blue arc that starts at the top and sweeps
 * clockwise in proportion to progress/max, and the percentage as centred text. Stroke widths and
 * text size are given in dp and converted with the screen density. The setters keep max positive
 * and progress within [0, max], and onDraw reads both each time it draws.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 progress/max 的弧，中间显示百分比。
 */
public class AniCircleProgress extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AniCircleProgress(Context context) {
        this(context, null);
    }

    public AniCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AniCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2A7AE5"));
        textPaint.setColor(Color.parseColor("#2A7AE5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public synchronized void setMax(int max) {
        // Non-positive values fall back to 100, which also keeps onDraw from dividing by zero.
        this.max = max > 0 ? max : 100;
    }

    public synchronized void setProgress(int progress) {
        // With max 100, -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the ring fits the largest centred square. For a 200x120 view
        // with a 4 px stroke: size is 120 and the oval runs from (42, 2) to (158, 118).
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is the top, so a progress of 25 out of 100 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        // Integer division truncates, so 2 out of 3 shows "66%".
        String text = (100 * progress / max) + "%";
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent (ascent is negative) moves the baseline so the
        // text is centred vertically rather than sitting above the middle.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
