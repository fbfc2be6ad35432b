/*
 * Carries the picker's limits, colors and navigation bar colors, plus the id and name of the album
 * being browsed. The shared manager holds one instance, so every picker screen reads and writes
 * the same values.
 */
package com.meltano.c2.mobile.modules.imagePicker.bean;

import android.graphics.Color;

/**
 * 图片选择器的配置，以及当前所选相册
 */
public class C2ImagePickerBean {
    // 最多可选张数
    private int picMax = 9;
    // 最少需选张数
    private int picMin = 1;
    // 是否多选
    private Boolean multiple = true;
    // 状态栏与底部工具栏颜色
    private int tintColor = Color.parseColor("#393A3F");
    // 列表背景色
    private int backgroundColor = Color.WHITE;
    // 主色（计数与确定按钮）
    private int mainColor = Color.parseColor("#1AAD19");
    /**
     * Created eagerly with its own default colors, so getNavigationBarBean does not return null.
     */
    private C2NavigationBarBean navigationBarBean = new C2NavigationBarBean();
    // 当前相册
    private String albumsId;
    private String albumsName;

    public int getPicMax() {
        return picMax;
    }

    /**
     * Stored as given, with no check against picMin.
     */
    public void setPicMax(int picMax) {
        this.picMax = picMax;
    }

    public int getPicMin() {
        return picMin;
    }

    public Boolean getMultiple() {
        return multiple;
    }

    public void setMultiple(Boolean multiple) {
        this.multiple = multiple;
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public C2NavigationBarBean getNavigationBarBean() {
        return navigationBarBean;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    /**
     * Stays null until a caller sets it. Nothing in this class clears it between picks, so the
     * last album chosen carries over.
     */
    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }
}
