/*
 * Describes one subscribed video view: the site's user id, terminal name and type, the layout
 * size, the view position index, the frame width and a colour string. It is a plain mutable holder
 * with a full constructor, getters, setters and a toString that quotes the string fields.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 订阅视频的相关信息
 */
public class SubViewInfo {

    // 会场userid
    private String userId;
    // 会场大小，2-2*2...
    private int size;
    // 终端类型
    private String terType;
    // 订阅时的的位置索引
    private int viewNo;
    // 终端名称
    private String terName;
    // 订阅框的宽度
    private int width;
    // 订阅的颜色
    private String colour;

    /**
     * String fields stay null and int fields 0 until set.
     */
    public SubViewInfo() {

    }

    /**
     * Arguments map in declaration order; size, viewNo and width are stored without validation, so
     * a negative index or width is kept as given.
     */
    public SubViewInfo(String userId, int size, String terType, int viewNo, String terName, int width, String colour) {
        this.userId = userId;
        this.size = size;
        this.terType = terType;
        this.viewNo = viewNo;
        this.terName = terName;
        this.width = width;
        this.colour = colour;
    }

    public String getColour() {
        return colour;
    }

    public int getSize() {
        return size;
    }

    public String getTerName() {
        return terName;
    }

    public String getTerType() {
        return terType;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewNo() {
        return viewNo;
    }

    public int getWidth() {
        return width;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTerName(String terName) {
        this.terName = terName;
    }

    public void setTerType(String terType) {
        this.terType = terType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewNo(int viewNo) {
        this.viewNo = viewNo;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty value prints as terName='' while
        // an unset one prints as terName='null'.
        return "SubViewInfo{" +
                "userId='" + userId + '\'' +
                ", size=" + size +
                ", terType='" + terType + '\'' +
                ", viewNo=" + viewNo +
                ", terName='" + terName + '\'' +
                ", width=" + width +
                ", colour='" + colour + '\'' +
                '}';
    }
}
