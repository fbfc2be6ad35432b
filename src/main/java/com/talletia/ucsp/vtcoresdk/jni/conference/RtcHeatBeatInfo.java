/*
 * Collects the outcome of a heartbeat: an error message, an integer result, a failure count and a
 * list of room ids. Room ids arrive one at a time through addRoomId, which skips duplicates, or as
 * a whole list through setRoomIds, which stores the given list without that check.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

import java.util.ArrayList;

/**
 * <p>心跳信息</p>
 * <p>Heartbeat information</p>
 */
public class RtcHeatBeatInfo {
    private String errMsg;
    private int result;
    private int failsNum;
    private ArrayList<String> roomIds;

    public void addRoomId(String roomId) {
        // The list stays null until the first add or set, so getRoomIds can return null.
        if (roomIds == null) {
            roomIds = new ArrayList<>();
        }
        // contains scans the list with equals, so adding the same id twice keeps one entry.
        if (!roomIds.contains(roomId)) {
            roomIds.add(roomId);
        }
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getFailsNum() {
        return failsNum;
    }

    public int getResult() {
        return result;
    }

    public ArrayList<String> getRoomIds() {
        return roomIds;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFailsNum(int failsNum) {
        this.failsNum = failsNum;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRoomIds(ArrayList<String> roomIds) {
        this.roomIds = roomIds;
    }

    @Override
    public String toString() {
        return "RtcHeatBeatInfo{" +
                "roomIds=" + roomIds +
                ", errMsg='" + errMsg + '\'' +
                ", result=" + result +
                ", failsNum=" + failsNum +
                '}';
    }
}
