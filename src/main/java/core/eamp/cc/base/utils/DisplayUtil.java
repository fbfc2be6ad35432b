/*
 * Converts dp values to pixels with the display density, and darkens a color by an alpha value to
 * get an opaque status-bar color.
 */
package core.eamp.cc.base.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * 尺寸换算与状态栏颜色。
 */
public class DisplayUtil {

    /**
     * dp 转像素，四舍五入。例如密度 2.0 时 24dp 得 48px。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把颜色按 alpha（0-255）压暗，得到不透明的状态栏颜色；alpha 为 0 时原色不变。
     */
    public static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // The scale factor is 1 minus alpha/255. With alpha 51 it is 0.8, so a red channel of 200
        // becomes (int)(160 + 0.5) = 160, and the result gets a full 0xff alpha.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
