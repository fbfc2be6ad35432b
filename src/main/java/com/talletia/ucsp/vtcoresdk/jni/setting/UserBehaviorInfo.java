/*
 * Mutable record of one user behavior event: int code, result and duration, plus string start
 * time, meeting id and free-form data, read and written through getters and setters.
 */
package com.talletia.ucsp.vtcoresdk.jni.setting;

/**
 * 用户行为数据
 */
public class UserBehaviorInfo
{
    private int eventCode;            //事件编码
    private int eventResult;          //事件结果
    private int eventDurattion;       //事件耗时
    private String eventTime;         //开始的时间
    private String meetID;            //会议ID
    private String data;              //事件相关数据

    /**
     * Sets every field explicitly, so a fresh instance holds 0 for each int and "" for each
     * string, and the getters return non-null text until a setter stores null.
     */
    public UserBehaviorInfo()
    {
        eventCode = 0;
        eventResult = 0;
        eventDurattion = 0;
        eventTime = "";
        meetID = "";
        data = "";
    }

    /**
     * Stores the six arguments as given with no validation, so null strings or negative numbers
     * pass straight through to the getters.
     */
    public UserBehaviorInfo(int eventCode, int eventResult, int eventDurattion, String eventTime, String meetID, String data)
    {
        this.eventCode = eventCode;
        this.eventResult = eventResult;
        this.eventDurattion = eventDurattion;
        this.eventTime = eventTime;
        this.meetID = meetID;
        this.data = data;
    }

    public String getData()
    {
        return data;
    }

    public int getEventCode()
    {
        return eventCode;
    }

    public int getEventDurattion()
    {
        return eventDurattion;
    }

    public int getEventResult()
    {
        return eventResult;
    }

    public String getEventTime()
    {
        return eventTime;
    }

    public String getMeetID()
    {
        return meetID;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public void setEventCode(int eventCode)
    {
        this.eventCode = eventCode;
    }

    public void setEventDurattion(int eventDurattion)
    {
        this.eventDurattion = eventDurattion;
    }

    public void setEventResult(int eventResult)
    {
        this.eventResult = eventResult;
    }

    public void setEventTime(String eventTime)
    {
        this.eventTime = eventTime;
    }

    public void setMeetID(String meetID)
    {
        this.meetID = meetID;
    }

    @Override
    public String toString()
    {
        // Builds one line of text with all six fields and single-quotes the three strings; an
        // empty default prints as '' and a null field prints as null.
        return "UserBehaviorInfo{" +
                "eventCode=" + eventCode +
                ", eventResult=" + eventResult +
                ", eventDurattion=" + eventDurattion +
                ", eventTime='" + eventTime + '\'' +
                ", meetID='" + meetID + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
