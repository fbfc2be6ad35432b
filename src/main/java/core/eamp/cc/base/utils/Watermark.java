/*
 * Overlays an Activity's content frame with a full-size FrameLayout. Its background drawable tiles
 * the given text, rotated by -30 degrees in faint translucent black. The layer is located again by
 * its view tag, so each show call first removes the previous layer. The new layer is added as the
 * last child so it draws above the rest, and it is marked neither clickable nor focusable.
 */
package core.eamp.cc.base.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 界面水印：在内容区最上层平铺倾斜的半透明文字，不拦截触摸。
 */
public class Watermark {
    private static final String TAG_WATERMARK = "core_watermark";
    private static Watermark sInstance;

    private Watermark() {
    }

    public static synchronized Watermark getInstance() {
        if (sInstance == null) {
            sInstance = new Watermark();
        }
        return sInstance;
    }

    /**
     * 显示水印；再次调用时替换旧的水印。
     */
    public void show(Activity activity, String text) {
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        View old = rootView.findViewWithTag(TAG_WATERMARK);
        if (old != null) {
            rootView.removeView(old);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout layout = new FrameLayout(activity);
        layout.setTag(TAG_WATERMARK);
        layout.setClickable(false);
        layout.setFocusable(false);
        // 13 * density converts 13dp to pixels; at density 3.0 the text is 39px.
        layout.setBackground(new WatermarkDrawable(text, 13 * density));
        rootView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        WatermarkDrawable(String text, float textSize) {
            this.text = text == null ? "" : text;
            // 0x1A000000 is black with alpha 0x1A, that is 26 of 255, or about 10% opacity.
            paint.setColor(0x1A000000);
            paint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int width = bounds.width();
            int height = bounds.height();
            if (width == 0 || height == 0 || text.length() == 0) {
                return;
            }
            float textWidth = paint.measureText(text);
            // Horizontal spacing is the text width plus three text sizes, and vertical spacing is
            // six text sizes. For 39px text that is 100px wide, stepX is 217 and stepY is 234.
            float stepX = textWidth + paint.getTextSize() * 3;
            float stepY = paint.getTextSize() * 6;
            // 画布旋转 -30 度后，按对角线长度平铺，保证旋转后四角也有文字
            int diagonal = (int) Math.sqrt(width * width + height * height);
            // save and restore bracket the rotation so that drawing done later on the same canvas
            // is not rotated.
            canvas.save();
            canvas.rotate(-30, width / 2f, height / 2f);
            int row = 0;
            for (float y = height / 2f - diagonal; y <= height / 2f + diagonal; y += stepY) {
                // Every odd row starts half a step further left, so the words form a staggered
                // brick pattern instead of straight columns.
                float offset = (row++ % 2) * stepX / 2;
                for (float x = width / 2f - diagonal - offset; x <= width / 2f + diagonal; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT tells the framework that the content behind this drawable must still be
            // drawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
