/*
 * Groups main-video statistics for an SVC conference: arrays of encode and decode parameters,
 * allowing several entries of each, plus send and receive stream counters held in
 * SvcMediaBaseInfo.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议主流视频信息，此类中主要包含方向，编码信息，解码信息和收发码流信息
 */
public class SvcMainVideoInfo {
    private int direction;  // 方向
    /**
     * The array is stored and returned by reference, so an element changed through the getter is
     * seen by every holder of this object; null until setEncodeInfos.
     */
    private SvcVideoEncodeInfo[] encodeInfos; // 编码参数
    /**
     * Same reference handling as encodeInfos; it may be null or empty, so iterate only after a
     * null check.
     */
    private SvcVideoDecodeInfo[] decodeInfos; // 解码参数
    private SvcMediaBaseInfo sendInfo;// 发送码流信息
    private SvcMediaBaseInfo receiveInfo;// 接收码流信息

    public SvcVideoDecodeInfo[] getDecodeInfos() {
        return decodeInfos;
    }

    public int getDirection() {
        return direction;
    }

    public SvcVideoEncodeInfo[] getEncodeInfos() {
        return encodeInfos;
    }

    public SvcMediaBaseInfo getReceiveInfo() {
        return receiveInfo;
    }

    public SvcMediaBaseInfo getSendInfo() {
        return sendInfo;
    }

    public void setDecodeInfos(SvcVideoDecodeInfo[] decodeInfos) {
        this.decodeInfos = decodeInfos;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setEncodeInfos(SvcVideoEncodeInfo[] encodeInfos) {
        this.encodeInfos = encodeInfos;
    }

    public void setReceiveInfo(SvcMediaBaseInfo receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public void setSendInfo(SvcMediaBaseInfo sendInfo) {
        this.sendInfo = sendInfo;
    }
}
