/*
 * Describes one encoded video in an SVC conference: format, resolution, bitrate, frame rate and
 * loss rate; SvcMainVideoInfo keeps an array of these, SvcSecondaryVideoInfo a single one.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议下视频编码信息
 */
public class SvcVideoEncodeInfo {
    /**
     * Starts empty and setEncodeFormat maps null to empty, so getEncodeFormat never returns null.
     */
    private String encodeFormat = "";// 编码格式
    private int encodeHeight;// 编码图像高度
    private int encodeWidth;// 编码图像宽度
    private int bps;// 当前编码码率
    private int fps;// 当前编码帧率
    private int realLostRate;// 实时丢包率

    public int getBps() {
        return bps;
    }

    public String getEncodeFormat() {
        return encodeFormat;
    }

    public int getEncodeHeight() {
        return encodeHeight;
    }

    public int getEncodeWidth() {
        return encodeWidth;
    }

    public int getFps() {
        return fps;
    }

    public int getRealLostRate() {
        return realLostRate;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public void setEncodeFormat(String encodeFormat) {
        this.encodeFormat = encodeFormat == null ? "" : encodeFormat;
    }

    public void setEncodeHeight(int encodeHeight) {
        this.encodeHeight = encodeHeight;
    }

    public void setEncodeWidth(int encodeWidth) {
        this.encodeWidth = encodeWidth;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setRealLostRate(int realLostRate) {
        this.realLostRate = realLostRate;
    }
}
