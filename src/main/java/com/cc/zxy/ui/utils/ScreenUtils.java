/*
 * Reads the screen size in pixels from the resources' display metrics and converts dp to pixels.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import core.eamp.cc.base.utils.DisplayUtil;

/**
 * 屏幕尺寸与单位换算。dp 换算交给 core 的 DisplayUtil。
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dipToPx and dp2px perform the same conversion under two names.
     */
    public static int dipToPx(Context context, int dip) {
        return DisplayUtil.dip2px(context, dip);
    }

    public static int dp2px(Context context, int dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
