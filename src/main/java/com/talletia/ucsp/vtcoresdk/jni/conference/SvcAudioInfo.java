/*
 * Groups the audio statistics of an SVC conference: an integer direction plus one SvcMediaBaseInfo
 * each for the sent and the received stream, both null until set.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议接收发送音频信息
 */
public class SvcAudioInfo {
    private SvcMediaBaseInfo sendInfo;// 发送码流信息
    /**
     * Direction is a raw int; this class gives no mapping of its values.
     */
    private int direction;  // 方向
    private SvcMediaBaseInfo receiveInfo;// 接收码流信息

    public int getDirection() {
        return direction;
    }

    public SvcMediaBaseInfo getReceiveInfo() {
        return receiveInfo;
    }

    public SvcMediaBaseInfo getSendInfo() {
        return sendInfo;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setReceiveInfo(SvcMediaBaseInfo receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public void setSendInfo(SvcMediaBaseInfo sendInfo) {
        this.sendInfo = sendInfo;
    }
}
