/*
 * Describes one decoded video in an SVC conference: format, sending user's name, decoded
 * resolution, bitrate, frame rate and loss rate. SvcMainVideoInfo holds an array of these and
 * SvcSecondaryVideoInfo holds one.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议下视频解码信息
 */
public class SvcVideoDecodeInfo {
    /**
     * Both string fields start empty and their setters turn null into empty, so neither getter
     * returns null.
     */
    private String decodeFormat = "";// 解码格式
    private String userName = "";// 接收码流的用户名称
    private int decodeHeight;// 解码图像高度
    private int decodeWidth;// 解码图像宽度
    private int bps;// 当前解码码率
    private int fps;// 当前解码帧率
    private int realLostRate;// 实时丢包率

    public int getBps() {
        return bps;
    }

    public String getDecodeFormat() {
        return decodeFormat;
    }

    public int getDecodeHeight() {
        return decodeHeight;
    }

    public int getDecodeWidth() {
        return decodeWidth;
    }

    public int getFps() {
        return fps;
    }

    public int getRealLostRate() {
        return realLostRate;
    }

    public String getUserName() {
        return userName;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public void setDecodeFormat(String decodeFormat) {
        this.decodeFormat = decodeFormat == null ? "" : decodeFormat;
    }

    public void setDecodeHeight(int decodeHeight) {
        this.decodeHeight = decodeHeight;
    }

    public void setDecodeWidth(int decodeWidth) {
        this.decodeWidth = decodeWidth;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setRealLostRate(int realLostRate) {
        this.realLostRate = realLostRate;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }
}
