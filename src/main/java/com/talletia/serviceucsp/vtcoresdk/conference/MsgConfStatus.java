/*
 * Holds one conference status report as plain fields: identity, password, chairman, speaker and
 * broadcaster strings, plus int flags and counts for recording, lock, pictures, duration, muting,
 * type and result. MsgCallbackManger.msgConfStatusInfo builds it from its arguments in the same
 * order as the 21-argument constructor. Apart from the constructors, every method just reads or
 * writes one field.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

public class MsgConfStatus {
    private String id;  //会议ID
    private String confPw;  //会议密码
    private String chairman;  //主席
    private String confUri;  // 会议URI
    /**
     * Holds whoever owns the second stream; it is stored as given, and null is accepted.
     */
    private String sliderOwner; //演讲人（占用双流的人）
    private String startTime; //会议开始时间
    private String subject; //会议主题
    private String controlMode; //多画面控制模式
    private String broadcasterSelect; //多画面主会场模式
    /**
     * The field and its accessors keep this spelling, as getBroadcater and setBroadcater.
     */
    private String broadcater; //当前广播终端
    /**
     * These flags are ints rather than booleans, unlike the lock flag in ConfInfoBase; this class
     * does no conversion between the two.
     */
    private int ifRecord; // 是否支持录制
    private int isLock; // 是否锁定
    private int maxImageNum; // 最大画面数
    /**
     * No check keeps this at or below maxImageNum.
     */
    private int currentImageNum; // 当前分屏数
    private int duration; //会议时长
    private int videoSwitchMode; //视频切换 模式
    private int recordState; // 录屏状态
    private int confMute; // 是否设置静音
    private int enableSelfUnmute; // 是否允许自解禁
    private int confType; // 会议类型
    /**
     * Copied as given; this class gives no meaning to any particular value.
     */
    private int result; // 操作结果

    /**
     * Leaves every string null and every int 0, so a zero here cannot be told apart from a
     * reported zero.
     */
    public MsgConfStatus(){

    }
    /**
     * The parameter order must match msgConfStatusInfo one for one; since most parameters are
     * Strings or ints, swapping two of the same type still compiles and silently mixes up fields.
     */
    public MsgConfStatus(
                        String id,
                        String confPw,
                        String chairman,
                        String confUri,
                        String sliderOwner,
                        String startTime,
                        String subject,
                        String controlMode,
                        String broadcasterSelect,
                        String broadcater,
                        int ifRecord,
                        int isLock,
                        int maxImageNum,
                        int currentImageNum,
                        int duration,
                        int videoSwitchMode,
                        int recordState,
                        int confMute,
                        int enableSelfUnmute,
                        int confType,
                        int result
                    )
    {
        this.id = id;
        this.confPw = confPw;
        this.chairman = chairman;
        this.confUri = confUri;
        this.sliderOwner = sliderOwner;
        this.startTime = startTime;
        this.subject = subject;
        this.broadcasterSelect = broadcasterSelect;
        this.broadcater = broadcater;
        this.ifRecord = ifRecord;
        this.isLock =isLock;
        this.maxImageNum = maxImageNum;
        this.currentImageNum = currentImageNum;
        this.duration = duration;
        // controlMode is assigned out of declaration order; each assignment is independent, so the
        // order has no effect.
        this.controlMode = controlMode;
        this.videoSwitchMode = videoSwitchMode;
        this.recordState = recordState;
        this.confMute = confMute;
        this.enableSelfUnmute = enableSelfUnmute;
        this.confType = confType;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfPw() {
        return confPw;
    }

    public void setConfPw(String confPw) {
        this.confPw = confPw;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getConfUri() {
        return confUri;
    }

    public void setConfUri(String confUri) {
        this.confUri = confUri;
    }

    public String getSliderOwner() {
        return sliderOwner;
    }

    public void setSliderOwner(String sliderOwner) {
        this.sliderOwner = sliderOwner;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBroadcasterSelect() {
        return broadcasterSelect;
    }

    public void setBroadcasterSelect(String broadcasterSelect) {
        this.broadcasterSelect = broadcasterSelect;
    }

    public String getBroadcater() {
        return broadcater;
    }

    public void setBroadcater(String broadcater) {
        this.broadcater = broadcater;
    }

    public int getIfRecord() {
        return ifRecord;
    }

    public void setIfRecord(int ifRecord) {
        this.ifRecord = ifRecord;
    }

    /**
     * Returns the raw int; callers decide which values mean locked.
     */
    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }
    public int getMaxImageNum() {
        return maxImageNum;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }
    public int getCurrentImageNum() {
        return currentImageNum;
    }

    public void setCurrentImageNum(int currentImageNum) {
        this.currentImageNum = currentImageNum;
    }
    /**
     * Returned as received; the unit is whatever the callback supplied.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getControlMode() {
        return controlMode;
    }

    public void setControlMode(String controlMode) {
        this.controlMode = controlMode;
    }
    public int getVideoSwitchMode() {
        return videoSwitchMode;
    }

    public void setVideoSwitchMode(int videoSwitchMode) {
        this.videoSwitchMode = videoSwitchMode;
    }
    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }
    public int getConfMute() {
        return confMute;
    }

    public void setConfMute(int confMute) {
        this.confMute = confMute;
    }
    public int getEnableSelfUnmute() {
        return enableSelfUnmute;
    }

    public void setEnableSelfUnmute(int enableSelfUnmute) {
        this.enableSelfUnmute = enableSelfUnmute;
    }
    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }
    /**
     * Returns 0 on an object from the no-argument constructor until setResult is called.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
