/*
 * Schedule date card holding a label and a selection flag; the label has no setter here, so only
 * the selection can change after creation.
 */
package com.cc.zxy.bean;

/**
 * 日程日期卡片（日期 "dd" 或星期名 + 是否选中）
 */
public class DateCardBean {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
