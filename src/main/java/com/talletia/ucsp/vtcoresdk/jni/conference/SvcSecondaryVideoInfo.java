/*
 * Groups the secondary-video statistics of an SVC conference; unlike SvcMainVideoInfo it holds a
 * single encode and a single decode entry rather than arrays, alongside send and receive
 * SvcMediaBaseInfo counters.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议辅流视频信息，此类中主要包含方向，编码信息，解码信息和收发码流信息
 */
public class SvcSecondaryVideoInfo {
    private int direction;  // 方向
    /**
     * A single object rather than an array; it stays null until setEncodeInfo is called, as do the
     * other object fields.
     */
    private SvcVideoEncodeInfo encodeInfo; // 编码辅流参数
    private SvcVideoDecodeInfo decodeInfo; // 解码参数
    private SvcMediaBaseInfo sendInfo;// 发送码流信息
    private SvcMediaBaseInfo receiveInfo;// 接收码流信息

    public SvcVideoDecodeInfo getDecodeInfo() {
        return decodeInfo;
    }

    public int getDirection() {
        return direction;
    }

    public SvcVideoEncodeInfo getEncodeInfo() {
        return encodeInfo;
    }

    public SvcMediaBaseInfo getReceiveInfo() {
        return receiveInfo;
    }

    public SvcMediaBaseInfo getSendInfo() {
        return sendInfo;
    }

    public void setDecodeInfo(SvcVideoDecodeInfo decodeInfo) {
        this.decodeInfo = decodeInfo;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setEncodeInfo(SvcVideoEncodeInfo encodeInfo) {
        this.encodeInfo = encodeInfo;
    }

    public void setReceiveInfo(SvcMediaBaseInfo receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public void setSendInfo(SvcMediaBaseInfo sendInfo) {
        this.sendInfo = sendInfo;
    }
}
