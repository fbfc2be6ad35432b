/*
 * A clickable text button for the navigation bar with centered 16sp text and 12dp horizontal
 * padding, converted to pixels for the device density.
 */
package com.meltano.c2.mobile.modules.navigationBar.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import core.eamp.cc.base.utils.DisplayUtil;

/**
 * 导航栏上的文字按钮
 */
public class C2NavigationBarItem extends TextView {

    public C2NavigationBarItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = DisplayUtil.dip2px(context, 12);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
    }
}
