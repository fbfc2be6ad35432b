/*
 * Carries the result code and the bitrate, frame rate, resolution and profile of an
 * auxiliary-stream encode as plain int fields, set by either constructor or by setters and printed
 * by toString.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 辅流编码参数
 */
public class SecEncodeInfo {

    /**
     * Integer result code kept alongside the parameters; this class attaches no meaning to
     * particular values.
     */
    private int result;
    private int bps;
    private int fps;
    private int width;
    private int height;
    /**
     * Profile kept as an opaque int; nothing here maps it to a name.
     */
    private int profile;

    /**
     * All six fields start at 0.
     */
    public SecEncodeInfo() {

    }

    /**
     * Parameter order is result, bps, fps, width, height, profile; because all are int, swapping
     * two arguments such as width and height still compiles.
     */
    public SecEncodeInfo(int result, int bps, int fps, int width, int height, int profile) {
        this.result = result;
        this.bps = bps;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.profile = profile;
    }

    public int getBps() {
        return bps;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getProfile() {
        return profile;
    }

    public int getResult() {
        return result;
    }

    public int getWidth() {
        return width;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "SecEncodeInfo{" +
                "result=" + result +
                ", bps=" + bps +
                ", fps=" + fps +
                ", width=" + width +
                ", height=" + height +
                ", profile=" + profile +
                '}';
    }
}
