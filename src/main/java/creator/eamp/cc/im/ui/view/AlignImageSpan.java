/*
 * ImageSpan that places its drawable above the baseline, at the line top, centred on the text, or
 * at the bottom, chosen by mVerticalAlignment. getSize stretches the line's font metrics so the
 * line is tall enough for the drawable in that mode. draw then translates the canvas to the
 * matching y before drawing, so both methods must agree on the mode for the image to sit inside
 * the reserved space. getSize reads the drawable through a weak-reference cache.
 */
package creator.eamp.cc.im.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.text.style.ImageSpan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * Span拓展
 * 根据文字的上下居中，靠上，靠下对齐
 */
public class AlignImageSpan extends ImageSpan {

    /**
     * 居中
     */
    public static final int ALIGN_CENTER = 4;

    /**
     * Top and centre use 3 and 4, so they do not clash with the inherited ALIGN_BOTTOM and
     * ALIGN_BASELINE values handled in the switches.
     */
    public static final int ALIGN_TOP = 3;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALIGN_TOP, ALIGN_CENTER,})
    public @interface Alignment {

    }

    /**
     * Centring on the text is the default.
     */
    public AlignImageSpan(Drawable d) {
        this(d, ALIGN_CENTER);
    }

    public AlignImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    private WeakReference<Drawable> mDrawableRef;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetrics fmPaint = paint.getFontMetrics();

            // Extra space beyond ascent and descent, added back after those are moved so top and
            // bottom keep the same distance past them.
            float fontHeightDis = fmPaint.top - fmPaint.ascent;
            float fontHeightBottomDis = fmPaint.bottom - fmPaint.descent;

            int drawHeight = rect.height();

            switch (mVerticalAlignment) {
                case ALIGN_BASELINE:
                    float disbb = -drawHeight;
                    fm.ascent = (int) disbb;
                    fm.top = (int) (disbb + fontHeightDis);
                    break;
                case ALIGN_TOP: {//围绕baseline向底部扩展
                    fm.descent = (int) (drawHeight + fmPaint.ascent);
                    fm.bottom = (int) (drawHeight + fmPaint.ascent + fontHeightBottomDis);
                    break;
                }
                case ALIGN_CENTER:
                    float textHeight = fmPaint.descent - fmPaint.ascent;

                    //以文字中心为中心 分别上下移动 一半图片大小
                    float centerY = fmPaint.descent - textHeight / 2;
                    // Example: ascent -28 and descent 7 give textHeight 35 and centerY -10.5; a
                    // 40-pixel drawable then gives ascent (int)-30.5 = -30 and descent (int)9.5 =
                    // 9. drawHeight / 2 is integer division, so a 41-pixel height also halves to
                    // 20.
                    float halfDrawHeight = (float) (drawHeight / 2);

                    float offsetTop = centerY - halfDrawHeight;
                    float offsetBottom = centerY + halfDrawHeight;
                    fm.ascent = (int) (offsetTop);
                    fm.top = (int) (offsetTop + fontHeightDis);

                    fm.descent = (int) (offsetBottom);
                    fm.bottom = (int) (offsetBottom + fontHeightBottomDis);
                    break;
                case ALIGN_BOTTOM:
                default:
                    float dis = fmPaint.descent - drawHeight;
                    fm.ascent = (int) dis;
                    fm.top = (int) (dis + fontHeightDis);
                    break;
            }
        }

        // The span's width is the right edge of the drawable's bounds.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Rect rect = b.getBounds();


        float transY = 0;

        switch (mVerticalAlignment) {
            case ALIGN_BASELINE:
                transY = y - rect.height();
                break;
            case ALIGN_TOP: {
                transY = top;
                break;
            }
            case ALIGN_CENTER:
                // Example: line top 0, bottom 50 and a 40-pixel drawable leave a 5-pixel margin on
                // each side, so drawing starts at y 5.
                int halfTransform = (bottom - top - rect.height()) / 2;
                transY = top + halfTransform;
                break;
            default:
                transY = bottom - rect.height();
                break;
        }

        // save and restore keep this translation from shifting later drawing on the same canvas.
        canvas.save();

        canvas.translate(x, transY);

        b.draw(canvas);

        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        // Fetches again when nothing is cached yet or the cached drawable has been
        // garbage-collected.
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }
}
