/*
 * Holds fixed navigation bar colors for the picker: a parsed bar color and white button text, with
 * no setters to change them.
 */
package com.meltano.c2.mobile.modules.imagePicker.bean;

import android.graphics.Color;

/**
 * 选择器导航栏配色
 */
public class C2NavigationBarBean {
    // 导航栏背景色
    private int barTintColor = Color.parseColor("#393A3F");
    // 导航栏按钮文字颜色
    private int itemTintColor = Color.WHITE;

    public int getBarTintColor() {
        return barTintColor;
    }

    public int getItemTintColor() {
        return itemTintColor;
    }
}
