/*
 * Renders a drawable into a new bitmap scaled to fit a box while keeping its aspect ratio.
 */
package com.cc.zxy.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    /**
     * 把图标等比缩放到 width x height 之内；图片无尺寸时返回 null
     */
    public static Drawable uniformScale(int width, int height, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        // The smaller ratio makes both sides fit. A 200x100 icon in a 50x50 box gives min(0.25,
        // 0.5) = 0.25, so a 50x25 bitmap.
        float scale = Math.min((float) width / w, (float) height / h);
        // At least 1 px each way, so createBitmap never receives a zero size.
        int dw = Math.max(1, Math.round(w * scale));
        int dh = Math.max(1, Math.round(h * scale));
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        return new BitmapDrawable(null, bitmap);
    }
}
