/*
 * Holds the description of one received video in an auxiliary-stream receive as a mutable bean,
 * filled either by the five-argument constructor or by setters, and rendered by toString for
 * logging.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 辅流接收中的一路视频
 */
public class RtcVideoInfo {

    /**
     * Stream identifier stored exactly as passed, so it is null after the no-argument constructor
     * until setClientStreamId is called.
     */
    private String clientStreamId;
    // 当前视频的编解码格式
    private String code;
    // 当前视频的分辨率
    private String format;
    /**
     * Integer rate with no unit fixed by this class; it defaults to 0.
     */
    private int rate;
    // 当前视频的帧率
    private int frame;

    /**
     * Leaves all three strings null and both ints 0 until setters run; toString then prints null
     * for the string fields.
     */
    public RtcVideoInfo() {

    }

    /**
     * Copies each argument as-is, with no null or range check.
     */
    public RtcVideoInfo(String clientStreamId, String code, String format, int rate, int frame) {
        this.clientStreamId = clientStreamId;
        this.code = code;
        this.format = format;
        this.rate = rate;
        this.frame = frame;
    }

    public String getClientStreamId() {
        return clientStreamId;
    }

    public String getCode() {
        return code;
    }

    public String getFormat() {
        return format;
    }

    public int getFrame() {
        return frame;
    }

    public int getRate() {
        return rate;
    }

    public void setClientStreamId(String clientStreamId) {
        this.clientStreamId = clientStreamId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "RtcVideoInfo{" +
                "clientStreamId='" + clientStreamId + '\'' +
                ", code='" + code + '\'' +
                ", format='" + format + '\'' +
                ", rate=" + rate +
                ", frame=" + frame +
                '}';
    }
}
