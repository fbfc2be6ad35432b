/*
 * Describes one conference in a list: id, subject, number, password, creator and start time as
 * strings, recording and live flags as booleans, and terminal count, duration and stream type as
 * ints. It only stores and returns these values.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

public class MsgConferenceInfo {

    private String id;   //会议id
    private String subject;   //会议主题
    private String confNo;   //会议号码
    private String confPw;   //会议密码
    private int terminalCount; //与会终端数
    private String startTime;   //会议开始时间
    /**
     * A boolean here, while MsgConfStatus keeps its recording flag as an int.
     */
    private boolean ifRecord;   //是否支持录制
    private int duration ;                 //会议时长
    private boolean ifLiveBoardcast;//是否直播
    private int encodeType;   //会议码流类型
    private String confCreator;   //会议发起者

    /**
     * Leaves strings null, ints 0 and both flags false.
     */
    public MsgConferenceInfo() {

    }




    /**
     * The parameter order differs from the field order: confNo comes before subject, confCreator
     * is fifth, and terminalCount and duration come last. Mixing up two String arguments still
     * compiles, so callers must follow this list.
     */
    public MsgConferenceInfo(String id, String confNo,String subject, String confPw,String confCreator, String startTime,
                             boolean ifRecord, boolean ifLiveBoardcast, int encodeType, int terminalCount,int duration) {
        this.id = id;  //会议id
        this.subject = subject;  //会议主题
        this.confNo = confNo;  //会议号码
        this.confPw = confPw;   //会议密码
        this.terminalCount = terminalCount; //与会终端数
        this.confCreator = confCreator;  //会议召集人
        this.startTime = startTime; //会议开始时间
        this.ifRecord = ifRecord; //是否支持录制
        this.ifLiveBoardcast = ifLiveBoardcast; //是否直播
        this.encodeType = encodeType; // 会议码流类型
        this.duration = duration; // 会议时长


    }
    //会议id
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    //会议主题

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getConfNo() {
        return confNo;
    }

    public void setConfNo(String confNo) {
        this.confNo = confNo;
    }
    //会议密码
    public String getConfPw() {
        return confPw;
    }

    public void setConfPw(String confPw) {
        this.confPw = confPw;
    }
    //会议与会终端数
    public int getTerminalCount() {
        return terminalCount;
    }

    public void setTerminalCount(int terminalCount) {
        this.terminalCount = terminalCount;
    }
    //会议召集人
    public String getConfCreator() {
        return confCreator;
    }

    public void setConfCreator(String confCreator) {
        this.confCreator = confCreator;
    }
    //会议开始时间
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    //是否支持录制
    public boolean getIfRecord() {
        return ifRecord;
    }

    public void setIfRecord(boolean ifRecord) {
        this.ifRecord = ifRecord;
    }
    //  会议码流类型
    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
    // 会议时长

    public void setDuration(int duration) {
        this.duration = duration;
    }
    /**
     * The setter is declared above the getter here; both work on the same duration field.
     */
    public int getDuration() {
        return duration;
    }
     //是否直播

    public void setIfLiveBoardcast(boolean ifLiveBoardcast) {
        this.ifLiveBoardcast = ifLiveBoardcast;
    }

    /**
     * Spelled getIfLiveBoardcast to match the field; its setter is declared just above it.
     */
    public boolean getIfLiveBoardcast() {
        return ifLiveBoardcast;
    }
}
