/*
 * Reports the result of publishing a stream as an integer reason, type, result and publish-failure
 * count plus a room id. It is a mutable value object: fields are filled through setters, read
 * through getters and printed with toString, and nothing here checks their ranges.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * <p>已发布流信息</p>
 * <p>Published stream information</p>
 */
public class RtcPublishStreamInfo {
    private int reason;
    private int type;
    /**
     * roomId starts as an empty string, not null, so a fresh instance prints roomId='' while the
     * integer fields print 0.
     */
    private String roomId = "";
    private int result;
    private int publishfailsnum;

    public int getPublishfailsnum() {
        return this.publishfailsnum;
    }

    public int getReason() {
        return this.reason;
    }

    public int getResult() {
        return this.result;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public int getType() {
        return this.type;
    }

    public void setPublishfailsnum(int publishfailsnum) {
        this.publishfailsnum = publishfailsnum;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RtcPublishStreamInfo{" +
                "reason=" + reason +
                ", type=" + type +
                ", roomId='" + roomId + '\'' +
                ", result=" + result +
                ", publishfailsnum=" + publishfailsnum +
                '}';
    }
}
