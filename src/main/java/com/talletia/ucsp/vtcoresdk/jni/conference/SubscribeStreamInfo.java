/*
 * Records one stream subscription: which user, the soft-window order, which stream tier (large,
 * middle or small per the constants), plus a result code and video SSRC. The no-argument
 * constructor and both string setters keep userName and videoType non-null, and the copy
 * constructor duplicates another instance field by field.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 订阅的流的具体信息
 */
public class SubscribeStreamInfo {
    // 大流
    public static final String STREAM_LARGE = "L";
    // 中流
    public static final String STREAM_MIDDLE = "M";
    // 小流
    public static final String STREAM_SMALL = "S";

    /**
     * Empty string after the no-argument constructor or when setUserName gets null; the other
     * constructors store their argument unchanged.
     */
    private String userName;
    // 订阅时的软视窗号
    private int order;
    // 流的类型
    private String videoType;
    // 订阅结果
    private int resultCode;
    // 视频ssrc
    private int ssrc;

    /**
     * Starts both strings as empty rather than null so they can be concatenated or compared
     * without a null check; order, resultCode and ssrc are 0.
     */
    public SubscribeStreamInfo() {
        userName = "";
        videoType = "";
    }

    /**
     * Copies every field; Strings are immutable, so the copy shares nothing that can change. A
     * null argument throws NullPointerException on the first field read.
     */
    public SubscribeStreamInfo(SubscribeStreamInfo subscribeStreamInfo) {
        this.userName = subscribeStreamInfo.userName;
        this.order = subscribeStreamInfo.order;
        this.videoType = subscribeStreamInfo.videoType;
        this.resultCode = subscribeStreamInfo.resultCode;
        this.ssrc = subscribeStreamInfo.ssrc;
    }

    /**
     * Sets resultCode and ssrc to 0 explicitly, leaving only the three identifying fields
     * meaningful.
     */
    public SubscribeStreamInfo(String userName, int order, String videoType) {
        this.userName = userName;
        this.order = order;
        this.videoType = videoType;
        this.resultCode = 0;
        this.ssrc = 0;
    }

    public SubscribeStreamInfo(String userName, int order, String videoType, int resultCode) {
        this.userName = userName;
        this.order = order;
        this.videoType = videoType;
        this.resultCode = resultCode;
        this.ssrc = ssrc;
    }

    public int getOrder() {
        return order;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoType() {
        return videoType;
    }

    public int getssrc() {
        return ssrc;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Null becomes an empty string, keeping userName non-null after this call.
     */
    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType == null ? "" : videoType;
    }

    public void setssrc(int ssrc) {
        this.ssrc = ssrc;
    }

    @Override
    public String toString() {
        return "SubscribeStreamInfo{" +
                "userName='" + userName + '\'' +
                ", order=" + order +
                ", videoType='" + videoType + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", ssrc='" + ssrc + '\'' +
                '}';
    }
}
