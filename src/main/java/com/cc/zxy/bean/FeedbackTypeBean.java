/*
 * Feedback problem-type option for a selectable list: a display name plus a flag toggled when the
 * user picks it.
 */
package com.cc.zxy.bean;

/**
 * 意见反馈的问题类型（名称 + 是否选中）
 */
public class FeedbackTypeBean {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
