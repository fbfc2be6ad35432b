/*
 * Horizontal bar with its percentage text placed at the end of the filled part. onMeasure sets the
 * height from the text's font metrics. onDraw splits the width between the filled bar, the text
 * with a gap on each side, and the unfilled bar. setProgress clamps the value and redraws.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条（0..100）：左边已完成、中间数字、右边未完成。
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 2dp bar thickness and a 3dp gap between the bars and the text, both converted to pixels
     * once in the constructor.
     */
    private final float barHeight;
    private final float textOffset;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 2 * density;
        textOffset = 3 * density;
        reachedPaint.setColor(Color.parseColor("#3498DB"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#3498DB"));
        // The text size uses scaledDensity, so it follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress 0..100，超出范围时取边界值
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the text plus padding; the bar itself is thinner and is centered in it.
        int minHeight = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float start = getPaddingLeft();
        float end = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Width left for the two bars after the text and its two gaps; it varies with the digits,
        // so "5%" leaves more room than "100%".
        float available = end - start - textWidth - 2 * textOffset;
        // Width 300, no padding, text 30 wide and gap 6 give 258 of room; at 50% the filled bar
        // ends at 129, the text fills 135 to 165 and the unfilled bar runs from 171 to 300.
        float reachedEnd = start + available * progress / MAX;
        // At 0% reachedEnd equals start, so no filled bar is drawn and the text begins one gap in.
        if (reachedEnd > start) {
            canvas.drawRect(start, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Subtracting half of descent plus ascent places the baseline so the glyphs are centered
        // on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% in the example above the text ends at 294 and unreachedStart equals end, so the
        // unfilled bar is skipped.
        if (unreachedStart < end) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, end, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
