/*
 * Gives the screen width in pixels by passing the caller's context to ScreenUtils.
 */
package com.meltano.c2.mobile.base.util;

import android.content.Context;

import com.cc.zxy.ui.utils.ScreenUtils;

/**
 * 界面尺寸工具，交由 ScreenUtils 处理
 */
public class C2UIUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
