/*
 * Reports the result of subscribing to streams in a room: an integer reason, type, result and
 * failure count, an error message, a room id and the list of user ids involved. User ids are added
 * one at a time through addUserId, which skips duplicates, or replaced wholesale through
 * setUserIds, which stores the given list reference without that check.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

import java.util.ArrayList;

/**
 * <p>已订阅流信息</p>
 * <p>Subscribing to streaming information</p>
 */
public class RtcSubscribeStreamInfo {
    private int reason;
    private int type;
    private ArrayList<String> userIds;
    /**
     * roomId and errMsg start as empty strings while userIds starts null, so toString on a fresh
     * instance prints userIds=null.
     */
    private String roomId = "";
    private int result;
    private String errMsg = "";
    private int subscribefailsnum;

    public void addUserId(String userId) {
        if (userIds == null) {
            userIds = new ArrayList<>();
        }
        // A repeated id, null included, is kept once because contains compares with equals; each
        // check scans the whole list.
        if (!userIds.contains(userId)) {
            userIds.add(userId);
        }
    }

    public String getErrMsg() {
        return this.errMsg;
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

    public int getSubscribefailsnum() {
        return this.subscribefailsnum;
    }

    public int getType() {
        return this.type;
    }

    public ArrayList<String> getUserIds() {
        return this.userIds;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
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

    public void setSubscribefailsnum(int subscribefailsnum) {
        this.subscribefailsnum = subscribefailsnum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return "RtcSubscribeStreamInfo{" +
                "reason=" + reason +
                ", type=" + type +
                ", userIds=" + userIds +
                ", roomId='" + roomId + '\'' +
                ", result=" + result +
                ", errMsg='" + errMsg + '\'' +
                ", subscribefailsnum=" + subscribefailsnum +
                '}';
    }
}
