/*
 * Top-level container for one SVC conference statistics snapshot: the call rate plus the audio,
 * main-video and secondary-video groups, each of which holds SvcMediaBaseInfo send and receive
 * counters in turn.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议视频会议实时具体(包括音频，主流，辅流)数据统计
 */
public class SvcStatisticsInfo {
    private int callRate;// 呼叫码率
    /**
     * Object fields start null, so the getter for any group that was never set returns null.
     */
    private SvcAudioInfo audioInfo;// 音频信息
    private SvcMainVideoInfo mainVideoInfo;// 主流信息
    private SvcSecondaryVideoInfo secondaryVideoInfo; // 辅流信息

    public SvcAudioInfo getAudioInfo() {
        return audioInfo;
    }

    public int getCallRate() {
        return callRate;
    }

    public SvcMainVideoInfo getMainVideoInfo() {
        return mainVideoInfo;
    }

    public SvcSecondaryVideoInfo getSecondaryVideoInfo() {
        return secondaryVideoInfo;
    }

    public void setAudioInfo(SvcAudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public void setMainVideoInfo(SvcMainVideoInfo mainVideoInfo) {
        this.mainVideoInfo = mainVideoInfo;
    }

    public void setSecondaryVideoInfo(SvcSecondaryVideoInfo secondaryVideoInfo) {
        this.secondaryVideoInfo = secondaryVideoInfo;
    }
}
