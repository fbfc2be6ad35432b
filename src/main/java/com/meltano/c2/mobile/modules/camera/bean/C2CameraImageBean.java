/*
 * Holds the result of a photo in settable fields and turns them into a WritableMap for JavaScript.
 * getWritableMap builds a new map on each call from the current field values, so setter calls made
 * later do not change maps already returned.
 */
package com.meltano.c2.mobile.modules.camera.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * 拍照结果，返回给 JS
 */
public class C2CameraImageBean {
    private String mimeType;
    private String fileName;
    private String fileUrl;
    /**
     * The size and both dimensions are ints and stay 0 when never set.
     */
    private int fileSize;
    private int width;
    private int height;
    // 图片模式：C2MobileCameraPicSHD / PicHD / PicPre
    private String PIC_MODE;

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPIC_MODE(String PIC_MODE) {
        this.PIC_MODE = PIC_MODE;
    }

    public WritableMap getWritableMap() {
        // String fields that were never set are passed as null.
        WritableMap map = Arguments.createMap();
        map.putString("mimeType", mimeType);
        map.putString("fileName", fileName);
        map.putString("fileUrl", fileUrl);
        map.putInt("fileSize", fileSize);
        map.putInt("width", width);
        map.putInt("height", height);
        // The mode goes out under the key "PicMode", not under its field name.
        map.putString("PicMode", PIC_MODE);
        return map;
    }
}
